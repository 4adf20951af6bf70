/*
 * Binds wish-list items to a ListView, two products per row, read from each item map's keys
 * suffixed "1" and "2". Every row uses the single resLayout, so recycled rows are rebound without
 * any layout check. For each slot, getView gathers that slot's child views into a
 * BaseProductViewVO and hands it to AdapterCommonUtils for data, UI, price text size and click
 * handling, in that order. A missing or empty second title hides the right-hand slot and shows a
 * blank image instead.
 */
package kr.zenlarix.TimeSale.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import kr.zenlarix.TimeSale.AdaptersVO.BaseProductViewVO;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.AdapterCommonUtils;

public class WishListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Map<String, String>> mList;
	private LayoutInflater mInflater;
	private int resLayout;
	
	/**
	 * The inflater is obtained once and reused by every row. The list is stored by reference, so
	 * the caller's later changes appear after a refresh.
	 */
	public WishListAdapter(Context context, int resLayout, ArrayList<Map<String, String>> list) {
		this.context = context;
		this.resLayout = resLayout;
		
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable when items move.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Only one layout is ever used here, so any convertView can be reused as is; the views
		// below are rebound on every call.
		if(row == null) {
			row = mInflater.inflate(resLayout, parent, false);
		}	
		
		Map<String, String> item = mList.get(position);
		
		// Unlike the top-20 rows, these VOs have no badge fields, and both slots are built freshly
		// for each bind.
		BaseProductViewVO vo1st = new BaseProductViewVO();
		vo1st.setTxt_product_title((TextView) ViewHolder.get(row, R.id.txt_product_title1));
		vo1st.setTxt_product_desc((TextView) ViewHolder.get(row, R.id.txt_product_desc1));
		vo1st.setTxt_won((TextView) ViewHolder.get(row, R.id.txt_won1));
		vo1st.setTxt_dis_won((TextView) ViewHolder.get(row, R.id.txt_dis_won1));
		vo1st.setTxt_price((TextView) ViewHolder.get(row, R.id.txt_price1));
		vo1st.setTxt_dis_price((TextView) ViewHolder.get(row, R.id.txt_dis_price1));
		vo1st.setTxt_delivery((TextView) ViewHolder.get(row, R.id.txt_delivery1));
		vo1st.setTxt_sale_rate((TextView) ViewHolder.get(row, R.id.txt_sale_rate1));
		vo1st.setTxt_percent_mark((TextView) ViewHolder.get(row, R.id.txt_percent_mark1));
		vo1st.setTxt_sold_out((TextView) ViewHolder.get(row, R.id.txt_sold_out1));
		vo1st.setLayout_sale_rate(ViewHolder.get(row, R.id.layout_sale_rate1));
		vo1st.setLayout_event(ViewHolder.get(row, R.id.layout_event1));
		vo1st.setImg_product((ImageView) ViewHolder.get(row, R.id.img_product1));
		vo1st.setImg_logo((ImageView) ViewHolder.get(row, R.id.img_logo1));
		vo1st.setLayout_logo((RelativeLayout) ViewHolder.get(row, R.id.layout_logo1));
		
		BaseProductViewVO vo2nd = new BaseProductViewVO();
		vo2nd.setTxt_product_title((TextView) ViewHolder.get(row, R.id.txt_product_title2));
		vo2nd.setTxt_product_desc((TextView) ViewHolder.get(row, R.id.txt_product_desc2));
		vo2nd.setTxt_won((TextView) ViewHolder.get(row, R.id.txt_won2));
		vo2nd.setTxt_dis_won((TextView) ViewHolder.get(row, R.id.txt_dis_won2));
		vo2nd.setTxt_price((TextView) ViewHolder.get(row, R.id.txt_price2));
		vo2nd.setTxt_dis_price((TextView) ViewHolder.get(row, R.id.txt_dis_price2));
		vo2nd.setTxt_delivery((TextView) ViewHolder.get(row, R.id.txt_delivery2));
		vo2nd.setTxt_sale_rate((TextView) ViewHolder.get(row, R.id.txt_sale_rate2));
		vo2nd.setTxt_percent_mark((TextView) ViewHolder.get(row, R.id.txt_percent_mark2));
		vo2nd.setTxt_sold_out((TextView) ViewHolder.get(row, R.id.txt_sold_out2));
		vo2nd.setLayout_sale_rate(ViewHolder.get(row, R.id.layout_sale_rate2));
		vo2nd.setLayout_event(ViewHolder.get(row, R.id.layout_event2));
		vo2nd.setImg_product((ImageView) ViewHolder.get(row, R.id.img_product2));
		vo2nd.setImg_logo((ImageView) ViewHolder.get(row, R.id.img_logo2));
		vo2nd.setLayout_logo((RelativeLayout) ViewHolder.get(row, R.id.layout_logo2));

		View include_1st = ViewHolder.get(row, R.id.include_1st);
		View include_2nd = ViewHolder.get(row, R.id.include_2nd);
		ImageView img_blank = (ImageView) ViewHolder.get(row, R.id.img_blank);

		// The general setData and setUI helpers are used rather than the Top20 variants; suffixes
		// "1" and "2" pick which keys each slot reads.
		AdapterCommonUtils.setData(context, vo1st, item, "1");
		AdapterCommonUtils.setData(context, vo2nd, item, "2");
		AdapterCommonUtils.setUI(context, vo1st, item, "1");
		AdapterCommonUtils.setUI(context, vo2nd, item, "2");
		AdapterCommonUtils.setPriceTextSize(context, vo1st, item, "1");
		AdapterCommonUtils.setPriceTextSize(context, vo2nd, item, "2");
		// Handlers go on the two slot containers, so tapping either half acts on that half's
		// product only.
		AdapterCommonUtils.setOnClickListener(context, include_1st, item, "1");
		AdapterCommonUtils.setOnClickListener(context, include_2nd, item, "2");

		// Both branches set both views, because a recycled row keeps the visibility from its
		// previous item. For example, a row whose second title is "" after one that had a title
		// must hide include_2nd again.
		if(item.get(Defines.PARAM_TITLE + "2") != null &&
				item.get(Defines.PARAM_TITLE + "2").length() > 0) {
			include_2nd.setVisibility(View.VISIBLE);
			img_blank.setVisibility(View.GONE);
		} else {
			include_2nd.setVisibility(View.GONE);
			img_blank.setVisibility(View.VISIBLE);
		}
		
		// Returns the same view that was passed in, or the one inflated above when none was given.
		return row;
	}
}
