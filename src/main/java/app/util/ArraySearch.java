/*
 * Binary search over the first size elements of a sorted int or long array. A match returns its
 * index, which may be any one of several equal values. A miss returns ~insertionPoint, always
 * negative: searching for 4 in {1, 3, 5} ends with low 2 and returns -3.
 */
package app.util;

public abstract class ArraySearch {
   public static final int[] EMPTY_INTS = new int[0];
   public static final Object[] EMPTY_OBJECTS = new Object[0];

   public static final int binarySearchInt(int size, int value, int[] array) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(array, "array");
      int high = size - 1;
      int low = 0;

      while(low <= high) {
         // + binds before >>>, and the unsigned shift halves the sum correctly even if it
         // overflows int.
         int mid = low + high >>> 1;
         int midValue = array[mid];
         if(midValue < value) {
            low = mid + 1;
         } else {
            if(midValue <= value) {
               return mid;
            }

            high = mid - 1;
         }
      }

      return ~low;
   }

   public static final int binarySearchLong(long[] array, int size, long value) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(array, "array");
      int high = size - 1;
      int low = 0;

      while(low <= high) {
         int mid = low + high >>> 1;
         long midValue = array[mid];
         if(midValue < value) {
            low = mid + 1;
         } else {
            if(midValue <= value) {
               return mid;
            }

            high = mid - 1;
         }
      }

      return ~low;
   }
}
