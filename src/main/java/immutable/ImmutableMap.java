package immutable;

import java.io.Serializable;
import java.util.Map;

public abstract class ImmutableMap implements Map, Serializable {

   ImmutableMap() {
   }

   static final Map.Entry[] emptyEntries = new Map.Entry[0];

   /**
    * All four pairs are checked before the backing array is created, so a null anywhere fails
    * early.
    */
   public static ImmutableMap of(Object a_k, Object a_v,
         Object b_k, Object b_v, Object c_k, Object c_v, Object d_k, Object d_v) {
      EntryChecks.checkEntryNotNull(a_k, a_v);
      EntryChecks.checkEntryNotNull(b_k, b_v);
      EntryChecks.checkEntryNotNull(c_k, c_v);
      EntryChecks.checkEntryNotNull(d_k, d_v);
      return MapFactory.create(4, new Object[]{a_k, a_v, b_k, b_v, c_k, c_v, d_k, d_v});
   }

   public abstract ImmutableSet entrySetImpl();

   @Override
   public final void clear() {
      throw new UnsupportedOperationException();
   }

   /**
    * Valid only because null values are rejected, so a null from get means the key is absent.
    */
   @Override
   public boolean containsKey(Object key) {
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

   /**
    * def is returned only for absent keys, since stored values are never null.
    */
   @Override
   public final Object getOrDefault(Object key, Object def) {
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
          * Example message: "Multiple entries with same key: k=1 and k=2".
          */
         IllegalArgumentException duplicateKeyException() {
            return new IllegalArgumentException("Multiple entries with same key: " +
                  key + "=" + value + " and " + key + "=" + conflictingValue);
         }
      }
   }
}
