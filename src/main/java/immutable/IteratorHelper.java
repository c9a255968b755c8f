/*
 * Compares two iterators element by element with Objects.equals, so nulls match; any length
 * difference returns false.
 */
package immutable;

import java.util.Objects;

public abstract class IteratorHelper {
   public static boolean iteratorsEqual(java.util.Iterator iterator1, java.util.Iterator iterator2) {
      while (iterator1.hasNext()) {
         if (!iterator2.hasNext())
            return false;
         final Object e1 = iterator1.next();
         final Object e2 = iterator2.next();
         if (!Objects.equals(e1, e2))
            return false;
      }
      return !iterator2.hasNext();
   }
}
