/*
 * Bounded queue over a power-of-two array in which a null slot is free. offer stores the element,
 * then advances producerIndex. poll reads the slot at consumerIndex, advances that index and nulls
 * the slot, which frees it for the producer. No compare-and-set guards either index, so one thread
 * offers and one polls.
 */
package queue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import io.reactivex.internal.fuseable.SimpleQueue;

import io.reactivex.internal.util.Pow2;

public final class SpscArrayQueue<E> extends AtomicReferenceArray<E> implements SimpleQueue<E> {

    private static final Integer LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    long producerLimit;
    final int mask;
    final AtomicLong producerIndex;
    final AtomicLong consumerIndex;
    final int lookAheadStep;

    public SpscArrayQueue(int capacity) {
        super(Pow2.roundToPowerOfTwo(capacity));
        mask = this.length() - 1;
        producerIndex = new AtomicLong();
        consumerIndex = new AtomicLong();
        // Uses the requested capacity, not the rounded one: capacity 10 gives an array of 16 and a
        // step of 2.
        lookAheadStep = Math.min(capacity / 4, LOOKAHEAD_STEP);
    }

    int maskIndex(long index) {
        return mask & (int)index;
    }
    E elementAt(int index) {
        return get(index);
    }

    @Override
    public void clear() {
        while(poll() != null || !isEmpty()) ;;
    }
    void setConsumerIndex(long index) {
        consumerIndex.lazySet(index);
    }
    void setElement(int index, E element) {
        lazySet(index, element);
    }
    void setProducerIndex(long index) {
        producerIndex.lazySet(index);
    }

    @Override
    public boolean isEmpty() {
        return this.producerIndex.get() == this.consumerIndex.get();
    }
    @Override
    public boolean offer(E e) {
        if (null == e) {
            throw new NullPointerException("Null is not a valid element");
        }
        final int mask = this.mask;
        final long producerIndex = this.producerIndex.get();
        final int offset = calcIndex(producerIndex, mask);
        // producerLimit starts at 0, so the first offer probes. A null slot lookAheadStep ahead
        // means every slot up to it is free, so later offers skip this check until the index
        // reaches it. Otherwise the queue counts as full only if the current slot is still
        // occupied.
        if (producerIndex >= producerLimit) {
            final long lookaheadIndex = producerIndex + lookAheadStep;
            if (null == elementAt(calcIndex(lookaheadIndex, mask))) {// LoadLoad
                producerLimit = lookaheadIndex;
            }
            else if (null != elementAt(offset)) {// LoadLoad
                return false;
            }
        }
        setElement(offset, e); // StoreStore
        setProducerIndex(producerIndex + 1);// ordered store
        return true;
    }
    @Override
    public E poll() {
        final long consumerIndex = this.consumerIndex.get();
        final int offset = maskIndex(consumerIndex);
        final E e = elementAt(offset);// LoadLoad
        if (null == e) {
            return null;
        }
        // The index moves before the slot is nulled. The producer tests slots, not indices, so it
        // reuses this slot only once it reads null here.
        setConsumerIndex(consumerIndex + 1);
        setElement(offset, null);
        return e;
    }

    /**
     * Works the same as maskIndex: index 17 with mask 15 gives slot 1.
     */
    int calcIndex(long index, int mask) {
        return (int) index & mask;
    }
}
