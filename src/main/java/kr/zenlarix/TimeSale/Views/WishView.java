/*
 * Shows the basket screen: a product list that switches between two tabs, plus a progress bar for
 * the rate the server returns. initViews finds the views, adds a header row holding a placeholder,
 * wires the click and scroll listeners, and then requests the wish tab. The selected state of
 * btn_wish_list and btn_recommanded records which tab is active, and the click handler reads it to
 * decide whether to send a new request. doExecute posts the request; its callback hands the parsed
 * list to setListAdapter and the rate to setPrivateRate. onScrollChanged runs after the first
 * layout and on every scroll, moving the sticky bar and the top block.
 */
package kr.zenlarix.TimeSale.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Adapters.WishListAdapter;
import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Http.JsonParser;
import kr.zenlarix.TimeSale.Popup.ExitPopup;
import kr.zenlarix.TimeSale.Popup.WishPrivateInfoPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.AppInfoUtils;
import kr.zenlarix.TimeSale.Utils.PicassoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.Widgets.ExpandableListView;
import kr.zenlarix.TimeSale.Widgets.RoundTransform;

/**
 * 바구니
 * 
 * 
 * 바구니의 항목을 보여준다.
 * 찜리스트와 추천 리스트로 나뉜다
 *
 */
public class WishView extends DefaultActivity {

	/**
	 * This activity itself, passed as the context to the utilities, popups and HTTP task.
	 */
	private Context mContext = this;

	private ImageButton btn_wish_list, btn_recommanded, btn_signin, btn_question;
	private TextView txt_personal_percent;
	private ProgressBar progress_bar;
	private ExpandableListView list_view;
	
	/**
	 * layout_item_top moves at half the scroll speed, while layout_sticky follows the header
	 * placeholder until it pins at the top.
	 */
	private LinearLayout layout_item_top, layout_sticky;

	private LinearLayout layout_signin, layout_profile;
	private ImageView img_profile;
	private TextView txt_user_id;

	// placeholder
	private View mPlaceholderView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// inintialize views
		initViews(R.layout.view_wish);

