/*
 * List-iterator cursor over positions 0 to size, with size fixed at construction and subclasses
 * supplying elementAt.
 */
package immutable;

import checks.Checks;

abstract class IndexedIterator extends UnmodifiableListIterator {
   private final int size;
   private int idx;

   IndexedIterator(int size, int idx) {
      Checks.checkPositionIndex(idx, size);
      this.size = size;
      this.idx = idx;
   }

   @Override
   public final boolean hasNext() {
      return idx < size;
   }

   @Override
   public final boolean hasPrevious() {
      return idx > 0;
   }

   @Override
   public final Object next() {
      if (!hasNext())
         throw new java.util.NoSuchElementException();
      // next reads and then advances, while previous steps back and then reads, e.g. from idx 1,
      // next returns element 1 and leaves idx 2, and previous then returns element 1 again.
      return elementAt(idx++);
   }

   @Override
   public final int nextIndex() {
      return idx;
   }

   @Override
   public final Object previous() {
      if (!hasPrevious())
         throw new java.util.NoSuchElementException();
      return elementAt(--idx);
   }

   @Override
   public final int previousIndex() {
      return idx - 1;
   }

   abstract Object elementAt(int idx);
}
