/*
 * Gives static entry points to array helpers. Each method forwards its arguments unchanged to
 * ArraysBase or ArrayOps and returns whatever that helper returns; none adds checks, conversion or
 * state, so behaviour on null, empty or out-of-range input is set entirely by those helpers.
 */
package collectionutils;

import java.util.HashSet;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

/**
 * Because the class extends ArraysBase, that class's accessible static members can also be reached
 * through ArrayUtils.
 */
public final class ArrayUtils extends ArraysBase {
   public static HashSet toHashSet(Object[] array) {
      return ArraysBase.toHashSet(array);
   }

   public static List toList(Object[] array) {
      return ArraysBase.toList(array);
   }

   public static List toMutableList(Object[] array) {
      return ArraysBase.toMutableList(array);
   }

   /**
    * asList goes to ArrayOps while toList and toMutableList go to ArraysBase, so changes to one
    * list helper do not reach the others.
    */
   public static List asList(Object[] array) {
      return ArrayOps.asList(array);
   }

   public static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
      return ArrayOps.copyInto(source, destination, destinationOffset, startIndex, endIndex);
   }

   /**
    * The extra flags and extra arguments are not read here; they pass straight through to
    * ArrayOps, as in the other overloads that take them.
    */
   public static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex, int flags, Object extra) {
      return ArrayOps.copyInto(source, destination, destinationOffset, startIndex, endIndex, flags, extra);
   }

   public static Object[] copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int flags, Object extra) {
      return ArrayOps.copyInto(source, destination, destinationOffset, startIndex, endIndex, flags, extra);
   }

   public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
      return ArrayOps.copyOfRange(array, fromIndex, toIndex);
   }

   public static void fill(Object[] array, Object element, int fromIndex, int toIndex) {
      ArrayOps.fill(array, element, fromIndex, toIndex);
   }

   public static void fill(Object[] array, Object element, int fromIndex, int toIndex, int flags, Object extra) {
      ArrayOps.fill(array, element, fromIndex, toIndex, flags, extra);
   }

   public static void sort(Object[] array) {
      ArrayOps.sort(array);
   }

   public static boolean contains(Object[] array, Object element) {
      return ArraysBase.contains(array, element);
   }

   /**
    * The IntRange returned here has the type that slice at the end of this class takes, so the two
    * can be chained.
    */
   public static IntRange indices(Object[] array) {
      return ArraysBase.indices(array);
   }

   public static int sum(int[] array) {
      return ArraysBase.sum(array);
   }

   public static int lastIndex(Object[] array) {
      return ArraysBase.lastIndex(array);
   }

   public static int indexOf(Object[] array, Object element) {
      return ArraysBase.indexOf(array, element);
   }

   /**
    * transform is a Kotlin Function1, so a Java caller supplies it as a Function1 object; all nine
    * arguments are passed on in order.
    */
   public static String joinToString(Object[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int flags, Object extra) {
      return ArraysBase.joinToString(array, separator, prefix, postfix, limit, truncated, transform, flags, extra);
   }

   /**
    * Returns a primitive char, so unlike singleOrNull this overload cannot report absence with
    * null.
    */
   public static char single(char[] array) {
      return ArraysBase.single(array);
   }

   /**
    * Returns Object, so a null result can reach the caller as is.
    */
   public static Object singleOrNull(Object[] array) {
      return ArraysBase.singleOrNull(array);
   }

   public static List slice(Object[] array, IntRange indices) {
      return ArraysBase.slice(array, indices);
   }
}
