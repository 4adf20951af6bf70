/*
 * Shows a paged product list for one explore tag and category, both read from shared preferences.
 * onCreate requests page 1. setListAdapter then builds the adapter with a header-image row in
 * front. Each later page is requested from the scroll listener, which raises page, sets isLoading
 * and tags the list as PAGING; setListAdapter appends those rows. A failed page request rolls back
 * page and isLoading, and the move-to-top button shows whenever the list is scrolled away from row
 * 0.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Adapters.ExploreDetailListAdapter;
import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Http.JsonParser;
import kr.zenlarix.TimeSale.MyApplication;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;

public class ExploreDetailView extends DetailDefaultActivity {
	
	private Context mContext = this;
	
	private ListView list_view;
	
	private Button btn_move_top;
	
	private ArrayList<Map<String, String>> mList;
	
	private String img_url;
	private String tag;
	private String category;
	
	private ExploreDetailListAdapter adapter;

	/**
	 * List tag value that tells setListAdapter a response is a follow-on page rather than the
	 * first load.
	 */
	private final String TAG_LIST_PAGING = "PAGING";
	/**
	 * Rows requested per call. It also sets the row count needed before onScroll starts paging.
	 */
	private int page_per = 16;
	private int page = 1;
	/**
	 * True while a follow-on page request is in flight; it stops onScroll from sending another
	 * one.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews(R.layout.view_explore_detail);

		setMenuTitle(R.string.txt_explore);

		// Read once here and reused in every page request.
		img_url = Utils.getStringSharedPreference(mContext, "expDetail_img_url");
		tag = Utils.getStringSharedPreference(mContext, "expDetail_tag");
		category = Utils.getStringSharedPreference(mContext, "expDetail_category");

		callExecuteDetail(true);
		
		 Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
	        t.setScreenName("ExploreDetailView");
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
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		
		list_view = (ListView) findViewById(R.id.list_view);
		
		btn_move_top = (Button) findViewById(R.id.btn_move_top);

		btn_move_top.setOnClickListener(onClickListener);
		
		mList = new ArrayList<Map<String,String>>();
	}
	
	private void setListAdapter(String response) {
		
		ArrayList<Map<String, String>> tempList = JsonParser.getProductList(response);
		
		// The paging path is taken only when the list is tagged PAGING and the page has rows. An
		// empty follow-on page falls to the else branch and adds nothing, and isLoading stays
		// true, so no further page is requested.
		if(list_view.getTag() != null && TAG_LIST_PAGING.equals(list_view.getTag().toString()) && tempList.size() > 0) {
			// Follow-on rows go through parseListForTwoItems, with no header entry added.
			this.mList.addAll(JsonParser.parseListForTwoItems(JsonParser.getProductList(response)));
			isLoading = false;
		}else{
			if(tempList.size() > 0) {
				// On the first load, mergeList puts the header image entry first and
				// parseListForTop shapes the rows. The adapter and scroll listener are attached
				// only here, so paging cannot begin until a first load has returned items.
				this.mList.addAll(JsonParser.parseListForTop(mergeList(JsonParser.getProductList(response))));
				
				adapter = new ExploreDetailListAdapter(mContext, R.layout.item_explore, this.mList);
				list_view.setAdapter(adapter);
				list_view.setOnScrollListener(onScrollListener);
			}
		}
		
		// adapter stays null until a load has returned at least one item.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	// Puts the header image entry in front of the product list
	private ArrayList<Map<String, String>> mergeList(ArrayList<Map<String, String>> productList) {
		
		// The result always starts with one header map holding img_url. A null productList yields
		// just that single entry.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		Map<String, String> map = new HashMap<String, String>();
		
		map.put(Defines.PARAM_IMG_URL, img_url);
		list.add(map);

		if(productList != null) {
			for(int i=0; i<productList.size(); i++) {
				list.add(productList.get(i));
			}
			return list;
		}else
			return list;
	}
	
	private void callExecuteDetail(boolean isShowProgress) {
		
		Map<String, String> param = new HashMap<String, String>();
		
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		
		param.put(Defines.PARAM_PAGE_PER, String.valueOf(page_per));
		// page is 1 on the first call, and onScroll raises it before each later call.
		param.put(Defines.PARAM_PAGE, String.valueOf(page));
		
		param.put(Defines.PARAM_TAG, tag);
		param.put(Defines.PARAM_CATEGORY, category);
		
		doExecute(Defines.URL_EXPLORE_DETAIL_LIST, param, isShowProgress);
	}
	
	private void doExecute(final String url, final Map<String, String> param, final boolean isShowProgress) {

		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, isShowProgress);
		
		task.execute(new IServiceCallback() {

			@Override
			public void execute(DefaultHttpAsyncTask task) {
				
				// A null task or result skips the update and leaves isLoading as it was.
				if(task != null && task.getResult() != null){
					Map<String, String> result = task.getResult();

					if(url.equals(Defines.URL_EXPLORE_DETAIL_LIST)) {
						setListAdapter(result.get(Defines.JSON_LIST));
					}
				}
			}

			@Override
			public void onFailure(DefaultHttpAsyncTask task) {
				// A failed next page is asked for again on the next scroll.
				if(isLoading) {
					page--;
					isLoading = false;
				}
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == btn_move_top) {
				// Within the first three rows a plain smooth scroll to 0 is used. Further down,
				// the list scrolls up by the first child's height times the first visible position
				// over 50 ms; for example, position 10 with 200 px rows gives -2000 px. After 50
				// ms the scroll is stopped and the list jumps to row 0.
				if (list_view.getFirstVisiblePosition() < 3) {
					list_view.smoothScrollToPosition(0);
				} else {
					list_view
							.smoothScrollBy(
									-list_view.getChildAt(0).getHeight()
											* list_view.getFirstVisiblePosition(),
									50);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// smoothScrollBy(0, 0) halts any running scroll so that
							// setSelection(0) is not undone by it.
							list_view.smoothScrollBy(0, 0);
							list_view.setSelection(0);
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

			// The button is hidden only while row 0 is the first visible row.
			if (firstVisibleItem == 0 ) {
				btn_move_top.setVisibility(View.GONE);
			} else {
				btn_move_top.setVisibility(View.VISIBLE);
			}

			// Paging starts only after the list holds at least page_per / 2 + 1 rows; with 16 per
			// page, that means 9 rows.
			if (totalItemCount - 1 >= page_per / 2) {

				// The next page is fetched once the first visible row lies within the last five
				// rows. For example, with 17 rows, firstVisibleItem must be 12 or more. isLoading
				// keeps requests to one at a time.
				if (firstVisibleItem >= totalItemCount - 5 && !isLoading) {

					page++;
					isLoading = true;
					// The tag is never cleared, so every response after this one takes the append
					// path.
					list_view.setTag(TAG_LIST_PAGING);

					callExecuteDetail(false);
				}
			}
		}
	};
}
