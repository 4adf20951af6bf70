/*
 * Callbacks reporting whether a detected scroll moved up or down.
 */
package kr.zenlarix.TimeSale.Widgets;

public interface OnDetectScrollListener {
    public void onUpScrolling();
    public void onDownScrolling();
}
