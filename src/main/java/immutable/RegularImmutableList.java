/*
 * Array-backed list over the first size slots of a shared array, with a shared empty instance and
 * iterator.
 */
package immutable;

import checks.Checks;

import java.util.Objects;

final class RegularImmutableList extends ImmutableList {

   static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
   /**
    * EMPTY must be initialized first because the iterator reads its size.
    */
   static final UnmodifiableListIterator EMPTY_ITERATOR = new ImmutableList.ImmutableListIterator(EMPTY, 0);

   final transient Object[] elements;
   private final transient int size;

   RegularImmutableList(Object[] elements, int size) {
      this.elements = elements;
      this.size = size;
   }

   @Override
   int copyInto(Object[] dst, int dstOff) {
      System.arraycopy(elements, 0, dst, dstOff, size);
      return dstOff + size;
   }

   @Override
   Object[] internalArray() {
      return elements;
   }

   @Override
   int internalEnd() {
      return size;
   }

   @Override
   int internalStart() {
      return 0;
   }

   @Override
   public Object get(int index) {
      Checks.checkElementIndex(index, size);
      // A null slot inside the range throws NullPointerException rather than being returned.
      return Objects.requireNonNull(elements[index]);
   }

   @Override
   public int size() {
      return size;
   }
}
