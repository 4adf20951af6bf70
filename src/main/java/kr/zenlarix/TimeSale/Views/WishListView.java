/*
 * Shows a header with login state and a personal rate, then two tabs of products: the wish list,
 * which pages in as the user scrolls, and a recommended list fetched once. Tab selection state on
 * the two header buttons decides which responses are applied and whether scrolling loads more.
 * Paging shares page, isLoading, mList and a tag on the list view: onScroll bumps the page and
 * tags the list, and the wish response then appends to mList instead of rebuilding the adapter.
 * initList resets all of this on every tab switch, and a failed request rolls the page back.
 */
package kr.zenlarix.TimeSale.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Adapters.WishListAdapter;
import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Http.JsonParser;
import kr.zenlarix.TimeSale.MyApplication;
import kr.zenlarix.TimeSale.Popup.ExitPopup;
import kr.zenlarix.TimeSale.Popup.WishPrivateInfoPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.AppInfoUtils;
import kr.zenlarix.TimeSale.Utils.PicassoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.Widgets.RoundTransform;

/**
 * 희망가격에서 대기 
 * 
 */
public class WishListView extends DefaultActivity {
	private Context mContext = WishListView.this;
	
	private LinearLayout layout_signin;
	private LinearLayout layout_profile;
	private ImageButton btn_signin;
	private ImageButton btn_wish_list;
	private ImageButton btn_recommanded;
	private ImageButton btn_question;
	private ImageView img_profile;  
	private TextView txt_user_id;
	private TextView txt_personal_percent;
	private ProgressBar progress_bar;
	private Button btn_move_top;
	private ListView list_view;
	/**
	 * While paging, this adapter stays bound to mList; new rows are added to mList and this
	 * adapter is notified.
	 */
	private WishListAdapter adapter;
	
	/**
	 * Rows after parseListForTwoItems; initList swaps in an empty list and a recommend response
	 * replaces it.
	 */
	private ArrayList<Map<String, String>> mList;
	
	/**
	 * Set as the list view's tag while a next page is requested; a null tag makes the next wish
	 * response build a fresh adapter.
	 */
	private final String TAG_LIST_PAGING = "PAGING";
	/**
	 * Sent as the page size and also used as the paging threshold: half of it, 8, rows beyond the
	 * header are needed before scrolling loads more.
	 */
	private int page_per = 16;
	/**
	 * One-based page number sent with each wish request.
	 */
	private int page = 1;
	/**
	 * Blocks repeat page requests from rapid scroll events; only a non-empty page, a failure or
	 * initList clears it.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews(R.layout.view_wish_list);
		ActivityUtils.finishAllActivitiesWithoutTop();
		// Flushes queued analytics hits, then sends one screen view named "WishListView".
		GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("WishListView");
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
		ExitPopup popup = new ExitPopup(mContext);
		popup.show();
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		list_view = (ListView) findViewById(R.id.list_view);
		btn_move_top = (Button) findViewById(R.id.btn_move_top);
		mList = new ArrayList<Map<String, String>>();
		
		btn_move_top.setOnClickListener(onClickListener);
		
		addHeaderView();
		setLoginState();
		// The header is added before the first request because setPrivateRate writes into header
		// views when the response arrives.
		callWishList(true);
	}
	
	/**
	 * The new mList is not bound to the current adapter; with the tag cleared, the next wish
	 * response builds an adapter for it.
	 */
	private void initList() {
		page = 1;
		isLoading = false;
		list_view.setTag(null);
		mList = new ArrayList<Map<String, String>>();
	}
	
	@SuppressLint("InflateParams")
	private void addHeaderView() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, hence the lint suppression; its buttons share onClickListener
		// with the top button.
		View header = mInflater.inflate(R.layout.item_header_wish_list, null);
		list_view.addHeaderView(header);
		
		btn_signin = (ImageButton) header.findViewById(R.id.btn_signin);
		btn_question = (ImageButton) header.findViewById(R.id.btn_question);

