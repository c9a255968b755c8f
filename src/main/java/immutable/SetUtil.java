/*
 * Set.hashCode and Set.equals as the java.util contract defines them, usable for any Set.
 */
package immutable;

import java.util.Set;

abstract class SetUtil {

   /**
    * Set.hashCode: the sum of the elements' hashes.
    */
   static int hashCodeImpl(Set set) {
      int hash = 0;
      // Addition wraps on overflow and ignores order, so the same elements in any order hash
      // alike.
      for (Object element : set)
         hash += element == null ? 0 : element.hashCode();
      return hash;
   }

   static boolean equalsImpl(Set set, Object other) {
      if (other == set)
         return true;
      if (!(other instanceof Set))
         return false;
      final var that = (Set)other;
      // With equal sizes, set containing every element of that means both hold the same elements,
      // since neither has duplicates.
      return set.size() == that.size() && set.containsAll(that);
   }
}
