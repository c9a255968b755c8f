/*
 * JUnit tests of ImmutableMap built from four pairs: lookups in insertion order, rejection of null
 * and duplicate keys, the throwing mutators, and equality and hashing against java.util maps and
 * sets. The HashMap same holds the same pairs and is the reference for every equality check. JUnit
 * builds a fresh instance for each test, so one test changing same leaves the others alone.
 */
package immutable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ImmutableMapTest {
   private final ImmutableMap map = ImmutableMap.of("a", 1, "b", 2, "c", 3, "d", 4);
   /**
    * The pairs are given in reverse order, so equality must ignore order.
    */
   private final HashMap same = new HashMap(Map.of("d", 4, "c", 3, "b", 2, "a", 1));

   @Test
   public void readsLikeAMapInInsertionOrder() {
      assertEquals(3, map.get("c"));
      // get answers null for a null key rather than throwing.
      assertNull(map.get(null));
      assertFalse(map.containsKey("e"));
      assertTrue(map.containsValue(2));
      assertEquals(9, map.getOrDefault("e", 9));
      assertEquals(List.of(1, 2, 3, 4), map.values());
      assertEquals(List.of(1, 2, 3, 4), map.valuesCollection());
      assertEquals("{a=1, b=2, c=3, d=4}", map.toString());
      // Keys whose hashes collide in the table.
      final var collide = ImmutableMap.of(0, "x", 16, "y", 32, "z", 8, "w");
      assertEquals("z", collide.get(32));
      assertNull(collide.get(48));
   }

   @Test
   public void rejectsNullsAndDuplicateKeys() {
      // The message comes from EntryChecks and names the value, 2, beside the null key.
      assertTrue(assertThrows(NullPointerException.class,
            () -> ImmutableMap.of("a", 1, null, 2, "c", 3, "d", 4)).getMessage().contains("null=2"));
      assertTrue(assertThrows(NullPointerException.class,
            () -> ImmutableMap.of("a", 1, "b", 2, "c", 3, "d", null)).getMessage().contains("d=null"));
      // "k" appears at pairs 0 and 2, so the message names the earlier value 1 and then 2.
      assertEquals("Multiple entries with same key: k=1 and k=2", assertThrows(IllegalArgumentException.class,
            () -> ImmutableMap.of("k", 1, "b", 2, "k", 2, "d", 4)).getMessage());
   }

   @Test
   public void everyMutatorThrows() {
      final var entry = (Map.Entry)map.entrySet().iterator().next();
      // The entries are SimpleImmutableEntry objects, whose setValue throws.
      final Runnable[] mutators = {() -> map.put("e", 5), () -> map.remove("a"), () -> map.putAll(Map.of()),
            map::clear, () -> map.keySet().remove("a"), () -> map.entrySet().add(entry), () -> entry.setValue(9)};
      for (Runnable mutator : mutators)
         assertThrows(UnsupportedOperationException.class, mutator::run);
   }

   @Test
   public void equalsAndHashCodeAsJavaUtilMaps() {
      assertEquals(same, map);
      assertEquals(map, same);
      assertEquals(same.hashCode(), map.hashCode());
      // Changing one value makes the entry sets differ.
      same.put("d", 5);
      assertNotEquals(map, same);
      assertNotEquals(map, List.of());
   }

   @Test
   public void entryAndKeySetsAreSets() {
      final ImmutableSet entries = map.entrySetImpl();
      // Map.Entry equality compares key and value across implementations, so a SimpleEntry matches
      // the stored entry.
      assertTrue(entries.contains(new AbstractMap.SimpleEntry("b", 2)));
      assertFalse(entries.contains(new AbstractMap.SimpleEntry("b", 3)));
      // Entries keep insertion order, so index 3 is the fourth pair.
      assertEquals("d=4", entries.asList().get(3).toString());
      assertEquals(same.entrySet(), entries);
      final var keys = new HashSet(same.keySet());
      assertEquals(keys, map.keySet());
      assertEquals(map.keySet(), keys);
      // Both sum their element hashes, so a HashSet with the same keys hashes alike.
      assertEquals(keys.hashCode(), map.keySet().hashCode());
      keys.remove("d");
      assertNotEquals(map.keySet(), keys);
      // A List never equals a Set, whatever its elements.
      assertNotEquals(map.keySet(), List.of("a", "b", "c", "d"));
   }
}
