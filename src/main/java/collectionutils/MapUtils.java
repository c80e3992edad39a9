/*
 * Forwards map helpers unchanged to MapBuilders and MapFactory; the class extends MapsBase and
 * keeps no state. A single-Pair mapOf call goes to MapBuilders, while zero or several pairs pick
 * the varargs mapOf in MapFactory. A Map argument selects toMap(Map), since Map is not Iterable.
 */
package collectionutils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class MapUtils extends MapsBase {
   public static int mapCapacity(int expectedSize) {
      return MapBuilders.mapCapacity(expectedSize);
   }

   public static Map mapOf(Pair pair) {
      return MapBuilders.mapOf(pair);
   }

   public static Map emptyMap() {
      return MapFactory.emptyMap();
   }

   public static HashMap hashMapOf(Pair... pairs) {
      return MapFactory.hashMapOf(pairs);
   }

   public static Map mapOf(Pair... pairs) {
      return MapFactory.mapOf(pairs);
   }

   public static Map toMap(Iterable pairs) {
      return MapFactory.toMap(pairs);
   }

   public static Map toMap(Map map) {
      return MapFactory.toMap(map);
   }

   public static Map toMutableMap(Map map) {
      return MapFactory.toMutableMap(map);
   }
}
