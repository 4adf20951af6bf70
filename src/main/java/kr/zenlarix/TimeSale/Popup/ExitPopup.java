/*
 * Shows a dimmed exit dialog that advertises one product. setProductRow first builds a map from
 * shared-preference entries named by SHARED_EXIT_AD_INFO plus each parameter name. initViews then
 * binds the views, hands the map to AdapterSaleUtils for the more button, and fills the views
 * through setProductInfo and setPriceTextSize. Close restarts the IgawCommon session and
 * dismisses. Exit ends the session, dismisses and finishes all activities through ActivityUtils.
 */
package kr.zenlarix.TimeSale.Popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.IgawCommon;

import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.AdapterSaleUtils;
import kr.zenlarix.TimeSale.Utils.PicassoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

/******************************************************
* ExitPopup
* 설명 : 종료 시 팝업
******************************************************/
@SuppressLint("CutPasteId")
public class ExitPopup extends Dialog {

	private Context context;
	
	//view components
	private ImageView img_product;
	private ImageView img_logo;
	private TextView txt_won;
	private TextView txt_price;
	private TextView txt_dis_won;
	private TextView txt_dis_price;
	private TextView txt_product_title;
	private TextView txt_product_desc;
	private TextView txt_sale_rate;
	private TextView txt_percent_mark;
	private TextView txt_delivery;
	private TextView txt_sold_out;
	
	private View layout_sale_rate;
	private View layout_event;
	
	private ImageButton btn_close;
	private Button btn_more;
	private Button btn_exit;

	/**
	 * This map is keyed by Defines parameter names and built once per onCreate. The shop listener,
	 * setProductInfo, setPriceTextSize and the link branch of onClick all read it.
	 */
	private Map<String, String> row;
	
