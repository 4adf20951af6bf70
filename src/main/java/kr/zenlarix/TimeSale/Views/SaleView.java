/*
 * Shows a paged list of sale products mixed with ads, either one product per row with a live
 * countdown or two per row in a quick view. On create it requests the ad list and the first
 * product page; mHandler waits until both have arrived, then mergeList inserts the ads and
 * setListAdapter binds the adapter for the current mode. Scrolling near the end increments page
 * and fetches the next page under the list view's PAGING tag. A search returned by SearchView
 * resets to page 1 and tags the list SEARCH, so its responses go to setSearchAdapterList without
 * ads. The list view's tag, isLoading and isSearched together decide how each product response is
 * handled.
 */
package kr.zenlarix.TimeSale.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Adapters.SaleListAdapter;
import kr.zenlarix.TimeSale.Adapters.SaleQuickListAdapter;
import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Http.JsonParser;
import kr.zenlarix.TimeSale.MyApplication;
import kr.zenlarix.TimeSale.Popup.AdPopup;
import kr.zenlarix.TimeSale.Popup.ExitPopup;
import kr.zenlarix.TimeSale.Popup.GenderSelectPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.DateUtils;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

public class SaleView extends DefaultActivity {
	private Context mContext = this;
	
	// Views
	public static View view_blank;
	private ImageButton btn_search;
	private ImageButton btn_quickview;
	private Button btn_move_top;
	private PullToRefreshListView list_view;
	
	// Adapter
	private SaleQuickListAdapter quickAdapter;
	private SaleListAdapter saleAdapter;

	// Lists
	private ArrayList<Map<String,String>> productList;
	/**
	 * Holds only the most recently fetched page, so the quick list can append that page's pairs
	 * without regrouping all of productList.
	 */
	private ArrayList<Map<String,String>> lastList;
	/**
	 * Ads not yet placed; mergeList removes each ad it inserts, so an ad whose position lies
	 * beyond the current product count waits for a later page.
	 */
	private ArrayList<Map<String,String>> adList;
	/**
	 * Products regrouped two per row by JsonParser.parseListForTwoItems for the quick adapter.
	 */
	private ArrayList<Map<String,String>> quickList;
	
	// Tags
	private final String TAG_BTN_QUICK_VIEW = "Q";
	/**
	 * Tags stored on btn_quickview that name the mode currently shown: Q for quick view, N for
	 * normal view.
	 */
	private final String TAG_BTN_NORMAL_VIEW = "N";
	/**
	 * Tags stored on the list view: PAGING marks a next-page request in flight and SEARCH marks
	 * search results; a null tag means the plain first-page sale list.
	 */
	private final String TAG_LIST_PAGING = "PAGING";
	private final String TAG_LIST_SEARCH = "SEARCH";

	// Parameters
	private int page_per = 16;
	/**
	 * One-based page number sent with each product request; onScroll increments it before a paging
	 * request and onFailure decrements it again.
	 */
	private int page = 1;
	private String order = "";
	private String category = "";
	private String search = "";
	/**
	 * Blocks further paging requests while one is in flight; setListAdapter or onFailure clears
	 * it.
	 */
	private boolean isLoading = false;
	/**
	 * Once set it stays true for this activity, because leaving a search starts a fresh SaleView
	 * instead of resetting it.
	 */
	private boolean isSearched = false;
	
