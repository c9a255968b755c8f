/*
 * Set over a caller-supplied array that is kept as given, with membership found by a linear equals
 * scan and iteration by index over the array.
 */
package immutable;

/**
 * A set over an array of distinct, non-null elements, kept in their order.
 */
final class RegularImmutableSet extends ImmutableSet {

   private final transient Object[] elements;

   RegularImmutableSet(Object[] elements) {
      this.elements = elements;
   }

   @Override
   public boolean contains(Object element) {
      // Elements are non-null, so null is never a member; candidate.equals is called, so the
      // stored element's equals decides.
      if (element == null)
         return false;
      for (Object candidate : elements) {
         if (candidate.equals(element))
            return true;
      }
      return false;
   }

   @Override
   public UnmodifiableIterator iterator() {
      return new IndexedIterator(elements.length, 0) {
         @Override
         Object elementAt(int idx) {
            return elements[idx];
         }
      };
   }

   @Override
   public int size() {
      return elements.length;
   }
}
