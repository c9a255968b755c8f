/*
 * Shared List equality and linear-search helpers written against the java.util.List interface, so
 * any list implementation can reuse them.
 */
package immutable;

import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;

abstract class ListUtil {

   /**
    * List.equals against any List.
    */
   static boolean equalsImpl(List list, Object other) {
      if (other == list)
         return true;
      if (!(other instanceof List))
         return false;
      final var that = (List)other;
      final int size = list.size();
      if (size != that.size())
         return false;
      // A list without RandomAccess, such as a LinkedList, is compared by stepping two iterators,
      // which avoids an indexed get on it at each position.
      if (!(that instanceof RandomAccess))
         return IteratorHelper.iteratorsEqual(list.iterator(), that.iterator());
      for (int index = 0; index < size; index++) {
         if (!Objects.equals(list.get(index), that.get(index)))
            return false;
      }
      return true;
   }

   static int indexOfImpl(List list, Object element) {
      final int size = list.size();
      for (int index = 0; index < size; index++) {
         // The element's own equals is called, so element must be non-null; the first match from
         // the front wins here, and the first from the back in lastIndexOfImpl.
         if (element.equals(list.get(index)))
            return index;
      }
      return -1;
   }

   static int lastIndexOfImpl(List list, Object element) {
      for (int index = list.size() - 1; index >= 0; index--) {
         if (element.equals(list.get(index)))
            return index;
      }
      return -1;
   }
}
