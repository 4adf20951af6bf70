/*
 * Binds one product entry from a flat string map to a product cell and wires up its click. Every
 * value is looked up under a Defines key with idx appended, so one map can hold several products
 * under different suffixes. setData fills in texts and images. setUI then sets visibilities,
 * strike-through and currency marks from the ad, delivery, lowest-price, deploy and event flags,
 * and setPriceTextSize sizes the sale rate. The Top20 variants handle the rank badge and then
 * delegate. A click opens the product link and reports it to the server through doExecute.
 */
package kr.zenlarix.TimeSale.Utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.AdaptersVO.BaseProductViewVO;
import kr.zenlarix.TimeSale.AdaptersVO.Top20ViewVO;
import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.R;

public class AdapterCommonUtils {
	
	public static void setData(Context context, BaseProductViewVO v, Map<String, String> r, String idx) {
		v.getTxt_product_title().setText(r.get(Defines.PARAM_TITLE+idx));
		v.getTxt_product_desc().setText(r.get(Defines.PARAM_DESC+idx));
		v.getTxt_price().setText(r.get(Defines.PARAM_PRICE+idx));
		v.getTxt_dis_price().setText(r.get(Defines.PARAM_DISCOUNT_PRICE+idx));
		v.getTxt_sale_rate().setText(r.get(Defines.PARAM_SALE_RATE+idx));
		
		// Both images load through PicassoUtils, from the product and logo URLs stored under the
		// same suffix.
		PicassoUtils.setImage(context, v.getImg_product(), r.get(Defines.PARAM_IMG_URL+idx));
		PicassoUtils.setImage(context, v.getImg_logo(), r.get(Defines.PARAM_LOGO_IMG+idx));
	}
	
