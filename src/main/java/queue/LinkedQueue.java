/*
 * Unbounded linked queue that starts with one empty stub node shared by both ends, and is empty
 * whenever the consumer end and the producer end point at the same node. offer swaps a new node
 * into the producer end, then links the old end to it. poll moves the consumer end forward one
 * node and takes that node's value, keeping the node as the new stub. Only poll moves the consumer
 * end, with lazySet rather than compare-and-set, so one thread polls.
 */
package queue;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.internal.fuseable.SimpleQueue;

public final class LinkedQueue<T> implements SimpleQueue<T> {

    private final AtomicReference<Node<T>> producerNode;
    private final AtomicReference<Node<T>> consumerNode;
    public LinkedQueue() {
        producerNode = new AtomicReference<Node<T>>();
        consumerNode = new AtomicReference<Node<T>>();
        Node<T> node = new Node<T>();
        setConsumerNode(node);
        swapProducerNode(node);
    }

    Node<T> getConsumerNode() {
        return consumerNode.get();
    }
    Node<T> readConsumerNode() {
        return consumerNode.get();
    }
    Node<T> getProducerNode() {
        return producerNode.get();
    }

    @Override
    public void clear() {
        while(poll() != null && !isEmpty());
    }
    void setConsumerNode(Node<T> node) {
        consumerNode.lazySet(node);
    }
    Node<T> swapProducerNode(Node<T> node) {
        return producerNode.getAndSet(node);
    }

    @Override
    public boolean isEmpty() {
        return readConsumerNode() == getProducerNode();
    }
    @Override
    public boolean offer(T e) {
        if (null == e) {
            throw new NullPointerException("Null is not a valid element");
        }
        Node<T> nextNode = new Node<T>(e);
        // getAndSet gives each offer its own predecessor even when offers race, but until setNext
        // runs that predecessor has no next link.
        swapProducerNode(nextNode).setNext(nextNode);
        return true;
    }
    @Override
    public T poll() {
        Node<T> currConsumerNode = getConsumerNode();
        Node<T> nextNode = currConsumerNode.getNext();
        if (nextNode != null) {
            // we have to null out the value because we are going to hang on to the node
            final T nextValue = nextNode.takeValue();
            setConsumerNode(nextNode);
            return nextValue;
        } else if (currConsumerNode != getProducerNode()) {
            while((nextNode = currConsumerNode.getNext()) == null) ;;
            // Reached when the producer end has already moved but its link is not yet set. The
            // loop above spins until the pending offer writes the link, then the value is taken as
            // in the first branch.
            final T nextValue = nextNode.takeValue();
            setConsumerNode(nextNode);
            return nextValue;
        } else {
            return null;
        }
    }

    /**
     * Each node is its own next pointer through AtomicReference, so linking needs no separate
     * field.
     */
    static final class Node<E> extends AtomicReference<Node<E>> {
        private E value;

        Node() {
        }
        Node(E value) {
            setValue(value);
        }

        public E takeValue() {
            final E temp = getValue();
            setValue(null);
            return temp;
        }

        public E getValue() {
            return value;
        }

        public Node<E> getNext() {
            Node<E> node = get();
            return node;
        }

        public void setNext(Node<E> node) {
            lazySet(node);
        }

        public void setValue(E value) {
            this.value = value;
        }
    }
}