	private final int what=4096;
	// Keeps re-posting itself until both the product list and the ad list have arrived
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The ad-list onFailure path sets adList to an empty list, so a failed ad request
			// still lets this check pass and the products show without ads.
			if(productList != null && adList != null) {
				mergeList();
				mHandler.removeMessages(what);
			} else
				mHandler.sendEmptyMessage(what);
		}
	};
	private Handler tHandler = new Handler();
	/**
	 * Runs only while normal view is shown; once quick view is selected it stops rescheduling
	 * itself.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if(btn_quickview.getTag()!=null && !TAG_BTN_QUICK_VIEW.equals(btn_quickview.getTag().toString())) {
				if(productList != null) {
					for(int i=0; i< productList.size(); i++) {
						Map<String,String> row = productList.get(i);
						if(row.get(Defines.PARAM_END_TIME)!=null && Utils.isNumbericString(row.get(Defines.PARAM_END_TIME))) {
							// End time minus now minus one second, e.g. end 1,000,000 ms at now
							// 990,000 ms stores 9,000; rows without a numeric end time get no
							// remaining time.
							long remainTime = Long.parseLong(row.get(Defines.PARAM_END_TIME)) - System.currentTimeMillis() - 1000l;
							row.put(Defines.PARAM_REMAIN_TIME, String.valueOf(remainTime));
						}
					}
				}
				saleAdapter.notifyDataSetChanged();
				// Reschedules itself every second; doExecute and onDestroy remove it from
				// tHandler.
				tHandler.postDelayed(mRunnable, 1000l);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(R.layout.view_sale);
		ActivityUtils.finishAllActivitiesWithoutTop();
		// The product response starts mHandler, which keeps waiting if the ad response has not
		// arrived yet.
		callAdExecute();
		callSaleExecute(true);
		openAd();
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("SaleView");
        t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	protected void onResume() {
		if(view_blank != null && view_blank.isShown())
    		view_blank.setVisibility(View.GONE);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		tHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In search results, Back starts a new SaleView with no transition, which has empty order,
		// category and search and so shows the unfiltered list.
		if(list_view.getTag() != null && TAG_LIST_SEARCH.equals(list_view.getTag().toString())) {
			Intent intent = new Intent(mContext, SaleView.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else {
			ExitPopup popup = new ExitPopup(mContext);
			popup.show();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_quickview = (ImageButton) findViewById(R.id.btn_quickview);
		btn_move_top = (Button) findViewById(R.id.btn_move_top);
		list_view = (PullToRefreshListView) findViewById(R.id.list_view);
		view_blank = findViewById(R.id.view_blank);
		// Both headers are inflated once and reused, so removeHeaderView can find them again on
		// the next search.
		mHeaderResult = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_header_search_result, null);	
		mHeaderNone = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_header_search_none, null);		
		btn_search.setOnClickListener(onClickListener);
		btn_quickview.setOnClickListener(onClickListener);
		btn_move_top.setOnClickListener(onClickListener);
		btn_quickview.setTag(TAG_BTN_NORMAL_VIEW);
		
		// Until registration info is stored, the gender popup is shown and its start button sends
		// the chosen gender and birth.
		if(!Utils.getBooleanSharedPreference(mContext, Defines.SHARED_REG_INFO)) {
			popup = new GenderSelectPopup(mContext);
			popup.show();
			popup.btn_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callShoppingInfoSetExecute(popup.gender, popup.birth);
				}
			});
		}
	}
	
	/**
	 * Kept as a field so the URL_SHOPPING_INFO_SET callback can read its gender and birth and then
	 * dismiss it.
	 */
	private GenderSelectPopup popup;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the SearchView request from btn_search; each missing extra becomes an
		// empty string so the request parameters are never null.
		if(requestCode == 0 && resultCode == RESULT_OK && data != null) {
			this.order = data.getStringExtra(Defines.PARAM_ORDER) == null ? "" : data.getStringExtra(Defines.PARAM_ORDER);
			this.category = data.getStringExtra(Defines.PARAM_CATEGORY) == null ? "" : data.getStringExtra(Defines.PARAM_CATEGORY);
			this.search = data.getStringExtra(Defines.PARAM_SEARCH) == null ? "" : data.getStringExtra(Defines.PARAM_SEARCH);
			String title = data.getStringExtra(Defines.PARAM_TITLE)==null ? "" : data.getStringExtra(Defines.PARAM_TITLE);
			// A search restarts at page 1 and tags the list so the response is routed to
			// setSearchAdapterList.
			page = 1;
			isSearched = true;
			list_view.setTag(TAG_LIST_SEARCH);
			callSaleExecute(true);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == btn_move_top) {
				if(list_view.getRefreshableView().getFirstVisiblePosition() <5)
					list_view.getRefreshableView().smoothScrollToPosition(0);
				else {
					// Scrolls up by the first row's height times the first visible position, e.g.
					// 120 px rows at position 20 scroll 2,400 px in 50 ms; after 50 ms the scroll
					// is halted and position 0 is selected so the list lands at the top even when
					// rows differ in height.
					list_view.getRefreshableView().smoothScrollBy(-list_view.getRefreshableView().getChildAt(0).getHeight()* list_view.getRefreshableView().getFirstVisiblePosition(), 50);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							list_view.getRefreshableView().smoothScrollBy(0, 0);
							list_view.getRefreshableView().setSelection(0);
						}
					}, 50);
				}
				
			} else if(v == btn_search) {
				view_blank.setVisibility(View.VISIBLE);
				startActivityForResult(new Intent(mContext, SearchView.class), 0);
				overridePendingTransition(R.anim.top_in, 0);
			} else if(v == btn_quickview) {
				// Flips the mode tag and shows the other mode's icon, then rebuilds the adapter
				// for the mode just chosen.
				if(btn_quickview.getTag() == TAG_BTN_NORMAL_VIEW) {
					btn_quickview.setTag(TAG_BTN_QUICK_VIEW);
					btn_quickview.setImageResource(R.drawable.sel_btn_normalview_icon);
				} else {
					btn_quickview.setTag(TAG_BTN_NORMAL_VIEW);
					btn_quickview.setImageResource(R.drawable.sel_btn_quickview_icon);
				}
				setListAdapter(btn_quickview.getTag().toString());
			} 
		}
	};
	
	private void setListAdapter(String tag) {
		// When paging, the existing adapters keep their data and scroll position. productList has
		// already grown, so the sale adapter only needs a refresh, while the quick list gets the
		// new page appended as pairs.
		if(list_view.getTag() != null && TAG_LIST_PAGING.equals(list_view.getTag().toString())) {
			if(tag==TAG_BTN_QUICK_VIEW) {
				quickList.addAll(JsonParser.parseListForTwoItems(lastList));
				quickAdapter.notifyDataSetChanged();
			} else {
				saleAdapter.notifyDataSetChanged();
			}
		} else {
			// Outside paging a new adapter is built over the whole productList; only the normal
			// view starts the countdown runnable.
			if(tag==TAG_BTN_QUICK_VIEW) {
				quickList = JsonParser.parseListForTwoItems(productList);
				quickAdapter = new SaleQuickListAdapter(mContext, R.layout.item_else, quickList);
				list_view.setAdapter(quickAdapter);
			} else {
				saleAdapter = new SaleListAdapter(mContext, R.layout.item_sale, productList);
				list_view.setAdapter(saleAdapter);
		        tHandler.post(mRunnable);
			}
		}
		
		// The scroll listener is attached only after data is bound, and clearing isLoading here
		// ends a paging request.
		list_view.setOnScrollListener(onScrollListener);
		isLoading = false;
	}
	
	// Inserts ads into the product list at their given positions
	private void mergeList() {
		ArrayList<Integer> posList = new ArrayList<Integer>();
		for(int i=0; i< adList.size(); i++) {
			String pos = adList.get(i).get(Defines.PARAM_AD_POS);
			if(pos != null && !"".equals(pos) && Utils.isNumbericString(pos) ) {
				int position = Integer.parseInt(pos);
				// A position equal to the current size appends the ad at the end, e.g. with 16
				// products an ad at 16 goes last while one at 20 stays in adList; each insert
				// shifts the later products by one, so later positions count the ads already
				// placed.
				if(productList != null && productList.size() >= position) {
					productList.add(position, adList.get(i));
					posList.add(i);
				}
			}
		}
		// Removes the inserted ads from adList, last first so the indexes stay valid, so a later
		// page merge sees only the ads that did not fit yet.
		for(int i=posList.size()-1; i>=0; i--) {
			// The cast selects remove(int index) rather than remove(Object), which would look for
			// an Integer element.
			adList.remove((int)posList.get(i));
		}
		setListAdapter(btn_quickview.getTag().toString());
	}

	private View mHeaderResult;
	private View mHeaderNone;
	/**
	 * Search results always use the sale adapter; both headers are removed first so only the one
	 * for this result is shown.
	 */
	private void setSearchAdapterList(String total_size) {
		btn_quickview.setTag(TAG_BTN_NORMAL_VIEW);
		if(list_view.getRefreshableView().getHeaderViewsCount() > 0) {
			list_view.getRefreshableView().removeHeaderView(mHeaderNone);
			list_view.getRefreshableView().removeHeaderView(mHeaderResult);
		}
			
		// An empty result shows the none header over an empty adapter without starting the
		// countdown; otherwise the result header shows total_size from the response.
		if(productList != null && productList.size() <= 0) {
			list_view.getRefreshableView().addHeaderView(mHeaderNone);
			saleAdapter = new SaleListAdapter(mContext, R.layout.item_sale, productList);
			list_view.setAdapter(saleAdapter);
		} else{
			list_view.getRefreshableView().addHeaderView(mHeaderResult);
			TextView txt_search_result_count = (TextView) mHeaderResult.findViewById(R.id.txt_search_result_count);
			txt_search_result_count.setText(""+total_size);
			
			saleAdapter = new SaleListAdapter(mContext, R.layout.item_sale, productList);
			list_view.setAdapter(saleAdapter);
			saleAdapter.notifyDataSetChanged();
	        tHandler.post(mRunnable);
		}
	}
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) { }
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(firstVisibleItem==0) 
				btn_move_top.setVisibility(View.GONE);
			else
				btn_move_top.setVisibility(View.VISIBLE);
						
			// Paging fires when the first visible row is within 10 of the end, or within 5 in
			// quick view where each row holds two products, and the list holds at least pointCount
			// rows; e.g. in normal view with 32 items it triggers once the first visible position
			// reaches 22.
			int viewCount = totalItemCount - 10;
			int pointCount = page_per;
			
			if(TAG_BTN_QUICK_VIEW == btn_quickview.getTag().toString()) {
				viewCount = totalItemCount - 5;
				pointCount = page_per / 2;
			}

			Log.i("", "first : "+ firstVisibleItem + "  visible : "+ visibleItemCount + "  total : " + totalItemCount );
			if(totalItemCount >= pointCount && firstVisibleItem >= viewCount)
				if(!isLoading) {
					// The page is advanced before the request; onFailure rolls it back so the same
					// page is asked for again.
					page++;
					isLoading = true;
					list_view.setTag(TAG_LIST_PAGING);
					callSaleExecute(false);
				}
		}
	};
	
	private void openAd() {
		// The front ad shows only when the flag is "Y", registration info is stored and
		// DateUtils.getDay differs from the stored ad date.
		if ("Y".equals(Utils.getStringSharedPreference(mContext, Defines.SHARED_FRONT_AD_FLAG)) && 
				Utils.getBooleanSharedPreference(mContext, Defines.SHARED_REG_INFO) && 
				DateUtils.getDay() != Utils.getIntSharedPreference(mContext, Defines.SHARED_FRONT_AD_DATE)) {
	        AdPopup popup = new AdPopup(mContext);
	        popup.show();
        }
	}
	
	// APIs
	private void callAdExecute() {
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		
		doExecute(Defines.URL_AD_LIST, param, true);
	}
	
	/**
	 * Empty order, category and search strings request the unfiltered list.
	 */
	private void callSaleExecute(boolean isShowDialog) {
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		param.put(Defines.PARAM_PAGE_PER, String.valueOf(page_per));
		param.put(Defines.PARAM_PAGE, String.valueOf(page));
		param.put(Defines.PARAM_ORDER, order);
		param.put(Defines.PARAM_CATEGORY, category);
		param.put(Defines.PARAM_SEARCH, search);
		
		doExecute(Defines.URL_PRODUCT_LIST, param, isShowDialog);
	}

	private void callShoppingInfoSetExecute(String gender, String birth) {
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		param.put(Defines.PARAM_GENDER, gender);
		param.put(Defines.PARAM_BIRTH, birth);
		
		doExecute(Defines.URL_SHOPPING_INFO_SET, param, true);
	}
	private void doExecute(String url, Map<String, String> param,  boolean isShowDialog) {
		// The countdown is stopped before every request; the response path that rebinds or pages
		// the sale list posts it again.
		tHandler.removeCallbacks(mRunnable);
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, isShowDialog);
		task.execute(
			new IServiceCallback() {
				
				@Override
				public void execute(DefaultHttpAsyncTask task) {
					if(task != null && task.getResult()!= null) {
						Map<String,String> result = task.getResult();
						if(url.equals(Defines.URL_PRODUCT_LIST)) { 
							if(list_view.getTag() != null && TAG_LIST_SEARCH.equals(list_view.getTag().toString())) { //Search
								// Search results replace productList outright and skip the ad
								// merge.
								productList = JsonParser.getProductList(result.get(Defines.JSON_LIST));
								setSearchAdapterList(result.get(Defines.JSON_TOTAL_SIZE));
							} else if(list_view.getTag() != null && TAG_LIST_PAGING.equals(list_view.getTag().toString())) { //Paging
								lastList = JsonParser.getProductList(result.get(Defines.JSON_LIST));
								if(lastList != null && lastList.size() > 0) {
									productList.addAll(lastList);
									// Search results take no ads, as on their first page.
									if(isSearched)
										setListAdapter(btn_quickview.getTag().toString());
									else
										mergeList();
								}
								// A search stays a search, so Back still leaves it.
								list_view.setTag(isSearched ? TAG_LIST_SEARCH : null);
								tHandler.post(mRunnable);
							} else { //Sale List
								productList = JsonParser.getProductList(result.get(Defines.JSON_LIST));
								// First page: mHandler merges ads once adList has also arrived.
								mHandler.sendEmptyMessage(what);
							}
						} else if(url.equals(Defines.URL_AD_LIST)) { 
							adList = JsonParser.getAdList(result.get(Defines.JSON_LIST));
						} else if(url.equals(Defines.URL_SHOPPING_INFO_SET)) { 
							Utils.putSharedPreference(mContext, Defines.SHARED_REG_INFO, true);
							Utils.putSharedPreference(mContext, Defines.SHARED_GENDER, popup.gender);
							Utils.putSharedPreference(mContext, Defines.SHARED_BIRTH, popup.birth);
							popup.dismiss();
							// Clears the old products, then reloads ads and products now that
							// gender and birth are stored.
							productList = null;
							callAdExecute();
							callSaleExecute(true);
						}
					}
				}

				@Override
				public void onFailure(DefaultHttpAsyncTask task) {
					// A failed ad list leaves the products without ads instead of keeping mHandler
					// waiting for it, and a failed next page is asked for again on the next scroll.
					if(url.equals(Defines.URL_AD_LIST)) {
						adList = new ArrayList<Map<String,String>>();
					}
					if(isLoading) {
						page--;
						isLoading = false;
					}
				}
			}
		);
	}
}
