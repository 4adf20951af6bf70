/*
 * Shows time-sale products in a list (normal view) or a grid (quick view), loaded page by page
 * from the server with ads placed between them. A load begins with the ad list request; its
 * response stores adList and asks for product page 1, and each product page is appended to
 * productList and merged with the ads before the adapters are set or refreshed. Both adapters read
 * the shared productList, the quick-view button's tag selects which view is active, and the list
 * view's tag tells a response whether to rebuild adapters, refresh them, or take the search path.
 * Search results from SearchView replace the list, and an empty result falls back to a top-20 list
 * that turns paging off. In normal view a handler task recomputes each row's remaining time once a
 * second.
 */
package kr.zenlarix.TimeSale.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Adapters.SaleListAdapter;
import kr.zenlarix.TimeSale.Adapters.SaleQuickSingleListAdapter;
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
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshBase;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshGridView;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

public class SaleListView extends DefaultActivity{

	/** 상단 버튼 검색, 빠른검색, */
	private ImageButton btn_search, btn_quickview;
	/** 최상단으로 이동 버튼*/
	private Button btn_move_top;
	/** 텍스트타이틀*/
	private TextView txt_title;
	/** 어댑터*/
	private SaleListAdapter saleAdapter;
	/**
	 * Grid adapter for quick view; it and saleAdapter both wrap the current productList and are
	 * rebuilt whenever productList is replaced.
	 */
	private SaleQuickSingleListAdapter quickAdapter;
	/** 화면 Context*/
	private Context mContext = this;
	/** 리스트 태그*/
	private final String TAG_BTN_QUICK_VIEW = "Q";
	private final String TAG_BTN_NORMAL_VIEW = "N";
	/**
	 * Tags for list_view: PAGING makes setListAdapter only notify the existing adapters, SEARCH
	 * sends the product response to setSearchAdapterList, and null makes setListAdapter build new
	 * adapters.
	 */
	private final String TAG_LIST_PAGING = "PAGING";
	private final String TAG_LIST_SEARCH = "SEARCH";
	/** 아이템 뷰*/
	private PullToRefreshGridView grid_view;
	private PullToRefreshListView list_view;
	/** 빈 공간 레이아웃*/
	public static View view_blank;
	/**
	 * Headers swapped in by setSearchAdapterList: one for no results, one showing the result
	 * count.
	 */
	private View mHeaderNone;
	private View mHeaderResult;
	/** 리스트 데이터*/
	private ArrayList<Map<String, String>> productList = new ArrayList<Map<String, String>>();
	/**
	 * Ads not yet placed in productList; mergeList removes each ad it inserts.
	 */
	private ArrayList<Map<String, String>> adList = new ArrayList<Map<String, String>>();
	/** option parameters*/
	private int page_per = 16;
	private int page = 1;
	private String order = "";
	private String category = "";
	private String search = "";
	/**
	 * Set when the next page is requested; cleared by setListAdapter or by a failed request.
	 */
	private boolean isLoading = false;
	/**
	 * Set when the top-20 fallback is shown and cleared by a search or a refresh; while set,
	 * onScroll requests no pages.
	 */
	private boolean isTop20 = false;
	/**
	 * After a search, back starts a fresh copy of this activity instead of the exit popup.
	 */
	private boolean isSearched = false;
	/** Handler*/
	private Handler tHandler = new Handler();
	/** 성별 출생 등록 팝업*/
	private GenderSelectPopup popup;

