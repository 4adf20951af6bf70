/*
 * Subclasses supply the list through createRefreshableView, which runs in this constructor. The
 * base then runs a small touch state machine. onInterceptTouchEvent takes the gesture once a
 * downward pull passes the slop at the top of the list, and onTouchEvent sizes the header to
 * follow the finger and decides on release whether to refresh. mRefreshing blocks new pulls until
 * the caller calls onRefreshComplete.
 */
package kr.zenlarix.TimeSale.pullToRefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A vertical layout with a loading header above a refreshable view. Dragging down while the
 * refreshable view is at its top pulls the header out; releasing it at least HEADER_DP high
 * starts the refresh and calls the listener once, until onRefreshComplete hides the header.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/**
	 * Called once per started refresh, on the UI thread from onTouchEvent, with this view.
	 */
	public interface OnRefreshListener<V extends AbsListView> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int HEADER_DP = 60;

	private final LoadingLayout mHeader;
	private final T mRefreshableView;
	/**
	 * The pull in pixels needed to refresh, which is also the header height kept while refreshing;
	 * density 2 gives 120.
	 */
	private final int mThreshold;
	/**
	 * A downward move must exceed the system touch slop before a drag starts, so taps and small
	 * jitters still reach the list.
	 */
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mStartY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mThreshold = (int) (HEADER_DP * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new LoadingLayout(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setHeaderHeight(0);

		// Runs inside this constructor, before any subclass field initializers, so it must build
		// the view from its arguments alone.
		mRefreshableView = createRefreshableView(context, attrs);
		// The attributes are the outer view's: the id and visibility stay with the outer view.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		// Zero height with weight 1 gives the list all the height the header does not use.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	/**
	 * Call on the UI thread once the listener's work ends. It resets both flags and collapses the
	 * header even if no refresh was running.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mDragging = false;
		mHeader.showLabel(mHeader.mPullLabel);
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragging = false;
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(ev);
			break;
		}
		// Returning true once a pull starts takes the rest of the gesture from the list, which
		// gets ACTION_CANCEL; later events come to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch (e.g. an empty list not yet laid out).
			mDragging = false;
			mStartY = ev.getY();
			// Claims the gesture only when a pull could start, so later MOVE events arrive here.
			return !mRefreshing && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(ev);
			if (mDragging) {
				int pull = pullDistance(ev);
				setHeaderHeight(pull);
				// With a 120 px threshold, a 119 px pull shows the pull label and a 120 px pull
				// the release label.
				mHeader.showLabel(pull >= mThreshold ? mHeader.mReleaseLabel : mHeader.mPullLabel);
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging)
				return false;
			mDragging = false;
			// CANCEL or a short pull snaps the header back. An UP at or past the threshold holds
			// the header at threshold height while refreshing.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) >= mThreshold) {
				mRefreshing = true;
				mHeader.showLabel(mHeader.mRefreshingLabel);
				setHeaderHeight(mThreshold);
				if (mOnRefreshListener != null)
					mOnRefreshListener.onRefresh(this);
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return false;
	}

	private void startDragIfPulled(MotionEvent ev) {
		// Only a downward move counts: y must grow by more than the slop from the DOWN point, and
		// no refresh may be running.
		if (!mDragging && !mRefreshing && ev.getY() - mStartY > mTouchSlop && isReadyForPull())
			mDragging = true;
	}

	private int pullDistance(MotionEvent ev) {
		// Moving back above the start point gives 0, never a negative height.
		return Math.max(0, (int) (ev.getY() - mStartY));
	}

	private boolean isReadyForPull() {
		AbsListView list = mRefreshableView;
		View first = list.getChildAt(0);
		// Ready when the list is empty, has no laid-out child, or shows position 0 with its top at
		// or below the top padding.
		return list.getCount() == 0 || first == null
				|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
		// GONE at zero height keeps the collapsed header out of layout.
		mHeader.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	/** The header: the state line and the last-updated label. */
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final TextView mText;
		private final TextView mSubText;
		/**
		 * Fixed labels; the label setters below do not change them.
		 */
		private final CharSequence mPullLabel = "당겨서 새로고침";
		private final CharSequence mReleaseLabel = "놓으면 새로고침";
		private final CharSequence mRefreshingLabel = "새로고침 중...";

		LoadingLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			mText = new TextView(context);
			mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			mText.setTextColor(Color.DKGRAY);
			mText.setText(mPullLabel);
			addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			mSubText = new TextView(context);
			mSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mSubText.setTextColor(Color.GRAY);
			mSubText.setVisibility(View.GONE);
			addView(mSubText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		void showLabel(CharSequence label) {
			mText.setText(label);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubText.setText(label);
			mSubText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
		}

		@Override
		public void setTextTypeface(Typeface tf) {
		}
	}
}