		txt_personal_percent = (TextView) header.findViewById(R.id.txt_personal_percent);
		progress_bar = (ProgressBar) header.findViewById(R.id.progress_bar);
		layout_signin = (LinearLayout) header.findViewById(R.id.layout_signin);
		layout_profile = (LinearLayout) header.findViewById(R.id.layout_profile);
		img_profile = (ImageView) header.findViewById(R.id.img_profile);
		txt_user_id = (TextView) header.findViewById(R.id.txt_user_id);
		btn_wish_list = (ImageButton) header.findViewById(R.id.btn_wish_list);
		btn_recommanded = (ImageButton) header.findViewById(R.id.btn_recommanded);
		
		btn_signin.setOnClickListener(onClickListener);
		btn_question.setOnClickListener(onClickListener);
		btn_wish_list.setOnClickListener(onClickListener);
		btn_recommanded.setOnClickListener(onClickListener);
		
		list_view.setOnScrollListener(onScrollListener);
		
		// The wish tab starts selected, which lets the first wish response and scroll paging pass
		// their selection checks.
		btn_wish_list.setSelected(true);
	}
	
	/**
	 * 관심목록 / 타임프라스 추천상품 분기처리
	 */
	private void setWishLayout(View v) {
		// Any view other than the wish button selects the recommended tab.
		if (v == btn_wish_list) {
			btn_wish_list.setSelected(true);
			btn_recommanded.setSelected(false);
		} else {
			btn_wish_list.setSelected(false);
			btn_recommanded.setSelected(true);
		}
	}
	
	/**
	 * 희망가격 보는 리스트
	 */
	private void callWishList(boolean isShowProgress) {
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		// Page size and page number together make the server return one page of the wish list.
		param.put(Defines.PARAM_PAGE_PER, String.valueOf(page_per));
		param.put(Defines.PARAM_PAGE, String.valueOf(page));
		
		doExecute(Defines.URL_WISH_LIST_WITH_PRIVATE, param, isShowProgress);
	}
	
	/**
	 * 임의로 추천해주는 리스트
	 */
	private void callRecommandList() {
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		
		// No paging parameters are sent, and this request always shows progress.
		doExecute(Defines.URL_RECOMMAND_LIST, param, true);
	}
	
	/**
	 * 관심목록 list adapter set
	 */
	private void setListWishAdapter(ArrayList<Map<String, String>> list) {
		// A wish response that arrives after the user switched to the recommend tab is dropped here.
		if (list != null && btn_wish_list.isSelected()) {
			ArrayList<Map<String, String>> pageList = JsonParser.parseListForTwoItems(list);
			mList.addAll(pageList);
			
			
			// A fresh adapter is built only when no page request is in progress, that is on the
			// first page or after a tab reset; later pages reuse the existing adapter.
			if (list_view.getTag() == null || !TAG_LIST_PAGING.equals(list_view.getTag().toString())) {
				adapter = new WishListAdapter(mContext, R.layout.item_else, mList);
				list_view.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			
			// An empty page leaves isLoading true, so no further page is requested until initList
			// runs.
			if (list.size() > 0) {
				isLoading = false;
			}
		}
	}
	
	/**
	 * 기타 목록 list adapter set
	 */
	private void setListRecommendAdapter(ArrayList<Map<String, String>> list) {
		if (list != null && btn_recommanded.isSelected()) {
			// The whole list is replaced; this tab never pages because onScroll loads more only
			// while the wish tab is selected.
			mList = JsonParser.parseListForTwoItems(list);
			adapter = new WishListAdapter(mContext, R.layout.item_else, mList);
			list_view.setAdapter(adapter);
		}
	}
	
	private void setLoginState() {
		if (AppInfoUtils.isLogin(mContext)) {
			layout_signin.setVisibility(View.INVISIBLE);
			layout_profile.setVisibility(View.VISIBLE);
			
			RoundTransform transform = new RoundTransform();
			
			txt_user_id.setText(Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_NAME));
			
			String profile_url = Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_PROFILE_URL);
			// A missing or empty URL, or one equal to the email login type, falls back to a gender
			// drawable; any gender other than the man value, including none, gets the other
			// drawable.
			if (Defines.LOGIN_TYPE_EMAIL.equals(profile_url) || profile_url == null || "".equals(profile_url)) {
				if (Defines.ENUM_GENDER_MAN.equals(Utils.getStringSharedPreference(mContext, Defines.SHARED_GENDER))) {
					PicassoUtils.setImage(mContext, img_profile, R.drawable.profile_gender_man, transform);
				} else {
					PicassoUtils.setImage(mContext, img_profile, R.drawable.profile_gender_femail, transform);
				}
			} else {
				PicassoUtils.setImage(mContext, img_profile, profile_url, transform);
			}
		} else {
			layout_signin.setVisibility(View.VISIBLE);
			layout_profile.setVisibility(View.GONE);
		}
	}
	
	private void setPrivateRate(String rate) {
		// The string is checked before parseInt; for example "35" shows "35%" and sets progress
		// 35, while anything non-numeric shows "0%".
		if (Utils.isNumbericString(rate)) {
			int numRate = Integer.parseInt(rate);
			txt_personal_percent.setText(rate + "%");
			progress_bar.setProgress(numRate);
		} else {
			txt_personal_percent.setText("0%");
			progress_bar.setProgress(0);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btn_wish_list) {
				// Tapping the tab already selected does nothing; otherwise the selection changes
				// before the request, so its response passes the isSelected check.
				if (!btn_wish_list.isSelected()) {
					initList();
					setWishLayout(v);
					callWishList(true);
					
				}
			} else if (v == btn_recommanded) {
				if (!btn_recommanded.isSelected()) {
					initList();
					setWishLayout(v);
					callRecommandList();
				}
			} else if (v == btn_signin) {
				if (!AppInfoUtils.isLogin(mContext)) {
					// Opens sign-in only for users who are not logged in.
					ActivityUtils.startActivity(mContext, SignInView.class, 2);
				}
			} else if (v== btn_question) {
				WishPrivateInfoPopup popup = new WishPrivateInfoPopup(mContext);
				popup.show();
			} else if (v == btn_move_top) {
				// Positions count the header as position 0.
				if (list_view.getFirstVisiblePosition() < 2) {
					list_view.smoothScrollToPosition(0);
				} else {
					list_view.smoothScrollBy(-list_view.getChildAt(0).getHeight() * list_view.getFirstVisiblePosition(), 50);
					new Handler().postDelayed(new Runnable() {
					     @Override public void run() {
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
			if (firstVisibleItem == 0) {
				btn_move_top.setVisibility(View.GONE);
			} else {
				btn_move_top.setVisibility(View.VISIBLE);
			}
			
			// Example: after one full page there are 17 items (header plus 16), 16 ≥ 8, so the
			// next page is requested once the first visible position reaches 12.
			if ((totalItemCount-1) >= (page_per/2) && firstVisibleItem >= (totalItemCount-5) && !isLoading) {
				if (btn_wish_list.isSelected()) {
					page++;
					isLoading = true;
					// Setting the tag here makes setListWishAdapter append the coming page instead
					// of rebuilding the adapter.
					list_view.setTag(TAG_LIST_PAGING);
					callWishList(false);
				}
			}
		}
	};
	
	private void doExecute(final String url, final Map<String, String> param, boolean isShowProgress) {
		// Paging passes false here, so loading more on scroll shows no progress.
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, isShowProgress);
		
		task.execute(new IServiceCallback() {
			@Override
			public void execute(DefaultHttpAsyncTask task) {
				if (task != null) {
					if (task.getResult() != null) {
						Map<String, String> result = task.getResult();
						
						if (url.equals(Defines.URL_WISH_LIST_WITH_PRIVATE)) {
							ArrayList<Map<String, String>> list = JsonParser.getProductList(result.get(Defines.JSON_LIST));
							setListWishAdapter(list);
							// Both tabs refresh the personal rate in the header from the same
							// response field.
							setPrivateRate(result.get(Defines.JSON_PRIVATE_RATE));
						} else if (url.equals(Defines.URL_RECOMMAND_LIST)) {
							ArrayList<Map<String, String>> list = JsonParser.getProductList(result.get(Defines.JSON_LIST));
							setListRecommendAdapter(list);
							setPrivateRate(result.get(Defines.JSON_PRIVATE_RATE));
						}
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
}
