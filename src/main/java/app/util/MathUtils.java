/*
 * Returns the largest or smallest of three ints, such as max3(2, 7, 5) = 7.
 */
package app.util;

public class  MathUtils {

  public static int max3 (int a, int b, int c){
    int max = a;
    if (b> max){
      max = b;
    }
    if(c> max ){
      max = c;
    }
    return max;
  }

  public static int min3 (int a, int b, int c){
    int min = a;
    if (b < min){
      min = b;
    }
    if(c < min ){
      min = c;
    }
    return min;
  }


}
