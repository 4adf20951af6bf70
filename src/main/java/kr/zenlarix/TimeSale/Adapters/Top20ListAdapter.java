/*
 * Binds a ranked product list to a ListView, with three row layouts chosen by position and item
 * content. Position 0 gets a single large product card, items holding the ad key get a banner ad
 * row, and every other item fills a two-slot row from keys suffixed "1" and "2". Recycled rows
 * carry a keyed tag naming their layout, so a row of the wrong kind is inflated anew instead of
 * being rebound. For each product slot, getView collects that slot's child views into a
 * Top20ViewVO and passes it through AdapterCommonUtils in a fixed order: data, UI, price text
 * size, then click handler.
 */
package kr.zenlarix.TimeSale.Adapters;

import android.content.Context;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Map;

import kr.zenlarix.TimeSale.AdaptersVO.Top20ViewVO;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.AdapterCommonUtils;
import kr.zenlarix.TimeSale.Views.Top20View;

public class Top20ListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Map<String, String>> mList;
	private LayoutInflater mInflater;
	private int resLayout;
	/**
	 * A single instance shared by all ad rows; each bind of an ad row overwrites its adView, so it
	 * only ever points at the most recently bound banner.
	 */
	Top20View top20View =  new Top20View();
	
	/**
	 * The inflater is fetched once here and reused by every getView call. The list is kept by
	 * reference, not copied, so changes made by the caller show up once the adapter is refreshed.
	 */
	public Top20ListAdapter(Context context, int resLayout, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.resLayout = resLayout;
		
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView asks for no rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so an id changes whenever items are inserted or removed
		// above it.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ListView hands back an old row as convertView when it can. A row inflated here from
		// resLayout carries no tag under the app_name key unless that layout sets one, so the
		// branches below then replace it.
		View row = convertView;
		if(row == null) {
			row = mInflater.inflate(resLayout, parent, false);
		}
		
		// Assumes position is below getCount(); a null list would have produced a count of zero,
		// so getView is not reached.
		Map<String, String> item = mList.get(position);
		
		// The tag records which layout a recycled view holds; re-inflate on mismatch
		if(position == 0) {
			
			// A recycled ad row or two-product row lacks the "top" tag and is discarded, because
			// the large card's view ids would not be found in it.
			if(!("top").equals(row.getTag(R.string.app_name))) {
				row = mInflater.inflate(R.layout.item_top20_1st, parent, false);
				row.setTag(R.string.app_name, "top");
			}
			
			// A fresh VO is built on every bind. Its fields point into whichever row is returned,
			// so the utility calls below write straight into the visible views.
			Top20ViewVO vo = new Top20ViewVO();
			vo.setTxt_product_title((TextView) ViewHolder.get(row, R.id.txt_product_title));
			vo.setTxt_product_desc((TextView) ViewHolder.get(row, R.id.txt_product_desc));
			vo.setTxt_won((TextView) ViewHolder.get(row, R.id.txt_won));
			vo.setTxt_dis_won((TextView) ViewHolder.get(row, R.id.txt_dis_won));
			vo.setTxt_price((TextView) ViewHolder.get(row, R.id.txt_price));
			vo.setTxt_dis_price((TextView) ViewHolder.get(row, R.id.txt_dis_price));
			vo.setTxt_badge((TextView) ViewHolder.get(row, R.id.txt_badge1));
			vo.setTxt_delivery((TextView) ViewHolder.get(row, R.id.txt_delivery));
			vo.setTxt_sale_rate((TextView) ViewHolder.get(row, R.id.txt_sale_rate));
			vo.setTxt_percent_mark((TextView) ViewHolder.get(row, R.id.txt_percent_mark));
			vo.setTxt_sold_out((TextView) ViewHolder.get(row, R.id.txt_sold_out));
			vo.setLayout_sale_rate(ViewHolder.get(row, R.id.layout_sale_rate));
			vo.setLayout_event(ViewHolder.get(row, R.id.layout_event));
			vo.setImg_product((ImageView) ViewHolder.get(row, R.id.img_product));
			vo.setImg_logo((ImageView) ViewHolder.get(row, R.id.img_logo));
			vo.setInclude_badge(ViewHolder.get(row, R.id.include_badge_1st));
			vo.setLayout_logo((RelativeLayout) ViewHolder.get(row, R.id.layout_logo));
			// Set explicitly every time, since a recycled row may have had the badge hidden.
			vo.getInclude_badge().setVisibility(View.VISIBLE);
			
			// The same suffix "1" is passed to all four calls, so each one reads this card's
			// values from the keys ending in "1".
			AdapterCommonUtils.setDataTop20(context, vo, item, "1");
			AdapterCommonUtils.setUITop20(context, vo, item, "1");
			AdapterCommonUtils.setPriceTextSize(context, vo, item, "1");
			AdapterCommonUtils.setOnClickListener(context, row, item, "1");
			
		} else {
			// Any non-null value under the ad key marks the row as an ad, whatever the value is;
			// such rows skip product binding entirely.
			if(item.get(Defines.PARAM_AD_ADMOP) != null) {
				if(!("ad_admop").equals(row.getTag(R.string.app_name))) {
					row = mInflater.inflate(R.layout.item_ad_admop, parent, false);
					row.setTag(R.string.app_name, "ad_admop");
				}
	        	// The device id is only checked for null; when it is null, no ad request is made
	        	// and the ad row stays as inflated or recycled.
	        	String android_id = Settings.Secure.getString(context.getContentResolver(), 
	        			Settings.Secure.ANDROID_ID); 
	        	if (android_id !=  null) {
	        		
		        AdRequest adRequest = new AdRequest.Builder()
		        .build();
		    	
		    	    if (adRequest != null) {
		    	       // Start loading the ad in the background.
		    	    	top20View.adView = (AdView) row.findViewById(R.id.adView);
		    	    	top20View.adView.loadAd(adRequest);
		    	    }        	
		        }        	
			} else {
				// Rows for positions after 0 hold two products side by side; the first reads keys
				// ending in "1" and the second keys ending in "2".
				if(!("else").equals(row.getTag(R.string.app_name))) {
					row = mInflater.inflate(R.layout.item_else, parent, false);
					row.setTag(R.string.app_name, "else");
				}
				
				Top20ViewVO vo1st = new Top20ViewVO();
				vo1st.setTxt_product_title((TextView) ViewHolder.get(row, R.id.txt_product_title1));
				vo1st.setTxt_product_desc((TextView) ViewHolder.get(row, R.id.txt_product_desc1));
				vo1st.setTxt_won((TextView) ViewHolder.get(row, R.id.txt_won1));
				vo1st.setTxt_dis_won((TextView) ViewHolder.get(row, R.id.txt_dis_won1));
				vo1st.setTxt_price((TextView) ViewHolder.get(row, R.id.txt_price1));
				vo1st.setTxt_dis_price((TextView) ViewHolder.get(row, R.id.txt_dis_price1));
				vo1st.setTxt_badge((TextView) ViewHolder.get(row, R.id.txt_badge1));
				vo1st.setTxt_delivery((TextView) ViewHolder.get(row, R.id.txt_delivery1));
				vo1st.setTxt_sale_rate((TextView) ViewHolder.get(row, R.id.txt_sale_rate1));
				vo1st.setTxt_percent_mark((TextView) ViewHolder.get(row, R.id.txt_percent_mark1));
				vo1st.setTxt_sold_out((TextView) ViewHolder.get(row, R.id.txt_sold_out1));
				vo1st.setLayout_sale_rate(ViewHolder.get(row, R.id.layout_sale_rate1));
				vo1st.setLayout_event(ViewHolder.get(row, R.id.layout_event1));
				vo1st.setImg_product((ImageView) ViewHolder.get(row, R.id.img_product1));
				vo1st.setImg_logo((ImageView) ViewHolder.get(row, R.id.img_logo1));
				// The first slot uses the same badge include id as the top card, while the second
				// slot uses include_badge_2nd.
				vo1st.setInclude_badge(ViewHolder.get(row, R.id.include_badge_1st));
				vo1st.setLayout_logo((RelativeLayout) ViewHolder.get(row, R.id.layout_logo1));
				
				Top20ViewVO vo2nd = new Top20ViewVO();
				vo2nd.setTxt_product_title((TextView) ViewHolder.get(row, R.id.txt_product_title2));
				vo2nd.setTxt_product_desc((TextView) ViewHolder.get(row, R.id.txt_product_desc2));
				vo2nd.setTxt_won((TextView) ViewHolder.get(row, R.id.txt_won2));
				vo2nd.setTxt_dis_won((TextView) ViewHolder.get(row, R.id.txt_dis_won2));
				vo2nd.setTxt_price((TextView) ViewHolder.get(row, R.id.txt_price2));
				vo2nd.setTxt_dis_price((TextView) ViewHolder.get(row, R.id.txt_dis_price2));
				vo2nd.setTxt_badge((TextView) ViewHolder.get(row, R.id.txt_badge2));
				vo2nd.setTxt_delivery((TextView) ViewHolder.get(row, R.id.txt_delivery2));
				vo2nd.setTxt_sale_rate((TextView) ViewHolder.get(row, R.id.txt_sale_rate2));
				vo2nd.setTxt_percent_mark((TextView) ViewHolder.get(row, R.id.txt_percent_mark2));
				vo2nd.setTxt_sold_out((TextView) ViewHolder.get(row, R.id.txt_sold_out2));
				vo2nd.setLayout_sale_rate(ViewHolder.get(row, R.id.layout_sale_rate2));
				vo2nd.setLayout_event(ViewHolder.get(row, R.id.layout_event2));
				vo2nd.setImg_product((ImageView) ViewHolder.get(row, R.id.img_product2));
				vo2nd.setImg_logo((ImageView) ViewHolder.get(row, R.id.img_logo2));
				vo2nd.setInclude_badge(ViewHolder.get(row, R.id.include_badge_2nd));
				vo2nd.setLayout_logo((RelativeLayout) ViewHolder.get(row, R.id.layout_logo2));
				// Both badges are made visible before binding because a recycled row may carry a
				// badge hidden by the single-product branch below.
				vo1st.getInclude_badge().setVisibility(View.VISIBLE);
				vo2nd.getInclude_badge().setVisibility(View.VISIBLE);

				// These are the containers for the two slots. Click handlers go on them rather
				// than on the row, so each half opens its own product.
				View include_1st = ViewHolder.get(row, R.id.include_1st);
				View include_2nd = ViewHolder.get(row, R.id.include_2nd);
				ImageView img_blank = (ImageView) ViewHolder.get(row, R.id.img_blank);
				
				AdapterCommonUtils.setDataTop20(context, vo1st, item, "1");
				AdapterCommonUtils.setDataTop20(context, vo2nd, item, "2");
				AdapterCommonUtils.setUITop20(context, vo1st, item, "1");
				AdapterCommonUtils.setUITop20(context, vo2nd, item, "2");
				AdapterCommonUtils.setPriceTextSize(context, vo1st, item, "1");
				AdapterCommonUtils.setPriceTextSize(context, vo2nd, item, "2");
				AdapterCommonUtils.setOnClickListener(context, include_1st, item, "1");
				AdapterCommonUtils.setOnClickListener(context, include_2nd, item, "2");

				// The second title alone decides whether the second slot is shown. For example, a
				// title "2" of "" or a missing key hides slot 2 and its badge and shows img_blank
				// in its place, while any non-empty title shows the slot.
				if(item.get(Defines.PARAM_TITLE + "2") != null &&
						item.get(Defines.PARAM_TITLE + "2").length() > 0) {
					include_2nd.setVisibility(View.VISIBLE);
					img_blank.setVisibility(View.GONE);
				} else {
					include_2nd.setVisibility(View.GONE);
					vo2nd.getInclude_badge().setVisibility(View.GONE);
					img_blank.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The returned view may differ from convertView when a re-inflation happened above.
		return row;
	}
}
