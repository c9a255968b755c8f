/*
 * Read-only random-access list base. Every mutator throws UnsupportedOperationException, while
 * reading, searching, hashing and iteration are built on the subclass's size() and get(int).
 * Factories go through fromArrayPrefix, which returns the shared empty instance for zero length
 * and otherwise wraps the caller's array without copying it. subList returns a SubList view that
 * reads through the enclosing list with an offset, and iterators are ImmutableListIterator cursors
 * over get. The of factory rejects null elements, and indexOf, lastIndexOf and contains report not
 * found for null.
 */
package immutable;

import checks.Checks;

import java.util.List;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {

   ImmutableList() {
   }

   static ImmutableList fromArray(Object[] elements) {
      return fromArrayPrefix(elements, elements.length);
   }

   /**
    * The array is kept, not copied, so it must not change afterwards; only its first size slots
    * are visible.
    */
   static ImmutableList fromArrayPrefix(Object[] elements, int size) {
      if (size == 0)
         return empty();
      return new RegularImmutableList(elements, size);
   }

   private static ImmutableList fromElements(Object... elements) {
      return fromArray(ObjectArrays.checkElementsNotNull(elements));
   }

   public static ImmutableList empty() {
      return RegularImmutableList.EMPTY;
   }

   public static ImmutableList of(Object first, Object second) {
      return fromElements(first, second);
   }

   @Override
   int copyInto(Object[] dst, int i) {
      // Writes size elements from dst[i] onward and returns the next free slot, e.g. i = 3 with
      // two elements fills dst[3] and dst[4] and returns 5; dst must have room.
      final int size = size();
      for (int index = 0; index < size; index++)
         dst[i + index] = get(index);
      return i + size;
   }

   @Override
   public final void add(int location, Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean addAll(int location, java.util.Collection that) {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean contains(Object element) {
      return indexOf(element) >= 0;
   }

   @Override
   public final boolean equals(Object other) {
      return ListUtil.equalsImpl(this, other);
   }

   @Override
   public UnmodifiableIterator iterator() {
      return listIterator();
   }

   @Override
   public final int hashCode() {
      // Follows the List hash formula, e.g. [a, b] gives 31 * (31 + a.hashCode()) + b.hashCode();
      // every element must be non-null or hashCode throws.
      int hash = 1;
      final int size = size();
      for (int index = 0; index < size; index++) {
         final Object element = get(index);
         hash = ~~(hash * 31 + element.hashCode());
      }
      return hash;
   }

   @Override
   public final UnmodifiableListIterator listIterator() {
      return listIterator(0);
   }

   @Override
   public int indexOf(Object element) {
      return element == null ? -1 : ListUtil.indexOfImpl(this, element);
   }

   @Override
   public UnmodifiableListIterator listIterator(int index) {
      Checks.checkPositionIndex(index, size());
      // An empty list shares one iterator, which has no usable position because hasNext and
      // hasPrevious are both false at 0 of 0.
      if (isEmpty())
         return RegularImmutableList.EMPTY_ITERATOR;
      return new ImmutableListIterator(this, index);
   }

   @Override
   public int lastIndexOf(Object element) {
      return element == null ? -1 : ListUtil.lastIndexOfImpl(this, element);
   }

   @Override
   public ImmutableList subList(int from, int to) {
      Checks.checkPositionIndexes(from, to, size());
      final int length = to - from;
      // The full range returns this list and zero length returns the shared empty one; otherwise,
      // e.g. subList(2, 5) on ten elements becomes SubList(2, 3).
      if (length == size())
         return this;
      if (length == 0)
         return empty();
      return createSubList(from, to);
   }

   ImmutableList createSubList(int from, int to) {
      return new SubList(from, to - from);
   }

   @Override
   public final Object remove(int index) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Object set(int index, Object element) {
      throw new UnsupportedOperationException();
   }

   static final class ImmutableListIterator extends IndexedIterator {
      private final ImmutableList list;

      ImmutableListIterator(ImmutableList list, int idx) {
         super(list.size(), idx);
         this.list = list;
      }

      @Override
      Object elementAt(int idx) {
         return list.get(idx);
      }
   }

   private final class SubList extends ImmutableList {
      final transient int offset, size;

      SubList(int offset, int size) {
         this.offset = offset;
         this.size = size;
      }

      @Override
      Object[] internalArray() {
         return ImmutableList.this.internalArray();
      }

      @Override
      int internalEnd() {
         return ImmutableList.this.internalStart() + offset + size;
      }

      @Override
      int internalStart() {
         return ImmutableList.this.internalStart() + offset;
      }

      @Override
      public Object get(int idx) {
         Checks.checkElementIndex(idx, size);
         return ImmutableList.this.get(idx + offset);
      }

      @Override
      public ImmutableList subList(int from, int to) {
         Checks.checkPositionIndexes(from, to, size);
         // Offsets are added so the new view is taken from the enclosing list directly, e.g.
         // offset 2 and subList(1, 2) asks the parent for 3 to 4, so views never nest.
         return ImmutableList.this.subList(from + offset, to + offset);
      }

      @Override
      public int size() {
         return size;
      }
   }
}
