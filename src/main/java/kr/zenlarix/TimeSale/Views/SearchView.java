/*
 * Runs a search screen that returns one of three kinds of choice to the activity that opened it: a
 * sort order, a product category or a typed keyword. Each order and category button carries a code
 * and a display name as view tags, set once by setCodeTag; the shared click listener reads them
 * back and passes them to finishActivity. finishActivity packs order, category, keyword and title
 * into a RESULT_OK Intent, with the unused fields as empty strings. Focusing the search field
 * swaps the cancel button for a clear button and shows a blocking overlay, and tapping the overlay
 * undoes that. Cancel, back and the bottom area close the screen without setting a result.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;

public class SearchView extends DefaultActivity {
	private Context mContext;
	/**
	 * String resource ids serve only as keys for View.setTag(int, Object), which requires resource
	 * ids as keys; their text is never read here.
	 */
	private final int		TAG_CODE		= R.string.code;
	private final int		TAG_NAME		= R.string.name;
	
	//Component Views
	private Button          btn_cancel;
	private ImageButton     btn_clear;
	private EditText        edit_search;
	private View            view_block;
	private View            view_bottom;
	
	private Button          btn_favorite;
	private Button          btn_deadline;
	private Button          btn_today_open;
	
	private Button          btn_fashion;
	private Button          btn_beauty;
	private Button          btn_food;
	private Button          btn_kids;
	private Button          btn_living;
	private Button          btn_digital;
	private Button          btn_car;
	private Button          btn_ticket;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
        super.onCreate(savedInstanceState);
        initViews(R.layout.view_search);
    }
	
	@Override
	protected void initViews(int resLayout){
		// The lookups below assume the base initViews made resLayout the content view; otherwise
		// findViewById returns null and the listener calls throw.
		super.initViews(resLayout);
		
		btn_cancel		= (Button) findViewById(R.id.btn_cancel);
		btn_clear		= (ImageButton) findViewById(R.id.btn_clear);
		edit_search		= (EditText) findViewById(R.id.edit_search);
		view_block		= findViewById(R.id.view_block);
		view_bottom		= findViewById(R.id.view_bottom);
		
		btn_favorite	= (Button) findViewById(R.id.btn_favorite);
		btn_deadline	= (Button) findViewById(R.id.btn_deadline);
		btn_today_open	= (Button) findViewById(R.id.btn_today_open);
		
		btn_fashion		= (Button) findViewById(R.id.btn_fashion);
		btn_beauty		= (Button) findViewById(R.id.btn_beauty);
		btn_food		= (Button) findViewById(R.id.btn_food);
		btn_kids		= (Button) findViewById(R.id.btn_kids);
		btn_living		= (Button) findViewById(R.id.btn_living);
		btn_digital		= (Button) findViewById(R.id.btn_digital);
		btn_car			= (Button) findViewById(R.id.btn_car);
		btn_ticket		= (Button) findViewById(R.id.btn_ticket);
		
		btn_cancel.setOnClickListener(onClickListener);
		btn_clear.setOnClickListener(onClickListener);
		btn_favorite.setOnClickListener(onClickListener);
		btn_deadline.setOnClickListener(onClickListener);
		btn_today_open.setOnClickListener(onClickListener);
		btn_fashion.setOnClickListener(onClickListener);
		btn_beauty.setOnClickListener(onClickListener);
		btn_food.setOnClickListener(onClickListener);
		btn_kids.setOnClickListener(onClickListener);
		btn_living.setOnClickListener(onClickListener);
		btn_digital.setOnClickListener(onClickListener);
		btn_car.setOnClickListener(onClickListener);
		btn_ticket.setOnClickListener(onClickListener);
		
		view_bottom.setOnClickListener(onClickListener);
		
		view_block.setOnTouchListener(onTouchListener);
		
		edit_search.setOnFocusChangeListener(onFocusChangeListener);
		edit_search.setOnEditorActionListener(onEditorActionListener);
		
		// This must follow the lookups above, because it writes tags onto the buttons just found.
		setCodeTag();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// The 0 means no enter animation for the screen underneath, and only the exit animation
		// plays.
		overridePendingTransition(0, R.anim.top_out_reverse);
	}
	
	private void setCodeTag(){
		// Order buttons get the codes "1" to "3" for PARAM_ORDER. Category codes may hold several
		// comma-separated codes in one string, such as "M,H" for food, which are passed on
		// unchanged.
		btn_favorite.setTag(TAG_CODE	, "1");
		btn_favorite.setTag(TAG_NAME	, getString(R.string.txt_order_by_favorite));
		
		btn_deadline.setTag(TAG_CODE	, "2");
		btn_deadline.setTag(TAG_NAME	, getString(R.string.txt_order_by_deadline));
		
		btn_today_open.setTag(TAG_CODE	, "3");
		btn_today_open.setTag(TAG_NAME	, getString(R.string.txt_order_by_today_open));
		
		btn_fashion.setTag(TAG_CODE		, "F,A");
		btn_fashion.setTag(TAG_NAME		, getString(R.string.txt_fashion));
		
		btn_beauty.setTag(TAG_CODE		, "C");
		btn_beauty.setTag(TAG_NAME		, getString(R.string.txt_beauty));
		
		btn_food.setTag(TAG_CODE		, "M,H");
		btn_food.setTag(TAG_NAME		, getString(R.string.txt_food));
		
		btn_kids.setTag(TAG_CODE		, "B");
		btn_kids.setTag(TAG_NAME		, getString(R.string.txt_kids));
		
		btn_living.setTag(TAG_CODE		, "L,D");
		btn_living.setTag(TAG_NAME		, getString(R.string.txt_living));
		
		btn_digital.setTag(TAG_CODE		, "V,S");
		btn_digital.setTag(TAG_NAME		, getString(R.string.txt_digital));
		
		btn_car.setTag(TAG_CODE			, "Z,T");
		btn_car.setTag(TAG_NAME			, getString(R.string.txt_car));
		
		btn_ticket.setTag(TAG_CODE		, "K");
		btn_ticket.setTag(TAG_NAME		, getString(R.string.txt_ticket));
	}
	
	/**
	 * Each caller fills only one of order, category or keyword and passes "" for the others. For
	 * example, the deadline button yields order "2", category "", keyword "" and the deadline
	 * label as title.
	 */
	private void finishActivity(String order, String category, String keyword, String title) {
		Intent data = new Intent();
		
		data.putExtra(Defines.PARAM_ORDER		, order);
		data.putExtra(Defines.PARAM_CATEGORY	, category);
		data.putExtra(Defines.PARAM_SEARCH		, keyword);
		data.putExtra(Defines.PARAM_TITLE		, title);
		
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(0, R.anim.top_out_reverse);
	}
	
	/*****************************************************************
	 * ### Listener
	 *****************************************************************/
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus decides which of cancel and clear is shown. The overlay is visible only while
			// the field has focus, so touches outside the field land on it.
			if(v == edit_search){
				if(hasFocus){
					btn_cancel.setVisibility(View.GONE);
					btn_clear.setVisibility(View.VISIBLE);
					edit_search.setSelected(true);
					view_block.setVisibility(View.VISIBLE);
				}else{
					btn_cancel.setVisibility(View.VISIBLE);
					btn_clear.setVisibility(View.GONE);
					edit_search.setSelected(false);
					view_block.setVisibility(View.GONE);
				}
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == btn_cancel){
				// 검색 취소
				finish();
				overridePendingTransition(0, R.anim.top_out_reverse);
			}else if(v == btn_clear){
				// 검색어 처리
				if(edit_search.getText().length()<=0){
					Utils.hideSoftKeyboard(mContext);
					btn_cancel.setVisibility(View.VISIBLE);
					btn_clear.setVisibility(View.GONE);
					edit_search.setSelected(false);
					edit_search.clearFocus();
					view_block.setVisibility(View.GONE);
				}else{
					edit_search.setText("");
				}
			}else if(v == btn_favorite || v == btn_deadline || v == btn_today_open ){
				// 정렬 순서 전달
				finishActivity(v.getTag(TAG_CODE).toString(), "", "", v.getTag(TAG_NAME).toString());
			}else if(v == btn_fashion || v == btn_beauty || v == btn_food || v == btn_kids
					|| v == btn_living || v == btn_digital || v == btn_car || v == btn_ticket){
				// 카테고리 전달
				finishActivity("", v.getTag(TAG_CODE).toString(), "", v.getTag(TAG_NAME).toString());
			}else if(v == view_bottom){
				finish();
				overridePendingTransition(0, R.anim.top_out_reverse);
			}
			
			
			
		}
	};
	
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(v == view_block){
				// Acting only on ACTION_UP dismisses once per tap, not on each move event. The
				// steps match the clear button's empty-field branch.
				if(event.getAction() == MotionEvent.ACTION_UP){
					Utils.hideSoftKeyboard(mContext);
					edit_search.clearFocus();
					btn_cancel.setVisibility(View.VISIBLE);
					btn_clear.setVisibility(View.GONE);
					edit_search.setSelected(false);
					view_block.setVisibility(View.GONE);
				}
			}
			// Returning false leaves the touch unconsumed, so other handling of the event can
			// still run.
			return false;
		}
		
	};
	
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action triggers this, because actionId and event are not checked. Empty
			// text shows a toast and the screen stays open; otherwise the keyword is returned with
			// the search label as title.
			if(v.getText().toString().length() <= 0){
				Utils.showCustomToast(mContext, "검색어를 입력해 주세요.");
			}else{
				finishActivity("", "", edit_search.getText().toString(), getString(R.string.txt_search));
			}
			// Returning false leaves the action unconsumed, so the platform's default handling of
			// it still runs after the checks above.
			return false;
		}
	};
}
