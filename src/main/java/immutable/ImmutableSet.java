package immutable;

import checks.Checks;

import java.util.Set;

public abstract class ImmutableSet extends ImmutableCollection implements Set {

   ImmutableSet() {
   }

   /**
    * Examples: setSize 5 gives 8, because 8 * 0.7 = 5.6 ≥ 5. setSize 6 gives 16, and the floor of
    * 2 gives 4.
    */
   static int chooseTableSize(int setSize) {
      setSize = Math.max(setSize, 2);

      // Check to make sure that we are not too dense for setSize,
      // otherwise assert that we are not constructing a table that is too large
      if (setSize < 751619276) {
         // Round up to the next power of 2.
         int tableSize = Integer.highestOneBit(setSize - 1) << 1;
         while (tableSize * 0.7 < setSize)
            tableSize <<= 1;
         return tableSize;
      } else {
         // Sets of 2^30 or more cannot fit a power-of-two table that stays within int range.
         Checks.checkArgument(setSize < 1073741824, "collection too large");
         return 1073741824;
      }
   }

   /**
    * Cached lazily without locking. A race only builds the list twice.
    */
   private transient ImmutableList asListCache;

   public ImmutableList asList() {
      var result = asListCache;
      if (result == null)
         asListCache = result = createAsList();
      return result;
   }

   @Override
   public boolean equals(Object other) {
      if (other == this)
         return true;
      // The hash shortcut is used only when both sides compute it cheaply. Different hashes prove
      // the sets unequal.
      if (other instanceof ImmutableSet && isHashCodeFast()
            && ((ImmutableSet)other).isHashCodeFast()
            && hashCode() != other.hashCode())
         return false;
      return SetUtil.equalsImpl(this, other);
   }

   ImmutableList createAsList() {
      return ImmutableList.fromArray(toArray());
   }

   boolean isHashCodeFast() {
      return false;
   }

   @Override
   public int hashCode() {
      return SetUtil.hashCodeImpl(this);
   }
}