	public ExitPopup(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
    }
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		initViews(); 
	}

	/******************************************************
	 * InitViews
	 * 화면 변수를 초기화한다.
	 * 
	 ******************************************************/
	private void initViews() {
		// Must run first: the shop listener and setProductInfo both read row.
		setProductRow();
		
		img_product = (ImageView) findViewById(R.id.img_product);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		
		txt_won = (TextView) findViewById(R.id.txt_won);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_dis_won = (TextView) findViewById(R.id.txt_dis_won);
		txt_dis_price = (TextView) findViewById(R.id.txt_dis_price);
		txt_product_title = (TextView) findViewById(R.id.txt_product_title);
		txt_product_desc = (TextView) findViewById(R.id.txt_product_desc);
		txt_sale_rate = (TextView) findViewById(R.id.txt_sale_rate);
		txt_percent_mark = (TextView) findViewById(R.id.txt_percent_mark);
		txt_delivery = (TextView) findViewById(R.id.txt_delivery);
		txt_sold_out = (TextView) findViewById(R.id.txt_sold_out);
		
		layout_sale_rate = findViewById(R.id.layout_sale_rate);
		layout_event = findViewById(R.id.layout_event);
		
		btn_close = (ImageButton) findViewById(R.id.btn_close);
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		
		// Only close and exit are wired to this class's listener. btn_more gets its listener from
		// AdapterSaleUtils below.
		btn_close.setOnClickListener(onClickListener);
		btn_exit.setOnClickListener(onClickListener);
		
		AdapterSaleUtils.setOnClickShopListener(context, btn_more, row, ""); // 구매 버튼 리스너
		
		// This needs the views found above. Both calls read row, which setProductRow filled first.
		setProductInfo();
		setPriceTextSize(row);
	}
	
	/******************************************************
	 * SetProductRow
	 * 설명 : 상품정보 세팅함수 (SharedPreference 에서 상품 정보 얻어옴)
	 ******************************************************/
	private void setProductRow() {
		// Each value is read from a preference key formed by appending the parameter name to
		// SHARED_EXIT_AD_INFO. PARAM_REMAIN_TIME is not among the keys loaded.
		row = new HashMap<String, String>();
		row.put(Defines.PARAM_G_ID, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_G_ID));
		row.put(Defines.PARAM_IMG_URL, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_IMG_URL));
		row.put(Defines.PARAM_LOGO_IMG, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_LOGO_IMG));
		row.put(Defines.PARAM_PRICE, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_PRICE));
		row.put(Defines.PARAM_DISCOUNT_PRICE, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_DISCOUNT_PRICE));
		row.put(Defines.PARAM_TITLE, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_TITLE));
		row.put(Defines.PARAM_DESC, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_DESC));
		row.put(Defines.PARAM_SALE_RATE, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_SALE_RATE));
		row.put(Defines.PARAM_LINK_URL, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_LINK_URL));
		row.put(Defines.PARAM_DEPLOY_FLAG, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_DEPLOY_FLAG));
		row.put(Defines.PARAM_LOWER_CHK, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_LOWER_CHK));
		row.put(Defines.PARAM_CURRENCY, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_CURRENCY));
		row.put(Defines.PARAM_FREE_DELI, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_FREE_DELI));
		row.put(Defines.PARAM_DOMESTIC_DELI, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_DOMESTIC_DELI));
		row.put(Defines.PARAM_EVENT_FLAG, Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_EVENT_FLAG));
	}

	
	/******************************************************
	 * SetProductInfo
	 * 설명 : 상품정보 매핑함수
	 ******************************************************/
	private void setProductInfo() {
		//상품이미지
		PicassoUtils.setImage(context, img_product, row.get(Defines.PARAM_IMG_URL));
		//상점로고
		PicassoUtils.setImage(context, img_logo, row.get(Defines.PARAM_LOGO_IMG));
		//판매가격
		txt_price.setText(row.get(Defines.PARAM_PRICE));
		//상품가격 (할인적용된 가격)
		txt_dis_price.setText(row.get(Defines.PARAM_DISCOUNT_PRICE));
		//상품제목
		txt_product_title.setText(row.get(Defines.PARAM_TITLE));
		//상품설명
		txt_product_desc.setText(row.get(Defines.PARAM_DESC));
		
		// The strike-through flag is OR-ed in, so the paint flags already set on the view are
		// kept.
		txt_price.setPaintFlags(txt_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Free delivery is checked first, so when both flags are "1" only the free-delivery text
		// is shown. Any other values hide the label.
		if ("1".equals(row.get(Defines.PARAM_FREE_DELI))) {
			txt_delivery.setVisibility(View.VISIBLE);
			txt_delivery.setText(context.getString(R.string.txt_free_delivery));
		} else if ("1".equals(row.get(Defines.PARAM_DOMESTIC_DELI))) {
			txt_delivery.setVisibility(View.VISIBLE);
			txt_delivery.setText(context.getString(R.string.txt_domestic_delivery));
		} else {
			txt_delivery.setVisibility(View.GONE);
		}
		
		// When the lower-price flag is "1", the original price and its sign are hidden and a
		// suffix is added. For example, a discount price of "9900" shows as "9900 ~ ".
		if ("1".equals(row.get(Defines.PARAM_LOWER_CHK))) {
			txt_won.setVisibility(View.GONE);
			txt_price.setVisibility(View.GONE);
			txt_dis_won.setVisibility(View.VISIBLE);
			txt_dis_price.setText(row.get(Defines.PARAM_DISCOUNT_PRICE) + " ~ ");
		} else {
			txt_won.setVisibility(View.VISIBLE);
			txt_price.setVisibility(View.VISIBLE);
			txt_dis_won.setVisibility(View.VISIBLE);
		}
		
		//통화단위 setting
		String[] currency = {"₩", "$", "¥"};
		// The comparison ignores case. CNY and JPY both map to ¥. Any other code leaves the
		// layout's own text in both sign views.
		if ("KSW".equalsIgnoreCase(row.get(Defines.PARAM_CURRENCY))) { //한국
			txt_won.setText(currency[0]);
			txt_dis_won.setText(currency[0]);
		}else if ("USD".equalsIgnoreCase(row.get(Defines.PARAM_CURRENCY))) {  //미국
			txt_won.setText(currency[1]);
			txt_dis_won.setText(currency[1]);
		}else if ("CNY".equalsIgnoreCase(row.get(Defines.PARAM_CURRENCY))) {  //중국
			txt_won.setText(currency[2]);
			txt_dis_won.setText(currency[2]);
		}else if ("JPY".equalsIgnoreCase(row.get(Defines.PARAM_CURRENCY))) {  //일본
			txt_won.setText(currency[2]);
			txt_dis_won.setText(currency[2]);
		}
		
		
		// The visibility blocks run in order, and later ones override earlier ones. For example,
		// an event flag of "1" hides every price view no matter what was set here.
		if (row.get(Defines.PARAM_PRICE) != null && row.get(Defines.PARAM_PRICE).length() > 0) {
			txt_won.setVisibility(View.VISIBLE);
		} else {
			txt_won.setVisibility(View.GONE);
		}
		
		if (row.get(Defines.PARAM_DISCOUNT_PRICE) != null && row.get(Defines.PARAM_DISCOUNT_PRICE).length() > 0) {
			txt_dis_price.setVisibility(View.VISIBLE);
		} else {
			txt_won.setVisibility(View.GONE);
		}
		
		//이벤트 체크
		if ("1".equals(row.get(Defines.PARAM_EVENT_FLAG))) {
			// For an event, the sale-rate area becomes INVISIBLE, so it keeps its space, while the
			// event layout shows and all price views are hidden.
			layout_sale_rate.setVisibility(View.INVISIBLE);
			layout_event.setVisibility(View.VISIBLE);
			txt_won.setVisibility(View.GONE);
			txt_price.setVisibility(View.GONE);
			txt_dis_won.setVisibility(View.GONE);
			txt_dis_price.setVisibility(View.GONE);
		} else {
			layout_sale_rate.setVisibility(View.VISIBLE);
			layout_event.setVisibility(View.GONE);
			txt_dis_won.setVisibility(View.VISIBLE);
			txt_dis_won.setVisibility(View.VISIBLE);
			
			//판매가
			String rate = row.get(Defines.PARAM_SALE_RATE);
			// A missing or empty rate parses as 0 and shows as a normal rate. A non-numeric rate
			// makes Integer.parseInt throw NumberFormatException.
			int sale_rate = 0;
			if (rate != null && !"".equals(rate)) {
				sale_rate = Integer.parseInt(rate);
			}
			
			//판매가 체크 (0보다 작으면 가격 특가로 표시)
			if (sale_rate < 0) {
				txt_sale_rate.setText(context.getString(R.string.txt_special_price));
				txt_percent_mark.setVisibility(View.GONE);
				txt_won.setVisibility(View.GONE);
				txt_price.setVisibility(View.GONE);
			} else {
				txt_sale_rate.setText(rate);
				txt_sale_rate.setVisibility(View.VISIBLE);
				txt_won.setVisibility(View.VISIBLE);
				txt_won.setVisibility(View.VISIBLE);
			}
		}

		
		//sold out
		if ("3".equals(row.get(Defines.PARAM_DEPLOY_FLAG))) { //sold out
			txt_sold_out.setText(context.getString(R.string.txt_sold_out));
			txt_sold_out.setVisibility(View.VISIBLE);
		} else if("4".equals(row.get(Defines.PARAM_DEPLOY_FLAG))) { //sale done
			txt_sold_out.setText(context.getString(R.string.txt_sale_done));
			txt_sold_out.setVisibility(View.VISIBLE);
		} else {
			// Because setProductRow never stores PARAM_REMAIN_TIME, this lookup gives null here
			// and the label is hidden. A numeric value above 0 hides it, and 0 or below shows it.
			if (row.get(Defines.PARAM_REMAIN_TIME) != null && Utils.isNumbericString(row.get(Defines.PARAM_REMAIN_TIME))) {
				if (Long.parseLong(row.get(Defines.PARAM_REMAIN_TIME)) > 0)	{ 
					txt_sold_out.setVisibility(View.GONE);
				} else { //남은시간 없을경우(종료)
					txt_sold_out.setVisibility(View.VISIBLE);
				} 
			} else { //남은시간 없을경우
				txt_sold_out.setVisibility(View.GONE);
			}
		}
	}
	
	/******************************************************
	 * SetPriceTextSize
	 * @param row 
	 * 설명 : 가격정보 텍스트 사이즈 세팅
	 ******************************************************/
	private void setPriceTextSize(Map<String, String> row) {
		// Same parsing as setProductInfo: 21 dp for the special-price label, 28 dp for a number.
		String rate = row.get(Defines.PARAM_SALE_RATE);
		// Both checks must agree: a negative rate gets the special-price label in setProductInfo
		// and the smaller 21 dp size here.
		int sale_rate = 0;
		if (rate != null && !"".equals(rate)) {
			sale_rate = Integer.parseInt(rate);
		}
		
		//판매가 체크 (0보다 작으면 TextSize 작게)
		if (sale_rate < 0) {
			txt_sale_rate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
		} else {
			txt_sale_rate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
		}
	}
	
	/******************************************************
	 * OnClickListener
	 * ButtonClick에 대한 이벤트를 받는 리스너
	 * 
	 ******************************************************/
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			if (v == btn_more) {	//더 둘러보기
				// The session is ended before dismissing, and the stored link is then opened in
				// the default web handler.
				IgawCommon.endSession();
				dismiss();
				Utils.sendToWebDefault(context, row.get(Defines.PARAM_LINK_URL));
			
			} else if (v == btn_exit) { 	//종료하기
				IgawCommon.endSession();
				dismiss();
				// Ends the session, closes the dialog, and then finishes all activities, which
				// ends the app's screens.
				ActivityUtils.finishAllActivities();
			
			} else if (v == btn_close) {	//닫기
				// Closing restarts the IgawCommon session and only dismisses, so the app stays
				// open.
				IgawCommon.startSession(context);
				dismiss();
			} 
		}
	};
}
