/*
 * Read-only base for the immutable collections, built on AbstractCollection so that reads come
 * from a subclass's iterator and size. A subclass may also expose a range of a backing array,
 * which toArray copies from directly when the caller's array is too short; otherwise copyInto
 * fills the array by iteration. Every mutator is final and throws UnsupportedOperationException.
 */
package immutable;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.function.Predicate;

public abstract class ImmutableCollection extends AbstractCollection {

   ImmutableCollection() {
   }

   @Override
   public abstract UnmodifiableIterator iterator();

   /**
    * Copies the elements into dst from i and returns the next free index.
    */
   int copyInto(Object[] dst, int i) {
      // Walks the collection's own iterator, so it works for any subclass; the returned index lets
      // several collections be copied into one array back to back.
      for (Object element : this)
         dst[i++] = element;
      return i;
   }

   /**
    * The backing array, or null where there is none; the elements stand in internalStart() until
    * internalEnd().
    */
   Object[] internalArray() {
      return null;
   }

   int internalStart() {
      return 0;
   }

   int internalEnd() {
      return 0;
   }

   @Override
   public final Object[] toArray() {
      // A zero-length array sends a nonempty collection down the too-short branch; an empty
      // collection gets that zero-length array back.
      return toArray(new Object[0]);
   }

   @Override
   public final Object[] toArray(Object[] dst) {
      // When dst is too short and there is no backing array, a new array of dst's component type
      // and length size is made and then filled by copyInto.
      final int size = size();
      if (dst.length < size) {
         final Object[] internal = internalArray();
         if (internal != null)
            return ArrayCopies.copyRange(internal, internalStart(), internalEnd(), dst);
         dst = ObjectArrays.copyOfLength(dst, size);
      } else if (dst.length > size) {
         // As Collection.toArray requires, the slot just past the last element is nulled: two
         // elements into {1, 2, 3, 4} give {"b", "c", null, 4}.
         dst[size] = null;
      }
      copyInto(dst, 0);
      return dst;
   }

   @Override
   public final boolean add(Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean remove(Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean addAll(Collection that) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean removeAll(Collection that) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean removeIf(Predicate filter) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean retainAll(Collection that) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final void clear() {
      throw new UnsupportedOperationException();
   }
}
