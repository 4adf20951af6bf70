/*
 * Shows a ranked product list fetched by a POST request, with pull-to-refresh and a button that
 * returns to the top. onCreate builds the views, requests the list and records an analytics screen
 * view. Each refresh gesture stamps a "last updated" label and repeats the same request.
 * doExecute's callback ends the refresh indicator and rebuilds the adapter, inserting an ad marker
 * row second. The scroll listener shows the top button whenever the first row is scrolled away,
 * and the static adView is forwarded lifecycle calls only when some code has set it.
 */
package kr.zenlarix.TimeSale.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Adapters.Top20ListAdapter;
import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Http.JsonParser;
import kr.zenlarix.TimeSale.MyApplication;
import kr.zenlarix.TimeSale.Popup.ExitPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.AnimationUtils;
import kr.zenlarix.TimeSale.Utils.DateUtils;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshBase;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

/**
 * TOP20 List
 * 
 */
public class Top20View extends DefaultActivity {
	/**
	 * The activity itself, captured at field initialisation and used for preferences, popups, the
	 * HTTP task and the adapter.
	 */
	private Context mContext = Top20View.this;
	
	private TextView txt_title;
	private Button btn_move_top;
	private PullToRefreshListView list_view;
	
	/**
	 * Static, so it is shared by every instance of this screen; resume, pause and destroy are
	 * forwarded only when it is non-null.
	 */
	public static AdView adView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews(R.layout.view_top20);
		ActivityUtils.finishAllActivitiesWithoutTop();
		
		// 최초에 들어옴
		callTop20Execute();
		
		// Flushes analytics hits queued locally, then sends one screen view named "Top20View".
		GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Top20View");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session start here is paired with endSession in onPause, so each visible period counts
		// as one session.
		IgawCommon.startSession(mContext);
		
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
		
		if (adView != null) {
			adView.pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void onBackPressed() {
		// Back never finishes this screen directly; the exit popup is shown instead.
		ExitPopup popup = new ExitPopup(mContext);
		popup.show();
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_move_top = (Button) findViewById(R.id.btn_move_top);
		list_view = (PullToRefreshListView) findViewById(R.id.list_view);
		
		btn_move_top.setOnClickListener(onClickListener);
		
		// The label shows the refresh time as a date, a separate AM/PM marker and a 12-hour hour
		// and minute, and is set before the new request starts.
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	long curTime = System.currentTimeMillis();
            	String yyyyMMdd = DateUtils.getTimeStampWithFormat(curTime, "yyyy/MM/dd");
            	String amPm = DateUtils.getTimeStampAmPm(curTime);
            	String hhmm = DateUtils.getTimeStampWithFormat(curTime, "hh시 mm분");
            	String label = "최근 업데이트 : "+ yyyyMMdd +" "+ amPm +" "+ hhmm;
            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            	callTop20Execute();
            }
        });
	}
	
	/**
	 * Device id and user id come from shared preferences; doExecute always creates its task with
	 * true as the last argument, whatever is passed here.
	 */
	private void callTop20Execute() {
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		
		doExecute(Defines.URL_TOP20, param, true);
	}
	
	/**
	 * The raw top list is reshaped by parseListForTop before the ad marker is added, so index 1
	 * refers to the reshaped rows.
	 */
	private void setListAdapter(String response) {
		ArrayList<Map<String, String>> rawList = JsonParser.getTop20List(response);
		ArrayList<Map<String, String>> mList = JsonParser.parseListForTop(rawList);
		
		try {
			Map<String, String> admop = new HashMap<String, String>();
			admop.put(Defines.PARAM_AD_ADMOP, "ad_admop");
			// An empty list throws here because index 1 exceeds size 0, and the catch shows the
			// list without the ad row; with one row the marker is appended last.
			mList.add(1, admop); 
		} catch (IndexOutOfBoundsException iob) {
			iob.printStackTrace();
		}
		
		// A new adapter is built for every response, so a refresh replaces the rows rather than
		// appending them.
		Top20ListAdapter adapter = new Top20ListAdapter(mContext, R.layout.item_top20_1st, mList);
		list_view.setAdapter(adapter);
		
		list_view.setOnScrollListener(onScrollListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btn_move_top) {
				// Within the first three positions the list's own smooth scroll is used.
				if (list_view.getRefreshableView().getFirstVisiblePosition() < 3) {
					list_view.getRefreshableView().smoothScrollToPosition(0);
				} else {
					// For far positions, the distance is estimated as the first visible row's
					// height times the first visible position. For example, 120 px rows at
					// position 10 scroll by -1200 px over 50 ms.
					list_view.getRefreshableView().smoothScrollBy(-list_view.getRefreshableView().getChildAt(0).getHeight() * list_view.getRefreshableView().getFirstVisiblePosition(), 50);
					// After 50 ms a zero-distance scroll replaces the running one and
					// setSelection(0) jumps exactly to the first row, so an inaccurate height
					// estimate does not matter.
					new Handler().postDelayed(new Runnable() {
					     @Override public void run() {
					    	list_view.getRefreshableView().smoothScrollBy(0, 0);
					    	list_view.getRefreshableView().setSelection(0);
					     }
					}, 50);
				}
			}
		}
	};
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The button hides only while row 0 is the first visible row.
			if (firstVisibleItem == 0) {
				btn_move_top.setVisibility(View.GONE);
			} else {
				btn_move_top.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Sets INVISIBLE at once so the title keeps its space while sliding, then GONE when the
	 * animation ends, collapsing the space.
	 */
	public void hideTitle() {
		// showing 인경우 애니메이션 후 숨김처리
		if (txt_title.isShown()) {
			Animation slideUp = AnimationUtils.getTranslateAnimation(0, 0, 0, -1, 300, 0);
			slideUp.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					txt_title.clearAnimation();
					txt_title.setVisibility(View.GONE);
				}
			});
			txt_title.startAnimation(slideUp);
			txt_title.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * isShown is also false when an ancestor is hidden, so this can run even if the title's own
	 * visibility is already VISIBLE.
	 */
	public void showTitle() {
		// hide 인경우 애니메이션 후 보여줌
		if (!txt_title.isShown()) {
			Animation slideDown = AnimationUtils.getTranslateAnimation(0, 0, -1, 0, 300, 0);
			slideDown.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}
				@Override 
				public void onAnimationEnd(Animation animation) {
					txt_title.clearAnimation();
				}
			});
			txt_title.startAnimation(slideDown);
			txt_title.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only the URL_TOP20 response is handled; a null task or a null result leaves the list and the
	 * refresh indicator as they are.
	 */
	private void doExecute(final String url, final Map<String, String> param, boolean isShowProgress) {
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, true);
		
		task.execute(new IServiceCallback() {
			@Override
			public void execute(DefaultHttpAsyncTask task) {
				if (task != null) {
					if (task.getResult() != null) {
						Map<String, String> result = task.getResult();
						
						if (url.equals(Defines.URL_TOP20)) {
							// Ends the pull-to-refresh indicator before the adapter is replaced;
							// onFailure ends it when the request fails.
							list_view.onRefreshComplete();
							setListAdapter(result.get(Defines.JSON_LIST));
						}
					}
				}
			}

			@Override
			public void onFailure(DefaultHttpAsyncTask task) {
				// Without this, a failed refresh would leave the pull-to-refresh spinner showing.
				list_view.onRefreshComplete();
			}
		});
	}
}