	/** 타이머 타임*/
	private Runnable mRunnable = new Runnable() {
		// Runs only while the quick-view button tag is not "Q", so the countdown stops in quick
		// view. It reschedules itself only when saleAdapter exists. doExecute removes it before
		// every request; the product-list and search paths, and a failed request, post it again.
		// onDestroy removes it for good.
		public void run() 
		{
			if(btn_quickview.getTag() != null && !TAG_BTN_QUICK_VIEW.equals(btn_quickview.getTag().toString()))
			{
				if(productList != null)
				{
					for(int i=0; i<productList.size(); i++)
					{
						Map<String, String> row = productList.get(i);
						if(row.get(Defines.PARAM_END_TIME) != null && Utils.isNumbericString(row.get(Defines.PARAM_END_TIME)))
						{
							// Example: an end time 61000 ms after now stores a remaining time of
							// 60000 ms.
							long remainTime = Long.parseLong(row.get(Defines.PARAM_END_TIME)) - System.currentTimeMillis() - 1000;
							row.put(Defines.PARAM_REMAIN_TIME, String.valueOf(remainTime));
						}
					}
				}
				if(saleAdapter != null)
				{
					saleAdapter.notifyDataSetChanged();
					tHandler.postDelayed(mRunnable, 1000);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(R.layout.view_sale_list);
		ActivityUtils.finishAllActivitiesWithoutTop();
		// Starts the load chain: ad list, then product page 1, then merge.
		callAdExecute();
		openAd();
		///////////////////////////////////////////////////////////////////////////
		// Analytics
		///////////////////////////////////////////////////////////////////////////
		GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
		Tracker t = ((MyApplication)getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("SaleListView");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onResume() {
		// Hides the overlay that the search button showed before SearchView opened.
		if(view_blank != null && view_blank.isShown())
		{
			view_blank.setVisibility(View.GONE);
		}
		super.onResume();
		IgawCommon.startSession(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}

	@Override
	protected void onDestroy() {
		tHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if(isSearched)
		{
			// Starts a new copy of this activity with no transition; its onCreate reloads the
			// unfiltered list.
			startActivity(new Intent(mContext, SaleListView.class));
			overridePendingTransition(0, 0);
		}
		else
		{
			ExitPopup popup = new ExitPopup(mContext);
			popup.show();
		}
	}
	
	@Override
	@SuppressLint("InflateParams")
	protected void initViews(int resLayout)
	{
		super.initViews(resLayout);
		btn_search = (ImageButton)findViewById(R.id.btn_search);
		btn_quickview = (ImageButton)findViewById(R.id.btn_quickview);
		btn_move_top = (Button)findViewById(R.id.btn_move_top);
		list_view = (PullToRefreshListView)findViewById(R.id.list_view);
		grid_view = (PullToRefreshGridView)findViewById(R.id.grid_view);
		view_blank =  findViewById(R.id.view_blank);
		mHeaderResult = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_header_search_result, null);
		mHeaderNone = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_header_search_none, null);
		
		// Starts in normal view. The countdown task and onScroll call getTag().toString(), so this
		// tag must be set before either runs.
		btn_quickview.setTag(TAG_BTN_NORMAL_VIEW);
		btn_search.setOnClickListener(onClickListener);
		btn_quickview.setOnClickListener(onClickListener);
		btn_move_top.setOnClickListener(onClickListener);
		list_view.setOnScrollListener(onScrollListener);
		grid_view.setOnScrollListener(onScrollListener);
		list_view.setOnRefreshListener(onRefreshListView);
		grid_view.setOnRefreshListener(onRefreshGridView);
		
		// If birth or gender is not saved yet, asks for them; the start button sends them, and the
		// response saves them and reloads the list.
		if("".equals(Utils.getStringSharedPreference(mContext, Defines.SHARED_BIRTH)) 
				|| "".equals(Utils.getStringSharedPreference(mContext, Defines.SHARED_GENDER)) )
		{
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the search button's startActivityForResult call.
		if(requestCode == 0 && resultCode == RESULT_OK && data != null)	{
			order = (data.getStringExtra(Defines.PARAM_ORDER) == null) ? "" : data.getStringExtra(Defines.PARAM_ORDER);
			category = (data.getStringExtra(Defines.PARAM_CATEGORY) == null) ? "" : data.getStringExtra(Defines.PARAM_CATEGORY);
			search = (data.getStringExtra(Defines.PARAM_SEARCH) == null) ? "" : data.getStringExtra(Defines.PARAM_SEARCH);
			if(data.getStringExtra(Defines.PARAM_TITLE) != null)
			{
				data.getStringExtra(Defines.PARAM_TITLE);
			}
			// A search restarts at page 1 in list view, with the top-20 block lifted.
			page = 1;
			isTop20 = false;
			isSearched = true;
			btn_quickview.setTag(TAG_BTN_NORMAL_VIEW);
			btn_quickview.setImageResource(R.drawable.sel_btn_quickview_icon);
			// Makes the product response go to setSearchAdapterList instead of appending.
			list_view.setTag(TAG_LIST_SEARCH);
			findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_grid).setVisibility(View.GONE);
			callSaleExecute(true);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == btn_move_top)
			{
				AbsListView absView = getCurrentView();
				moveToTop(absView);
			}
			else if(v == btn_search)
			{
				view_blank.setVisibility(View.VISIBLE);
				Intent intent = new Intent(mContext, SearchView.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.top_in, 0);
			}
			else if(v == btn_quickview)
			{
				// Toggles between list and grid and swaps the button icon to match.
				if(btn_quickview.getTag() == TAG_BTN_NORMAL_VIEW)
				{
					btn_quickview.setTag(TAG_BTN_QUICK_VIEW);
					btn_quickview.setImageResource(R.drawable.sel_btn_normalview_icon);
					findViewById(R.id.layout_list).setVisibility(View.GONE);
					findViewById(R.id.layout_grid).setVisibility(View.VISIBLE);
				}
				else
				{
					btn_quickview.setTag(TAG_BTN_NORMAL_VIEW);
					btn_quickview.setImageResource(R.drawable.sel_btn_quickview_icon);
					findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_grid).setVisibility(View.GONE);
				}
				// A null tag makes setListAdapter build a new adapter for the view just shown
				// instead of only notifying.
				list_view.setTag(null);
				setListAdapter(btn_quickview.getTag().toString());
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListView = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			onRefreshExecute(refreshView);
		}
	};
	
	private PullToRefreshBase.OnRefreshListener<GridView> onRefreshGridView = new PullToRefreshBase.OnRefreshListener<GridView>() {
		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			onRefreshExecute(refreshView);
		}
	};
	/**
	 * Stamps the pull-to-refresh label with the current time, for example "최근 업데이트 : 2020/01/31 오후
	 * 03시 05분", then reloads from page 1 starting with the ad list.
	 */
	private void onRefreshExecute(View refreshView) {
		long curTime = System.currentTimeMillis();
		String yyyyMMdd = DateUtils.getTimeStampWithFormat(curTime, "yyyy/MM/dd");
		String amPm = DateUtils.getTimeStampAmPm(curTime);
		String hhmm = DateUtils.getTimeStampWithFormat(curTime, "hh시 mm분");
		String label = "최근 업데이트 : " + yyyyMMdd + " " + amPm + " " + hhmm;
		((PullToRefreshBase<?>)refreshView).getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The old adapters still hold the old list; the null tag below makes mergeList's
		// setListAdapter build new adapters over this one.
		productList = new ArrayList<Map<String,String>>();
		page = 1;
		isTop20 = false;
		list_view.setTag(null);
		callAdExecute();
	}
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(firstVisibleItem == 0)
				btn_move_top.setVisibility(View.GONE);
			else
				btn_move_top.setVisibility(View.VISIBLE);
			
			// The normal view asks for the next page once at least 16 items exist and the first
			// visible item is within 10 of the end. Example: with 16 items, first visible item 6
			// loads page 2. Quick view uses 8 for both values. isLoading blocks repeat requests
			// until setListAdapter clears it. isTop20 stops paging while the top-20 list is shown.
			int viewCount = totalItemCount-10;
			int pointCount = page_per;
			if(TAG_BTN_QUICK_VIEW == btn_quickview.getTag().toString())
			{
				viewCount = totalItemCount-8;
				pointCount = page_per/2;
			}
			// load the next page when scrolled near the end of the list
			if(totalItemCount >= pointCount && firstVisibleItem >= viewCount && isLoading == false && isTop20 == false) {
				// page is raised before the request; onFailure lowers it again so the same page is
				// asked for next time.
				page++;
				isLoading = true;
				// Makes the response refresh the existing adapters instead of replacing them.
				list_view.setTag(TAG_LIST_PAGING);
				callSaleExecute(false);
			}
		}
	};
	
