/*
 * Gives PullToRefreshBase a GridView to wrap, so the base's pull-to-refresh handling works on a
 * grid of items.
 */
package kr.zenlarix.TimeSale.pullToRefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView; the layout's GridView attributes (numColumns...) go to the inner grid.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The same attrs go to the grid, so one layout tag configures both the wrapper and the
		// grid.
		return new GridView(context, attrs);
	}
}
