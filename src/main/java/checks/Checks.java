/*
 * Static argument and index guards that throw IndexOutOfBoundsException or
 * IllegalArgumentException with the offending values in the message; the index guards return the
 * index, so a call can sit inline in an expression.
 */
package checks;

public abstract class Checks {

   /**
    * 0 <= index < size.
    */
   public static int checkElementIndex(int index, int size) {
      if (index < 0 || index >= size)
         throw new IndexOutOfBoundsException("index " + index + " out of range for size " + size);
      return index;
   }

   /**
    * 0 <= index <= size.
    */
   public static int checkPositionIndex(int index, int size) {
      // A position may equal size, the gap after the last element: checkPositionIndex(2, 2)
      // returns 2, where checkElementIndex(2, 2) throws.
      if (index < 0 || index > size)
         throw new IndexOutOfBoundsException("position " + index + " out of range for size " + size);
      return index;
   }

   /**
    * 0 <= start <= end <= size.
    */
   public static void checkPositionIndexes(int start, int end, int size) {
      // An empty range is allowed, so (2, 2, 4) passes; (1, 0, 4) fails on end < start.
      if (start < 0 || end < start || end > size)
         throw new IndexOutOfBoundsException("range " + start + ".." + end + " out of range for size " + size);
   }

   public static void checkArgument(boolean expression, String message) {
      if (!expression)
         throw new IllegalArgumentException(message);
   }
}
