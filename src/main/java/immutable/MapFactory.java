/*
 * Builds an immutable map from a flat key, value, key, value array. Each pair becomes an entry,
 * and the entry's index is placed into an open-addressing int table found through findSlot. The
 * entries and table are then wrapped in a map that answers get through the same probing, while its
 * key set, entry set and values are built once in the constructor and handed out as the same
 * objects on each call.
 */
package immutable;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;

abstract class MapFactory {

   /**
    * Builds a map of the first n pairs; a second entry for a key throws.
    */
   static ImmutableMap create(int n, Object[] alternatingKeysAndValues) {
      // Every slot starts at -1, meaning free; a taken slot holds the index of an entry.
      final int[] table = new int[ImmutableSet.chooseTableSize(n)];
      Arrays.fill(table, -1);
      final Map.Entry[] entries = new Map.Entry[n];
      for (int i = 0; i < n; i++) {
         // Pair i sits at 2i and 2i + 1, so for n = 4 the last value is at index 7.
         final Object key = alternatingKeysAndValues[2 * i];
         final Object value = alternatingKeysAndValues[2 * i + 1];
         final int slot = RegularImmutableMap.findSlot(table, entries, key);
         // findSlot stops at the slot of an equal key when one is already in place, which reveals
         // a duplicate; the message names the earlier value first, then the new one.
         if (table[slot] >= 0)
            throw new ImmutableMap.DuplicateKeys.DuplicateKeyEntry(key,
                  entries[table[slot]].getValue(), value).duplicateKeyException();
         table[slot] = i;
         entries[i] = new AbstractMap.SimpleImmutableEntry(key, value);
      }
      return new RegularImmutableMap(entries, table);
   }

   /**
    * Entries in insertion order, found through an open-addressing table of their indexes (-1 for
    * a free slot).
    */
   static final class RegularImmutableMap extends ImmutableMap {
      private final transient Map.Entry[] entries;
      private final transient int[] table;
      private final transient ImmutableSet entrySet, keySet;
      private final transient ImmutableList values;

      RegularImmutableMap(Map.Entry[] entries, int[] table) {
         this.entries = entries;
         this.table = table;
         final var keys = new Object[entries.length];
         final var vals = new Object[entries.length];
         for (int i = 0; i < entries.length; i++) {
            keys[i] = entries[i].getKey();
            vals[i] = entries[i].getValue();
         }
         entrySet = new RegularImmutableSet(entries);
         keySet = new RegularImmutableSet(keys);
         values = ImmutableList.fromArray(vals);
      }

      /**
       * The slot that holds key, or the free slot where it would go.
       */
      static int findSlot(int[] table, Map.Entry[] entries, Object key) {
         // The mask reaches every slot only for a power-of-two table length, and the loop ends
         // only if the table holds the key or has a free slot.
         final int mask = table.length - 1;
         final int hash = key.hashCode();
         // XORing in the upper 16 bits lets high-order hash bits affect the slot, since the mask
         // keeps only low bits; a slot taken by another key moves the probe one on, wrapping to 0.
         for (int slot = (hash ^ hash >>> 16) & mask; ; slot = slot + 1 & mask) {
            if (table[slot] < 0 || entries[table[slot]].getKey().equals(key))
               return slot;
         }
      }

      @Override
      public Object get(Object key) {
         // findSlot calls key.hashCode, so a null key is answered here.
         if (key == null)
            return null;
         final int index = table[findSlot(table, entries, key)];
         return index < 0 ? null : entries[index].getValue();
      }

      @Override
      public int size() {
         return entries.length;
      }

      @Override
      public ImmutableSet entrySetImpl() {
         return entrySet;
      }

      @Override
      public ImmutableSet entrySet() {
         return entrySet;
      }

      @Override
      public ImmutableSet keySet() {
         return keySet;
      }

      @Override
      public ImmutableCollection valuesCollection() {
         return values;
      }

      @Override
      public ImmutableCollection values() {
         return values;
      }
   }
}
