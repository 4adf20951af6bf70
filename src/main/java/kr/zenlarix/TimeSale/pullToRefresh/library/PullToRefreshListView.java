/*
 * Gives PullToRefreshBase a ListView to wrap, so the base's pull-to-refresh handling works on a
 * scrolling list.
 */
package kr.zenlarix.TimeSale.pullToRefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView; the layout's ListView attributes go to the inner list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The same attrs go to the list, so one layout tag configures both the wrapper and the
		// list.
		return new ListView(context, attrs);
	}
}
