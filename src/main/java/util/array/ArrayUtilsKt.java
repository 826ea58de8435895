/*
 * Copies the half-open range startIndex..endIndex of one array into another at destinationOffset
 * with System.arraycopy, e.g. 2 and 5 copy three elements.
 */
package util.array;

import touch.DelayedTouchRunnable;

public abstract class ArrayUtilsKt extends DelayedTouchRunnable {
   /**
    * Throws IndexOutOfBoundsException if endIndex is below startIndex or either range leaves its
    * array.
    */
   public static void copyIntRange(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
      System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
   }

   public static void copyObjectRange(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
      System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
   }
}
