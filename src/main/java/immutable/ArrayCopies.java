/*
 * Copies src[start, end) into a new array typed like dst, not into dst.
 */
package immutable;

abstract class ArrayCopies {

   static Object[] copyRange(Object[] src, int start, int end, Object[] dst) {
      return java.util.Arrays.copyOfRange(src, start, end, dst.getClass());
   }
}
