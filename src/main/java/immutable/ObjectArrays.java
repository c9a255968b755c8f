/*
 * Array helpers: null checks that report the first failing index, and sized array creation.
 */
package immutable;

public abstract class ObjectArrays {

   static Object checkElementNotNull(Object element, int index) {
      if (element == null)
         throw new NullPointerException("at index " + index);
      return element;
   }

   static Object[] checkElementsNotNull(Object... array) {
      return checkElementsNotNullPrefix(array, array.length);
   }

   static Object[] checkElementsNotNullPrefix(Object[] array, int length) {
      for (var i = 0; i < length; i++)
         checkElementNotNull(array[i], i);
      return array;
   }

   /**
    * Returns a new all-null array of newLength with original's runtime type; none of original's
    * elements are carried over.
    */
   public static Object[] copyOfLength(Object[] original, int newLength) {
      Object[] array = original;
      if (array.length != 0)
         array = java.util.Arrays.copyOf(array, 0);
      return java.util.Arrays.copyOf(array, newLength);
   }
}
