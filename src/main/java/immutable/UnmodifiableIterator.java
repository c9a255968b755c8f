/*
 * Iterator base whose remove always throws UnsupportedOperationException, leaving hasNext and next
 * to subclasses.
 */
package immutable;

import java.util.Iterator;

public abstract class UnmodifiableIterator implements Iterator {

   UnmodifiableIterator() {
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException();
   }
}
