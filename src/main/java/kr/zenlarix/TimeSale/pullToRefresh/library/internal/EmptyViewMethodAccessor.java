package kr.zenlarix.TimeSale.pullToRefresh.library.internal;

import android.view.View;

/**
 * Allows developers to use <code>setEmptyView()</code> on PullToRefresh view.
 * 
 *
 */
public interface EmptyViewMethodAccessor {
	
	public void setEmptyView(View emptyView);

	/**
	 * This is a separate internal entry point, distinct from the public setEmptyView.
	 */
	public void setEmptyViewInternal(View emptyView);
	
}
