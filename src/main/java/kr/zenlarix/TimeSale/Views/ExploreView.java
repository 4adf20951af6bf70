/*
 * Top-level explore screen. On create it closes other tracked activities through ActivityUtils,
 * fetches the explore list and sends an analytics screen view. A pull-to-refresh stamps the
 * current time on the refresh header and fetches the list again. Every response replaces the
 * adapter outright, and both success and failure end the refresh indicator. Pressing back opens an
 * exit popup instead of closing the screen.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Adapters.ExploreListAdapter;
import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Http.JsonParser;
import kr.zenlarix.TimeSale.MyApplication;
import kr.zenlarix.TimeSale.Popup.ExitPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.DateUtils;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshBase;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

public class ExploreView extends DefaultActivity {

	private Context mContext = this;

	private PullToRefreshListView list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews(R.layout.view_explore);

		// Runs after initViews has already registered this activity with ActivityUtils.
		ActivityUtils.finishAllActivitiesWithoutTop();

		callExploreExecute();

		 // Sends any queued analytics hits before this screen view is recorded.
		 GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
	        MyApplication application = (MyApplication) getApplication();
	        Tracker t = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
	        
	        t.setScreenName("ExploreView");
	        t.send(new HitBuilders.AppViewBuilder().build());
	}
	@Override
	protected void onResume() {
		super.onResume();
		IgawCommon.startSession(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; leaving is up to the popup.
		ExitPopup popup = new ExitPopup(mContext);
		popup.show();
	}

	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);

		list_view = (PullToRefreshListView) findViewById(R.id.list_view);
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				long curTime = System.currentTimeMillis();
				// The label is the date as yyyy/MM/dd, then the am/pm text from DateUtils, then
				// the 12-hour time with Korean hour and minute units; "hh" is zero-padded, so
				// 14:05 shows as 02시 05분.
				String yyyyMMdd = DateUtils.getTimeStampWithFormat(curTime, "yyyy/MM/dd");
				String amPm = DateUtils.getTimeStampAmPm(curTime);
				String hhmm = DateUtils.getTimeStampWithFormat(curTime, "hh시 mm분");
				
				String label = "최근 업데이트 : " + 
						yyyyMMdd + " " + amPm + " " + hhmm;

				// The label is set before the request is sent, so it records when the pull
				// happened, not when data arrived.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				callExploreExecute();
			}
		});
	}

	private void callExploreExecute() {

		Map<String, String> param = new HashMap<String, String>();

		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));

		doExecute(Defines.URL_EXPLORE_LIST, param, true);
	}

	private void setListAdapter(String response) {

		// A new adapter is built from the full response each time; nothing is appended, so a
		// refresh replaces all rows.
		ArrayList<Map<String, String>> mList = JsonParser.getExploreList(response);

		ExploreListAdapter adapter = new ExploreListAdapter(mContext, R.layout.item_explore, mList);

		list_view.setAdapter(adapter);
		list_view.setOnScrollListener(onScrollListener);
		
	}

	private void doExecute(final String url, final Map<String, String> param, boolean isShowProgress) {

		// Progress is always shown here, because the isShowProgress argument is not passed to the
		// task.
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, true);
		task.execute(new IServiceCallback() {

			@Override
			public void execute(DefaultHttpAsyncTask task) {
				if (task != null && task.getResult() != null) {
					Map<String, String> result = task.getResult();

					if (url.equals(Defines.URL_EXPLORE_LIST)) {
						// This also runs on the initial load, not only after a pull.
						list_view.onRefreshComplete();
						setListAdapter(result.get(Defines.JSON_LIST));
					}
				}
			}

			@Override
			public void onFailure(DefaultHttpAsyncTask task) {
				// Ending the refresh on failure keeps the pull indicator from spinning
				// indefinitely.
				list_view.onRefreshComplete();
			}
		});
	}

	/**
	 * Both callbacks are empty; attaching this listener has no effect on scrolling.
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
}
