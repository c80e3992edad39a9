/*
 * Forwards set creation and conversion calls unchanged to SetBuilders; the class extends SetsBase
 * and keeps no state. A varargs call with no arguments passes SetBuilders an empty array.
 */
package collectionutils;

import java.util.HashSet;
import java.util.Set;

public final class SetFactory extends SetsBase {
   public static Set emptySet() {
      return SetBuilders.emptySet();
   }

   public static HashSet hashSetOf(Object... elements) {
      return SetBuilders.hashSetOf(elements);
   }

   public static Set setOf(Object... elements) {
      return SetBuilders.setOf(elements);
   }

   public static Set toSet(Set set) {
      return SetBuilders.toSet(set);
   }

   public static Set mutableSetOf(Object... elements) {
      return SetBuilders.mutableSetOf(elements);
   }
}