		ActivityUtils.finishAllActivitiesWithoutTop();
	}

	/**
	 * super is never called, so back never closes this screen directly; it only opens the exit
	 * popup.
	 */
	@Override
	public void onBackPressed() {
		ExitPopup popup = new ExitPopup(mContext);
		popup.show();
	}
	
	@SuppressLint("InflateParams")
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		
		/*--------------------*
		 * find views
		 *--------------------*/
		btn_wish_list = (ImageButton) findViewById(R.id.btn_wish_list);
		btn_recommanded = (ImageButton) findViewById(R.id.btn_recommanded);
		btn_signin = (ImageButton) findViewById(R.id.btn_signin);
		btn_question = (ImageButton) findViewById(R.id.btn_question);

		txt_personal_percent = (TextView) findViewById(R.id.txt_personal_percent);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

		list_view = (ExpandableListView) findViewById(R.id.list_view);
		layout_item_top = (LinearLayout) findViewById(R.id.layout_item_top);
		layout_sticky = (LinearLayout) findViewById(R.id.layout_sticky);

		layout_signin = (LinearLayout) findViewById(R.id.layout_signin);
		layout_profile = (LinearLayout) findViewById(R.id.layout_profile);
		img_profile = (ImageView) findViewById(R.id.img_profile);
		txt_user_id = (TextView) findViewById(R.id.txt_user_id);
		
		// add placeholder
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent and then added to the list. Its placeholder
		// child marks where layout_sticky should sit while the header is on screen.
		View view = inflater.inflate(R.layout.top_layout, null);
		mPlaceholderView = view.findViewById(R.id.placeholder);
		list_view.addHeaderView(view);
		
		/*--------------------*
		 * set event
		 *--------------------*/
		btn_wish_list.setOnClickListener(onClickListener);
		btn_recommanded.setOnClickListener(onClickListener);
		btn_signin.setOnClickListener(onClickListener);
		btn_question.setOnClickListener(onClickListener);
		
		// Starts on the wish tab to match the callWishList call at the end of this method.
		// Clicking an already selected tab does not trigger a new request.
		btn_wish_list.setSelected(true);
		
		// scroll event		
		list_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Sets the sticky and top positions once after the first layout, before
						// any scroll event arrives. The listener then removes itself, using the
						// API 16 method name where it exists and the older name otherwise.
						onScrollChanged();

						ViewTreeObserver obs = list_view.getViewTreeObserver();

						if (Build.VERSION.SDK_INT >= 16)
							obs.removeOnGlobalLayoutListener(this);
						else
							obs.removeGlobalOnLayoutListener(this);
							
					}
				});

		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs on every scroll step, so both translations track the list continuously.
				onScrollChanged();
			}
		});

		
		/*--------------------*
		 * set defaults
		 *--------------------*/
		AppInfoUtils.isLogin(mContext);
		
		// The login state is drawn before the first list request goes out.
		setLoginState();
		callWishList();
	}
	
	@SuppressLint("NewApi")
	private void onScrollChanged() {
		
		int scrollY = 0;
		
		// The first visible child's top is zero or negative once the list scrolls, and it serves
		// as the scroll offset. An empty list gives 0.
		View c = list_view.getChildAt(0);
		
		if (c == null) {
			scrollY = 0;
		} else {
			scrollY = c.getTop();
		}
		
		// Only while the header row is the first visible position; past it, both translations keep
		// their last values. Example: placeholder top 300 and header top -120 give sticky 180 and
		// top block -60. With header top -400, max(0, -100) gives 0, so the sticky bar pins at the
		// top.
		if(list_view.getFirstVisiblePosition() == 0) {
			layout_sticky.setTranslationY(Math.max(0, mPlaceholderView.getTop() + scrollY));
			// header scrolls at half speed
			layout_item_top.setTranslationY(scrollY / 2);
		}		
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == btn_wish_list) {

				// Tab clicks send a request only when the tab changes.
				if (!btn_wish_list.isSelected()) {
					setWishLayout(v);
					callWishList();
				}

			} else if (v == btn_recommanded) {

				if (!btn_recommanded.isSelected()) {
					setWishLayout(v);
					callRecommandList();
				}

			} else if (v == btn_signin) {

				// Opens sign-in only for users who are not logged in; clicking while logged in
				// does nothing.
				if (!AppInfoUtils.isLogin(mContext))
					ActivityUtils.startActivity(mContext, SignInView.class, 2);

			}else if(v == btn_question) {
				
				WishPrivateInfoPopup popup = new WishPrivateInfoPopup(mContext);
				popup.show();
				
			}
		}
	};
	
	/**
	 * Any view other than btn_wish_list selects the recommended tab; only the two tab buttons
	 * reach this method.
	 */
	private void setWishLayout(View v) {
		
		if(v == btn_wish_list) {
			
			btn_wish_list.setSelected(true);
			btn_recommanded.setSelected(false);
			
		} else {
			
			btn_wish_list.setSelected(false);
			btn_recommanded.setSelected(true);
		}
	}
	
	private void callWishList() {

		Map<String, String> param = new HashMap<String, String>();
		// Device UUID and user id come from shared preferences; callRecommandList sends the same
		// two parameters to a different URL.
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		
		doExecute(Defines.URL_WISH_LIST_WITH_PRIVATE, param);
	}

	private void callRecommandList() {

		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		
		doExecute(Defines.URL_RECOMMAND_LIST, param);
	}

	private void setListAdapter(String url, ArrayList<Map<String, String>> list) {
		
		// Each response builds a new WishListAdapter from the grouped rows and replaces the
		// previous adapter. The sticky bar is made visible once a list has been set.
		if (url.equals(Defines.URL_WISH_LIST_WITH_PRIVATE)) {

			ArrayList<Map<String, String>> mList = JsonParser.parseListForTwoItems(list);

			WishListAdapter adapter = new WishListAdapter(mContext, R.layout.item_else, mList);
			list_view.setAdapter(adapter);

		} else {

			ArrayList<Map<String, String>> mList = JsonParser.parseListForTwoItems(list);

			WishListAdapter adapter = new WishListAdapter(mContext, R.layout.item_else, mList);
			list_view.setAdapter(adapter);
		}

		layout_sticky.setVisibility(View.VISIBLE);
	}

	private void setLoginState() {
		
		if (AppInfoUtils.isLogin(mContext)) {
			
			layout_signin.setVisibility(View.INVISIBLE);
			layout_profile.setVisibility(View.VISIBLE);
			RoundTransform transform = new RoundTransform();
			
			PicassoUtils.setImage(mContext, img_profile, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_PROFILE_URL), transform);
			txt_user_id.setText(Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_NAME));
			
		} else {
			layout_signin.setVisibility(View.VISIBLE);
			layout_profile.setVisibility(View.GONE);
		}
	}
	
	private void setPrivateRate(String rate) {
		
		// Text that isNumbericString accepts is shown as given and used as the progress value,
		// e.g. "45" gives 45% and progress 45. Anything else shows 0% with progress 0.
		if (Utils.isNumbericString(rate)) {
			
			int numRate = Integer.parseInt(rate);
			
			txt_personal_percent.setText(rate + "%");
			progress_bar.setProgress(numRate);
			
		} else {
			
			txt_personal_percent.setText("0%");
			progress_bar.setProgress(0);
		}		
	}
	
	private void doExecute(final String url, final Map<String, String> param) {

		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, true);

		task.execute(new IServiceCallback() {

			@Override
			public void execute(DefaultHttpAsyncTask task) {

				// When the task or its result is null, nothing changes, so the list and rate keep
				// their previous values.
				if (task != null && task.getResult() != null) {

					Map<String, String> result = task.getResult();

					// The url captured by this call picks the branch. Both known URLs set the list
					// and the rate, and any other url is ignored.
					if (url.equals(Defines.URL_WISH_LIST_WITH_PRIVATE)) {
						
						setListAdapter(url, JsonParser.getProductList(result.get(Defines.JSON_LIST)));
						setPrivateRate(result.get(Defines.JSON_PRIVATE_RATE));

					} else if (url.equals(Defines.URL_RECOMMAND_LIST)) {

						setListAdapter(url, JsonParser.getProductList(result.get(Defines.JSON_LIST)));
						setPrivateRate(result.get(Defines.JSON_PRIVATE_RATE));
					}
				}
			}
		});
	}
}
