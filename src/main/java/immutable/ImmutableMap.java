/*
 * Read-only map base: put, putAll, remove and clear throw, while lookups come from the subclass's
 * get, entrySetImpl and valuesCollection. Equality, hashing and text form are delegated to the
 * shared map and set helpers. The eight-argument of builds a four-entry map from an alternating
 * key-value array.
 */
package immutable;

import java.io.Serializable;
import java.util.Map;

public abstract class ImmutableMap implements Map, Serializable {

   ImmutableMap() {
   }

   static final Map.Entry[] emptyEntries = new Map.Entry[0];

   public static ImmutableMap of(Object k1, Object v1,
         Object k2, Object v2, Object k3, Object v3, Object k4, Object v4) {
      EntryChecks.checkEntryNotNull(k1, v1);
      EntryChecks.checkEntryNotNull(k2, v2);
      EntryChecks.checkEntryNotNull(k3, v3);
      EntryChecks.checkEntryNotNull(k4, v4);
      // Keys and values alternate in the array, so MapFactory receives entry count 4 with eight
      // slots.
      return MapFactory.create(4, new Object[]{k1, v1, k2, v2, k3, v3, k4, v4});
   }

   public abstract ImmutableSet entrySetImpl();

   @Override
   public final void clear() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean containsKey(Object key) {
      // A key counts as present exactly when get returns non-null.
      return get(key) != null;
   }

   @Override
   public boolean containsValue(Object value) {
      return valuesCollection().contains(value);
   }

   @Override
   public abstract Object get(Object key);

   @Override
   public boolean equals(Object other) {
      return MapUtil.equalsImpl(this, other);
   }

   @Override
   public final Object getOrDefault(Object key, Object def) {
      // def is returned whenever get yields null.
      final Object value = get(key);
      if (value != null)
         return value;
      else
         return def;
   }

   @Override
   public int hashCode() {
      return SetUtil.hashCodeImpl(entrySetImpl());
   }

   @Override
   public final boolean isEmpty() {
      return size() == 0;
   }

   @Override
   public final Object put(Object key, Object value) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final void putAll(Map map) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Object remove(Object key) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final String toString() {
      return MapUtil.toStringImpl(this);
   }

   public abstract ImmutableCollection valuesCollection();

   public abstract static class DuplicateKeys {

      static final class DuplicateKeyEntry {
         private final Object key, value, conflictingValue;

         DuplicateKeyEntry(Object k, Object v, Object cv) {
            key = k;
            value = v;
            conflictingValue = cv;
         }

         /**
          * Builds the exception but does not throw it; the message shows the key with both of its
          * values.
          */
         IllegalArgumentException duplicateKeyException() {
            return new IllegalArgumentException("Multiple entries with same key: " +
                  key + "=" + value + " and " + key + "=" + conflictingValue);
         }
      }
   }
}
