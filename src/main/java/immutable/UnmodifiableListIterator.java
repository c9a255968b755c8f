/*
 * List iterator base that adds throwing add and set to the inherited throwing remove, so none of
 * the three write operations can change the list.
 */
package immutable;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator extends UnmodifiableIterator implements ListIterator {

   UnmodifiableListIterator() {
   }

   @Override
   public final void add(Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final void set(Object element) {
      throw new UnsupportedOperationException();
   }
}
