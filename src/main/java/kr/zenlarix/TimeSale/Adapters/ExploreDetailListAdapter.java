/*
 * Two-column product grid for an explore detail screen, backed by a list of string maps. Row 0
 * shows a single header image, and every later row shows two products side by side. getView swaps
 * in the right one of two layouts, marking each with a keyed tag so a recycled view is reused only
 * when it already has that layout. It gathers each product slot's views into a BaseProductViewVO
 * and hands them to the AdapterCommonUtils helpers with the slot suffix "1" or "2".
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
import kr.zenlarix.TimeSale.Utils.PicassoUtils;

public class ExploreDetailListAdapter extends BaseAdapter {
	private LayoutInflater	mInflater;
	private Context			context;
	private int				resLayout;

	/**
	 * One map per list row; product keys carry a "1" or "2" suffix for the two slots. A null list
	 * gives a count of 0.
	 */
	private ArrayList<Map<String, String>> mList;

	public ExploreDetailListAdapter(Context _context, int _resLayout, ArrayList<Map<String, String>> _list) {
		this.context = _context;
		this.resLayout = _resLayout;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = _list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns the Integer 0 rather than a map.
		return mList != null ? mList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// Fresh views start from the constructor's layout, then get replaced below when their
			// keyed tag does not match the layout this position needs.
			convertView = mInflater.inflate(resLayout, parent, false);
		}

		// No null check is needed here: getView is only called for positions below getCount, which
		// is 0 when the list is null.
		Map<String, String> row = mList.get(position);
		
		if (position == 0) {
			// The adapter reports a single view type, so a recycled view may hold either layout.
			// The "top"/"else" tag under R.string.app_name records which one it holds, and a
			// mismatch forces a new inflation.
			if (!"top".equals(convertView.getTag(R.string.app_name))) {
				convertView = mInflater.inflate(R.layout.item_explore, parent, false);
				convertView.setTag(R.string.app_name, "top");
			}
			
			ImageView img_explore = (ImageView) ViewHolder.get(convertView, R.id.img_explore);
			
			// The header reads the first slot's image key, PARAM_IMG_URL + "1".
			PicassoUtils.setImage(context, img_explore, row.get(Defines.PARAM_IMG_URL + "1"));
			
		} else {
			if (!"else".equals(convertView.getTag(R.string.app_name))) {
				convertView = mInflater.inflate(R.layout.item_else, parent, false);
				convertView.setTag(R.string.app_name, "else");
			}

			// $1
			BaseProductViewVO mBaseProductViewVO1 = new BaseProductViewVO();
			
			// Slot 1's views all use ids ending in 1, and slot 2 below mirrors this with ids
			// ending in 2. Both VOs are rebuilt on every call rather than cached on the view.
			mBaseProductViewVO1.setTxt_product_title((TextView) ViewHolder.get(convertView, R.id.txt_product_title1));
			mBaseProductViewVO1.setTxt_product_desc((TextView) ViewHolder.get(convertView, R.id.txt_product_desc1));
			
			mBaseProductViewVO1.setTxt_won((TextView) ViewHolder.get(convertView, R.id.txt_won1));
			mBaseProductViewVO1.setTxt_dis_won((TextView) ViewHolder.get(convertView, R.id.txt_dis_won1));
			
			mBaseProductViewVO1.setTxt_price((TextView) ViewHolder.get(convertView, R.id.txt_price1));
			mBaseProductViewVO1.setTxt_dis_price((TextView) ViewHolder.get(convertView, R.id.txt_dis_price1));
			
			mBaseProductViewVO1.setTxt_delivery((TextView) ViewHolder.get(convertView, R.id.txt_delivery1));
			
			mBaseProductViewVO1.setTxt_sale_rate((TextView) ViewHolder.get(convertView, R.id.txt_sale_rate1));
			mBaseProductViewVO1.setTxt_percent_mark((TextView) ViewHolder.get(convertView, R.id.txt_percent_mark1));
			mBaseProductViewVO1.setTxt_sold_out((TextView) ViewHolder.get(convertView, R.id.txt_sold_out1));
			mBaseProductViewVO1.setLayout_sale_rate(ViewHolder.get(convertView, R.id.layout_sale_rate1));
			mBaseProductViewVO1.setLayout_event(ViewHolder.get(convertView, R.id.layout_event1));
			
			mBaseProductViewVO1.setImg_product((ImageView) ViewHolder.get(convertView, R.id.img_product1));
			mBaseProductViewVO1.setImg_logo((ImageView) ViewHolder.get(convertView, R.id.img_logo1));
			mBaseProductViewVO1.setLayout_logo((RelativeLayout) ViewHolder.get(convertView, R.id.layout_logo1));

			// $2
			BaseProductViewVO mBaseProductViewVO2 = new BaseProductViewVO();
			
			mBaseProductViewVO2.setTxt_product_title((TextView) ViewHolder.get(convertView, R.id.txt_product_title2));
			mBaseProductViewVO2.setTxt_product_desc((TextView) ViewHolder.get(convertView, R.id.txt_product_desc2));
			
			mBaseProductViewVO2.setTxt_won((TextView) ViewHolder.get(convertView, R.id.txt_won2));
			mBaseProductViewVO2.setTxt_dis_won((TextView) ViewHolder.get(convertView, R.id.txt_dis_won2));
			
			mBaseProductViewVO2.setTxt_price((TextView) ViewHolder.get(convertView, R.id.txt_price2));
			mBaseProductViewVO2.setTxt_dis_price((TextView) ViewHolder.get(convertView, R.id.txt_dis_price2));
			
			mBaseProductViewVO2.setTxt_delivery((TextView) ViewHolder.get(convertView, R.id.txt_delivery2));
			
			mBaseProductViewVO2.setTxt_sale_rate((TextView) ViewHolder.get(convertView, R.id.txt_sale_rate2));
			mBaseProductViewVO2.setTxt_percent_mark((TextView) ViewHolder.get(convertView, R.id.txt_percent_mark2));
			mBaseProductViewVO2.setTxt_sold_out((TextView) ViewHolder.get(convertView, R.id.txt_sold_out2));
			mBaseProductViewVO2.setLayout_sale_rate(ViewHolder.get(convertView, R.id.layout_sale_rate2));
			mBaseProductViewVO2.setLayout_event(ViewHolder.get(convertView, R.id.layout_event2));
			
			mBaseProductViewVO2.setImg_product((ImageView) ViewHolder.get(convertView, R.id.img_product2));
			mBaseProductViewVO2.setImg_logo((ImageView) ViewHolder.get(convertView, R.id.img_logo2));
			mBaseProductViewVO2.setLayout_logo((RelativeLayout) ViewHolder.get(convertView, R.id.layout_logo2));

			// These include containers are the click targets for each slot; img_blank fills the
			// right half when slot 2 is empty.
			View include_1st = ViewHolder.get(convertView, R.id.include_1st);

			View include_2nd = ViewHolder.get(convertView, R.id.include_2nd);
			ImageView img_blank = (ImageView) ViewHolder.get(convertView, R.id.img_blank);

			// Each helper gets the same row plus a slot suffix, so one row map drives both
			// products. The calls run in order: data, UI, price text size, then click listeners.
			AdapterCommonUtils.setData(context, mBaseProductViewVO1, row, "1");
			AdapterCommonUtils.setData(context, mBaseProductViewVO2, row, "2");
			
			AdapterCommonUtils.setUI(context, mBaseProductViewVO1, row, "1");
			AdapterCommonUtils.setUI(context, mBaseProductViewVO2, row, "2");
			
			AdapterCommonUtils.setPriceTextSize(context, mBaseProductViewVO1, row, "1");
			AdapterCommonUtils.setPriceTextSize(context, mBaseProductViewVO2, row, "2");
			
			AdapterCommonUtils.setOnClickListener(context, include_1st, row, "1");
			AdapterCommonUtils.setOnClickListener(context, include_2nd, row, "2");

			// Slot 2 shows only when its title is present and non-empty. For example, a row with
			// title1 set and title2 "" shows product 1 with img_blank beside it.
			if (row.get(Defines.PARAM_TITLE + "2") != null && row.get(Defines.PARAM_TITLE + "2").length() > 0) {
				include_2nd.setVisibility(View.VISIBLE);
				img_blank.setVisibility(View.GONE);
			} else {
				include_2nd.setVisibility(View.GONE);
				img_blank.setVisibility(View.VISIBLE);
			}

		}

		// This may be a different object from the convertView passed in, because the layout can be
		// re-inflated above.
		return convertView;
	}
}
