/*
 * Map equality by comparing entry sets, so entry order does not matter, and a {k=v, ...} string in
 * entry iteration order.
 */
package immutable;

import java.util.Map;

abstract class MapUtil {

   static boolean equalsImpl(Map map, Object other) {
      if (other == map)
         return true;
      return other instanceof Map && map.entrySet().equals(((Map)other).entrySet());
   }

   /**
    * Example: {a=1, b=2}.
    */
   static String toStringImpl(Map map) {
      final var result = new StringBuilder("{");
      for (Object entry : map.entrySet()) {
         // Anything past the opening brace means an entry was already written, so every entry but
         // the first is preceded by ", "; an empty map gives {}.
         if (result.length() > 1)
            result.append(", ");
         result.append(entry);
      }
      return result.append('}').toString();
   }
}
