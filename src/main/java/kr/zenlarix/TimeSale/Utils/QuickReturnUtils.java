/*
 * Declares an empty class with no fields or methods.
 */
package kr.zenlarix.TimeSale.Utils;

public class QuickReturnUtils {
}
