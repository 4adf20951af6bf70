/*
 * Adds no behavior to ListView. Only the two-argument constructor exists, so it can be inflated
 * from XML but not built from a Context alone.
 */
package kr.zenlarix.TimeSale.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The wish screen's list (view_wish): a ListView whose header row holds the placeholder the
 * sticky tab bar follows while scrolling.
 */
public class ExpandableListView extends ListView {

	public ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