	private AbsListView getCurrentView()
	{
		// Tag "N" returns the list's inner ListView; any other tag returns the grid's inner
		// GridView.
		return (TAG_BTN_NORMAL_VIEW.equals(btn_quickview.getTag().toString())) ? list_view.getRefreshableView() : grid_view.getRefreshableView();
	}
	private void moveToTop(final AbsListView view)
	{
		// Near the top a smooth scroll is enough. Farther down, the distance is estimated as first
		// child height times first visible position, e.g. 200 px rows at position 12 give 2400 px
		// over 50 ms, then a jump to 0 finishes the move.
		if(view.getFirstVisiblePosition() < 5)
		{
			view.smoothScrollToPosition(0);
		}
		else
		{
			view.smoothScrollBy(-view.getChildAt(0).getHeight() * view.getFirstVisiblePosition(), 50);  
			new Handler().postDelayed(new Runnable()  
			{  
				public void run() 
				{  
					// A zero scroll stops the running smooth scroll so setSelection(0) is not
					// overridden.
					view.smoothScrollBy(0, 0);  
					view.setSelection(0);  
				}  
			}, 50); 
		}
	}
	/**
	 * Inserts each ad at its position index when that index is no larger than productList's size.
	 * Ads go in adList order, so a later ad at a lower index shifts earlier inserted ones down by
	 * one; e.g. ads at 3 then 2 end up at 4 and 2.
	 */
	private void mergeList()
	{
		ArrayList<Integer> posList = new ArrayList<Integer>();
		for(int i=0; i<adList.size(); i++)
		{
			String pos = adList.get(i).get(Defines.PARAM_AD_POS);
			if(pos != null && !"".equals(pos) && Utils.isNumbericString(pos))
			{
				int position = Integer.parseInt(pos);
				if(productList != null && productList.size() >= position)
				{
					productList.add(position, adList.get(i));
					posList.add(i);
				}
			}
		}
		// Removes the placed ads from adList, last first so the indexes stay valid, so later pages
		// do not insert them again. Ads that did not fit are retried after the next page.
		for(int i=posList.size()-1; i>=0; i--)
		{
			// The cast picks remove(int index) rather than remove(Object), which would look for an
			// Integer element.
			adList.remove((int)posList.get(i));
		}
		setListAdapter(btn_quickview.getTag().toString());
	}
	
