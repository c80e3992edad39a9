/*
 * Gathers static collection helpers in one class. Each method is a single forwarding call to one
 * of CollectionsBase, SingletonLists, ListBuilders, IterableUtils, ListSorting, CollectionMutation
 * or ClassFilters, returning that helper's result unchanged; edge cases such as empty or null
 * input are decided there, not here.
 */
package collectionutils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

/**
 * Extending CollectionsBase also exposes that class's accessible static members through
 * CollectionUtils.
 */
public final class CollectionUtils extends CollectionsBase {
   public static Sequence asSequence(Iterable iterable) {
      return CollectionsBase.asSequence(iterable);
   }

   public static boolean contains(Iterable iterable, Object element) {
      return CollectionsBase.contains(iterable, element);
   }

   public static List toList(Iterable iterable) {
      return CollectionsBase.toList(iterable);
   }

   public static List take(Iterable iterable, int count) {
      return CollectionsBase.take(iterable, count);
   }

   public static List drop(List list, int count) {
      return CollectionsBase.drop(list, count);
   }

   public static List toMutableList(Iterable iterable) {
      return CollectionsBase.toMutableList(iterable);
   }

   /**
    * first and last take a List, not any Iterable, so callers with another Iterable must convert
    * first, for example with toList.
    */
   public static Object first(List list) {
      return CollectionsBase.first(list);
   }

   public static Object last(List list) {
      return CollectionsBase.last(list);
   }

   public static int indexOf(List list, Object element) {
      return CollectionsBase.indexOf(list, element);
   }

   /**
    * joinTo returns the same Appendable type it is given, letting the caller pass a StringBuilder
    * and read it afterwards.
    */
   public static Appendable joinTo(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int flags, Object extra) {
      return CollectionsBase.joinTo(iterable, buffer, separator, prefix, postfix, limit, truncated, transform, flags, extra);
   }

   public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int flags, Object extra) {
      return CollectionsBase.joinToString(iterable, separator, prefix, postfix, limit, truncated, transform, flags, extra);
   }

   public static Object single(List list) {
      return CollectionsBase.single(list);
   }

   public static Comparable max(Iterable iterable) {
      return CollectionsBase.max(iterable);
   }

   /**
    * Java picks among the three plus overloads by static types: a List argument matches the
    * Collection overloads over the Iterable one, and a second argument typed Iterable matches
    * plus(Collection, Iterable) before plus(Collection, Object). To append a list as one element,
    * cast it to Object.
    */
   public static List plus(Iterable iterable, Iterable elements) {
      return CollectionsBase.plus(iterable, elements);
   }

   public static List plus(Collection collection, Iterable elements) {
      return CollectionsBase.plus(collection, elements);
   }

   public static List plus(Collection collection, Object element) {
      return CollectionsBase.plus(collection, element);
   }

   /**
    * Takes kotlin.random.Random, not java.util.Random.
    */
   public static Object random(Collection collection, Random random) {
      return CollectionsBase.random(collection, random);
   }

   public static Object firstOrNull(Iterable iterable) {
      return CollectionsBase.firstOrNull(iterable);
   }

   /**
    * A call with exactly one non-array argument resolves to this method, which uses
    * SingletonLists, because Java tries fixed-arity overloads before the varargs listOf below.
    */
   public static List listOf(Object element) {
      return SingletonLists.listOf(element);
   }

   public static List slice(List list, IntRange indices) {
      return CollectionsBase.slice(list, indices);
   }

   public static ArrayList arrayListOf(Object... elements) {
      return ListBuilders.arrayListOf(elements);
   }

   public static List sortedWith(Iterable iterable, Comparator comparator) {
      return CollectionsBase.sortedWith(iterable, comparator);
   }

   public static int count(Iterable iterable) {
      return CollectionsBase.count(iterable);
   }

   public static List chunked(Iterable iterable, int size) {
      return CollectionsBase.chunked(iterable, size);
   }

   /**
    * flags and extra are not read here; they go to ListBuilders with the list and range unchanged.
    */
   public static int binarySearch(List list, Comparable element, int fromIndex, int toIndex, int flags, Object extra) {
      return ListBuilders.binarySearch(list, element, fromIndex, toIndex, flags, extra);
   }

   public static List emptyList() {
      return ListBuilders.emptyList();
   }

   public static List filterNotNull(Iterable iterable) {
      return CollectionsBase.filterNotNull(iterable);
   }

   public static int lastIndex(List list) {
      return ListBuilders.lastIndex(list);
   }

   /**
    * Chosen for zero or several arguments, or for one Object[]; these go to ListBuilders rather
    * than SingletonLists.
    */
   public static List listOf(Object... elements) {
      return ListBuilders.listOf(elements);
   }

   public static List distinct(Collection collection) {
      return CollectionsBase.distinct(collection);
   }

   public static Set toSet(Iterable iterable) {
      return CollectionsBase.toSet(iterable);
   }

   public static List mutableListOf(Object... elements) {
      return ListBuilders.mutableListOf(elements);
   }

   public static Set toMutableSet(Iterable iterable) {
      return CollectionsBase.toMutableSet(iterable);
   }

   /**
    * Takes varargs, so a call with no arguments passes an empty array.
    */
   public static List listOfNotNull(Object... elements) {
      return ListBuilders.listOfNotNull(elements);
   }

   public static Set intersect(Iterable iterable, Iterable other) {
      return CollectionsBase.intersect(iterable, other);
   }

   public static List copyOf(List list) {
      return ListBuilders.copyOf(list);
   }

   public static void throwCountOverflow() {
      ListBuilders.throwCountOverflow();
   }

   public static void throwIndexOverflow() {
      ListBuilders.throwIndexOverflow();
   }

   /**
    * Takes an int argument and returns an int; both pass through to IterableUtils unchanged.
    */
   public static int elementAt(Iterable iterable, int value) {
      return IterableUtils.elementAt(iterable, value);
   }

   public static List elementsOf(Iterable iterable) {
      return IterableUtils.elementsOf(iterable);
   }

   /**
    * sort and sortWith return nothing, so callers see the result only through the list they passed
    * in.
    */
   public static void sort(List list) {
      ListSorting.sort(list);
   }

   public static void sortWith(List list, Comparator comparator) {
      ListSorting.sortWith(list, comparator);
   }

   public static boolean addAll(Collection collection, Iterable elements) {
      return CollectionMutation.addAll(collection, elements);
   }

   /**
    * Arrays are not Iterable, so an Object[] argument always selects this overload rather than the
    * one above.
    */
   public static boolean addAll(Collection collection, Object[] elements) {
      return CollectionMutation.addAll(collection, elements);
   }

   public static boolean removeAll(Iterable iterable, Function1 predicate) {
      return CollectionMutation.removeAll(iterable, predicate);
   }

   public static List filterIsInstance(Iterable iterable, Class type) {
      return ClassFilters.filterIsInstance(iterable, type);
   }

   /**
    * reverse goes to ClassFilters, not ListSorting, so its logic sits beside filterIsInstance.
    */
   public static void reverse(List list) {
      ClassFilters.reverse(list);
   }
}