	/**
	 * Flags are tested with "1".equals, so a missing key counts as unset instead of throwing.
	 * Every branch sets visibility explicitly for the views it governs, so earlier binds leave no
	 * state behind.
	 */
	public static void setUI(final Context context, final BaseProductViewVO v, final Map<String, String> r, String idx) {
		//광고일때
		if("1".equals(r.get(Defines.PARAM_AD_FLAG+idx))) {
			// Ad rows keep only the title, description, images, sale-rate text and purchase price.
			// The sale-rate layout, event, logo, currency marks, delivery and sold-out labels are
			// hidden.
			v.getLayout_sale_rate().setVisibility(View.GONE);
			v.getLayout_event().setVisibility(View.GONE);
			v.getLayout_logo().setVisibility(View.GONE);
			v.getTxt_won().setVisibility(View.GONE);
			v.getTxt_dis_won().setVisibility(View.GONE);
			v.getTxt_delivery().setVisibility(View.GONE);
			v.getTxt_sold_out().setVisibility(View.GONE);
			// An event row bound to this cell before hid the purchase price.
			v.getTxt_dis_price().setVisibility(View.VISIBLE);
		//광고 아닐때
		}else {
			//판매율
			v.getLayout_sale_rate().setVisibility(View.VISIBLE);
			
			//전체 로고
			v.getLayout_logo().setVisibility(View.VISIBLE);
			
			//취소선 넣기
			v.getTxt_price().setPaintFlags(v.getTxt_price().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			//배송 정보 설정
			if("1".equals(r.get(Defines.PARAM_FREE_DELI+idx))) {
				// Free delivery takes precedence when both delivery flags are "1". With neither
				// flag set, the delivery label is hidden.
				v.getTxt_delivery().setVisibility(View.VISIBLE);
				v.getTxt_delivery().setText(context.getString(R.string.txt_free_delivery));
			}else if("1".equals(r.get(Defines.PARAM_DOMESTIC_DELI+idx))) {
				v.getTxt_delivery().setVisibility(View.VISIBLE);
				v.getTxt_delivery().setText(context.getString(R.string.txt_domestic_delivery));
			}else {
				v.getTxt_delivery().setVisibility(View.GONE);
			}
			
			//최저가 시
			if("1".equals(r.get(Defines.PARAM_LOWER_CHK+idx))) {
				// Lowest-price rows hide the list price and its mark and append " ~ " to the
				// purchase price. For example, "9900" becomes "9900 ~ ".
				v.getTxt_won().setVisibility(View.GONE);
				v.getTxt_price().setVisibility(View.GONE);
				v.getTxt_dis_won().setVisibility(View.VISIBLE);
				v.getTxt_dis_price().setText(r.get(Defines.PARAM_DISCOUNT_PRICE+idx) + " ~ ");
			
			//최저가 아닐시
			}else {
				v.getTxt_won().setVisibility(View.VISIBLE);
				v.getTxt_price().setVisibility(View.VISIBLE);
				v.getTxt_dis_won().setVisibility(View.VISIBLE);
			}
			
			//통화 적용
			String[] arrCurrency = new String[]{"₩", "$", "¥"};
			// Currency codes match case-insensitively, and CNY and JPY share the "¥" sign. Any
			// other code, or a missing one, leaves both marks with their previous text.
			if("KSW".equalsIgnoreCase(r.get(Defines.PARAM_CURRENCY+idx))) {
				v.getTxt_won().setText(arrCurrency[0]);
				v.getTxt_dis_won().setText(arrCurrency[0]);
			}else if("USD".equalsIgnoreCase(r.get(Defines.PARAM_CURRENCY+idx))) {
				v.getTxt_won().setText(arrCurrency[1]);
				v.getTxt_dis_won().setText(arrCurrency[1]);
			}else if("CNY".equalsIgnoreCase(r.get(Defines.PARAM_CURRENCY+idx))) {
				v.getTxt_won().setText(arrCurrency[2]);
				v.getTxt_dis_won().setText(arrCurrency[2]);
			}else if("JPY".equalsIgnoreCase(r.get(Defines.PARAM_CURRENCY+idx))) {
				v.getTxt_won().setText(arrCurrency[2]);
				v.getTxt_dis_won().setText(arrCurrency[2]);
			}
			
			//정가 0원 처리
			if(r.get(Defines.PARAM_PRICE+idx) != null 
			&& r.get(Defines.PARAM_PRICE+idx).length() > 0) {
				// This runs after the lowest-price branch, so a non-empty list price makes txt_won
				// visible. An empty or missing price hides it.
				v.getTxt_won().setVisibility(View.VISIBLE);
			}else {
				v.getTxt_won().setVisibility(View.GONE);
			}
			
			//구매가 0원 처리
			if(r.get(Defines.PARAM_DISCOUNT_PRICE+idx) != null 
			&& r.get(Defines.PARAM_DISCOUNT_PRICE+idx).length() > 0) {
				v.getTxt_dis_won().setVisibility(View.VISIBLE);
			}else {
				v.getTxt_dis_won().setVisibility(View.GONE);
			}
			
			//Deploy Flag 설정
			if("3".equals(r.get(Defines.PARAM_DEPLOY_FLAG+idx))) {
				// Deploy flag "3" puts the sold-out text and "4" the sale-done text on the same
				// label. Any other value hides the label.
				v.getTxt_sold_out().setText(context.getString(R.string.txt_sold_out));
				v.getTxt_sold_out().setVisibility(View.VISIBLE);
			}else if("4".equals(r.get(Defines.PARAM_DEPLOY_FLAG+idx))) {
				v.getTxt_sold_out().setText(context.getString(R.string.txt_sale_done));
				v.getTxt_sold_out().setVisibility(View.VISIBLE);
			}else {
				v.getTxt_sold_out().setVisibility(View.GONE);
			}
			
			//이벤트 시
			if("1".equals(r.get(Defines.PARAM_EVENT_FLAG+idx))) {
				
				//sale_rate 레이아웃 비활성화
				v.getLayout_sale_rate().setVisibility(View.INVISIBLE);
				
				//이벤트 문구 넣기
				v.getLayout_event().setVisibility(View.VISIBLE);
				
				//정가 가리기
				v.getTxt_won().setVisibility(View.INVISIBLE);
				// Event rows use INVISIBLE instead of GONE, so the prices and marks keep their
				// space in the layout while the event text shows.
				v.getTxt_price().setVisibility(View.INVISIBLE);
				
				//구매가 가리기
				v.getTxt_dis_won().setVisibility(View.INVISIBLE);
				v.getTxt_dis_price().setVisibility(View.INVISIBLE);
				
			}else {

				//sale_rate 레이아웃 활성화
				v.getLayout_sale_rate().setVisibility(View.VISIBLE);
				
				//이벤트 문구 가리기
				v.getLayout_event().setVisibility(View.GONE);
				
				//구매가 보이기
				v.getTxt_dis_won().setVisibility(View.VISIBLE);
				v.getTxt_dis_price().setVisibility(View.VISIBLE);
				
				//판매율 값에 따라 달라지기
				String rate = r.get(Defines.PARAM_SALE_RATE+idx);
				// A missing or empty rate counts as 0. Integer.parseInt throws
				// NumberFormatException on any other non-numeric text, such as "10%".
				int int_rate = 0;
				if(rate != null && !"".equals(rate)) {
					int_rate = Integer.parseInt(rate);
				}
				
				//특가
				if(int_rate < 0) {
					// A negative rate marks a special price: the special-price string replaces the
					// number, and the percent mark, list price and its currency mark are hidden.
					// For example, "-1" takes this branch, while "0" shows "0" with the percent
					// mark.
					v.getTxt_sale_rate().setText(context.getString(R.string.txt_special_price));
					v.getTxt_percent_mark().setVisibility(View.GONE);
					v.getTxt_won().setVisibility(View.GONE);
					v.getTxt_price().setVisibility(View.GONE);
					
				//일반
				}else {
					v.getTxt_sale_rate().setText(rate);
					v.getTxt_percent_mark().setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Parses the rate the same way setUI does. A negative rate gets 17dip text, and any other
	 * rate, including a missing one, gets 22dip.
	 */
	public static void setPriceTextSize(Context context, BaseProductViewVO v, Map<String, String> r, String idx) {
		String rate = r.get(Defines.PARAM_SALE_RATE+idx);
		int int_rate = 0;
		if(rate != null && !"".equals(rate)) {
			int_rate = Integer.parseInt(rate);
		}
		
		//특가
		if(int_rate < 0) {
			v.getTxt_sale_rate().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			
		//일반
		}else {
			v.getTxt_sale_rate().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		}
	}
	
	/**
	 * The listener captures the map and the suffix, so it reports the row as it was when bound.
	 * Each click first opens the link through Utils.sendToWebDefault, then posts the device and
	 * user ids from shared preferences together with the row's G_ID.
	 */
	public static void setOnClickListener(final Context context, View v, final Map<String, String> r, final String idx) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.sendToWebDefault(context, r.get(Defines.PARAM_LINK_URL+idx));
				
				Map<String, String> param = new HashMap<>();
				param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(context, Defines.SHARED_UUID));
				param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(context, Defines.SHARED_USER_ID));
				param.put(Defines.PARAM_G_ID, r.get(Defines.PARAM_G_ID+idx));
				// Ad rows go to the ad-click URL. Other rows add C_FLAG "1" and go to the CPC
				// count URL.
				if("1".equals(r.get(Defines.PARAM_AD_FLAG+idx))) {
					AdapterCommonUtils.doExecute(Defines.URL_AD_CLICK, param, context);
				}else {
					param.put(Defines.PARAM_C_FLAG, "1");
					AdapterCommonUtils.doExecute(Defines.URL_ADD_CPC_COUNT, param, context);
				}
			}
		});
	}
	
	
	/**
	 * The badge takes the row's list number under the same suffix before the common fields are
	 * filled in.
	 */
	public static void setDataTop20(Context context, Top20ViewVO v, Map<String, String> r, String idx) {
		v.getTxt_badge().setText(r.get(Defines.PARAM_LIST_NO+idx));
		setData(context, v, r, idx);
	}
	
	public static void setUITop20(Context context, Top20ViewVO v, Map<String, String> r, String idx) {
		// Top-20 ad rows hide the rank badge; the remaining views follow the common rules in
		// setUI.
		if("1".equals(r.get(Defines.PARAM_AD_FLAG+idx))) {
			v.getInclude_badge().setVisibility(View.GONE);
		}else {
			v.getInclude_badge().setVisibility(View.VISIBLE);
		}
		
		setUI(context, v, r, idx);
	}
	
	/**
	 * Sends the parameters by POST in a DefaultHttpAsyncTask. The callback only prints the result,
	 * labelled by which of the two URLs was called, and nothing is passed back to the caller.
	 */
	public static void doExecute(final String url, Map<String, String> param, final Context context) {
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(context, url, param, Defines.POST, false);
		task.execute(new IServiceCallback(){

			@Override
			public void execute(DefaultHttpAsyncTask task) {
				// A null task or result is ignored without output.
				if(task != null && task.getResult() != null) {
					Map<String, String> r = task.getResult();
					if(url.equals(Defines.URL_ADD_CPC_COUNT)) {
						System.out.println("cpc : " + r);
					}else if(url.equals(Defines.URL_AD_CLICK)) {
						System.out.println("ad : " + r);
					}
				}
			}
			
		});
	}

}