	/**
	 * In paging mode the adapters already wrap productList, so notifying is enough; otherwise a
	 * new adapter is built for the view named by tag, and only the list adapter restarts the
	 * countdown.
	 */
	private void setListAdapter(String tag) {
		if(list_view.getTag() != null && TAG_LIST_PAGING.equals(list_view.getTag().toString()))
		{
			if(tag == TAG_BTN_QUICK_VIEW)
				quickAdapter.notifyDataSetChanged();
			else
				saleAdapter.notifyDataSetChanged();
		}
		else
		{
			if(tag == TAG_BTN_QUICK_VIEW)
			{
				quickAdapter = new SaleQuickSingleListAdapter(mContext, R.layout.item_product_single, productList);
				grid_view.setAdapter(quickAdapter);
			}
			else
			{
				saleAdapter = new SaleListAdapter(mContext, R.layout.item_sale, productList);
				list_view.setAdapter(saleAdapter);
				tHandler.post(mRunnable);
			}
		}
		isLoading = false;
	}

	private void setSearchAdapterList(String total_size) {
		// Both headers are removed before one is added, so repeated searches never stack headers.
		if(list_view.getRefreshableView().getHeaderViewsCount() > 0)
		{
			list_view.getRefreshableView().removeHeaderView(mHeaderNone);
			list_view.getRefreshableView().removeHeaderView(mHeaderResult);
		}
		// An empty search shows the no-result header and fetches the top-20 list in its place.
		if(productList != null && productList.size() <= 0)
		{
			list_view.getRefreshableView().addHeaderView(mHeaderNone);	
			callTop20Execute();
		}
		else
		{
			list_view.getRefreshableView().addHeaderView(mHeaderResult);
			TextView txt_search_result_count = (TextView)mHeaderResult.findViewById(R.id.txt_search_result_count);
			txt_search_result_count.setText(""+total_size);
			// Both adapters are rebuilt over the result list so switching views shows the same
			// results.
			saleAdapter = new SaleListAdapter(mContext, R.layout.item_sale, productList);
			list_view.setAdapter(saleAdapter);
			saleAdapter.notifyDataSetChanged();
			tHandler.post(mRunnable);
			quickAdapter = new SaleQuickSingleListAdapter(mContext, R.layout.item_product_single, productList);
			grid_view.setAdapter(quickAdapter);
			quickAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * AdPopup 을 띄우는 로직
	 */
	private void openAd()
	{
		// The flag is cleared before the checks, so it allows at most one popup; the popup also
		// needs flag "Y", saved registration info, and a saved day different from today.
		if(Utils.getBooleanSharedPreference(mContext, Defines.SHARED_FRONT_AD_ONCE))
		{
			Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_ONCE, false);
			if("Y".equals(Utils.getStringSharedPreference(mContext, Defines.SHARED_FRONT_AD_FLAG))
					&& Utils.getBooleanSharedPreference(mContext, Defines.SHARED_REG_INFO)
					&& DateUtils.getDay() != Utils.getIntSharedPreference(mContext, Defines.SHARED_FRONT_AD_DATE))
			{
				AdPopup popup = new AdPopup(mContext);
				popup.show();
			}
		}
	}
	
	/**
	 * 서비스 API 호출 Methods
	 */
	private void callAdExecute()
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		// Shows a dialog; the response triggers the product page request.
		doExecute(Defines.URL_AD_LIST, param, true);
	}
	/**
	 * Paging passes false so scrolling loads without a dialog; full loads pass true.
	 */
	private void callSaleExecute(boolean isShowDialog)
	{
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
	private void callShoppingInfoSetExecute(String gender, String birth)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		param.put(Defines.PARAM_GENDER, gender);
		param.put(Defines.PARAM_BIRTH, birth);
		doExecute(Defines.URL_SHOPPING_INFO_SET, param, true);
	}
	private void callTop20Execute()
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		doExecute(Defines.URL_TOP20, param, true);
	}
	/**
	 * Stops the countdown, POSTs param to url, and handles the result according to url. A null
	 * task or result runs no branch.
	 */
	private void doExecute(final String url, Map<String, String> param, boolean isShowDialog)
	{
		tHandler.removeCallbacks(mRunnable);
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, isShowDialog);
		task.execute(new IServiceCallback() {
			@Override
			public void execute(DefaultHttpAsyncTask task) {
				if(task != null && task.getResult() != null)
				{
					Map<String, String> result = task.getResult();
					// Ends the pull-to-refresh indicators whichever view started the load.
					list_view.onRefreshComplete();
					grid_view.onRefreshComplete();
					if(url.equals(Defines.URL_PRODUCT_LIST))
					{
						if(list_view.getTag() != null && TAG_LIST_SEARCH.equals(list_view.getTag().toString()))
						{
							productList = JsonParser.getProductList(result.get(Defines.JSON_LIST));
							setSearchAdapterList(result.get(Defines.JSON_TOTAL_SIZE));
						}
						else 
						{
							ArrayList<Map<String, String>> resultList = JsonParser.getProductList(result.get(Defines.JSON_LIST));
							// When the page is empty mergeList is skipped, so isLoading stays true
							// and onScroll requests no further pages.
							if(resultList != null && resultList.size() > 0)
							{
								productList.addAll(resultList);
								mergeList();
							}
							// Clears the paging or null tag so the next full load rebuilds
							// adapters.
							list_view.setTag(null);
							tHandler.post(mRunnable);
						}
					}
					else if(url.equals(Defines.URL_AD_LIST))
					{
						// Replaces the pending ads, then requests products at the current page
						// with a dialog.
						adList = JsonParser.getAdList(result.get(Defines.JSON_LIST));
						callSaleExecute(true);
					}
					else if(url.equals(Defines.URL_SHOPPING_INFO_SET))
					{
						// Marks the user as registered and saves the popup's values, then reloads
						// from an empty list.
						Utils.putSharedPreference(mContext, Defines.SHARED_REG_INFO, true);
						Utils.putSharedPreference(mContext, Defines.SHARED_GENDER, popup.gender);
						Utils.putSharedPreference(mContext, Defines.SHARED_BIRTH, popup.birth);
						popup.dismiss();
						productList = new ArrayList<Map<String,String>>();
						callAdExecute();
					}
					else if(url.equals(Defines.URL_TOP20))	
					{
						// The top-20 list forces normal view and turns paging off; the list tag is
						// SEARCH here, not PAGING, so setListAdapter builds a new list adapter.
						productList = JsonParser.getProductList(result.get(Defines.JSON_LIST));
						btn_quickview.setTag(TAG_BTN_NORMAL_VIEW);
						btn_quickview.setImageResource(R.drawable.sel_btn_quickview_icon);
						isTop20 = true;
						setListAdapter(btn_quickview.getTag().toString());
					}
				}
			}

			@Override
			public void onFailure(DefaultHttpAsyncTask task) {
				// Ends the indicators, lets a failed next page be asked for again on the next
				// scroll, and starts the countdown that doExecute stopped again.
				list_view.onRefreshComplete();
				grid_view.onRefreshComplete();
				if(isLoading)
				{
					page--;
					isLoading = false;
				}
				// Removing first leaves only one copy of the task queued.
				tHandler.removeCallbacks(mRunnable);
				tHandler.post(mRunnable);
			}
		});
	}
}
