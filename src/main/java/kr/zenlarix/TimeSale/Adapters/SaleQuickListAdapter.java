/*
 * Feeds a list view in which each row shows up to two products side by side, both taken from one
 * string map. getView reuses or inflates the row and fills one BaseProductViewVO from the views
 * whose ids end in 1 and another from the ids ending in 2. It binds each half through
 * AdapterCommonUtils with the matching suffix "1" or "2". When the map has no non-empty
 * PARAM_TITLE + "2", the right half is hidden and a blank image takes its place.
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

public class SaleQuickListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Each entry holds the fields for both halves of a row; the right half's title is stored under
	 * Defines.PARAM_TITLE + "2".
	 */
	private ArrayList<Map<String, String>> mList;
	private int resLayout;

	public SaleQuickListAdapter(Context context, int resLayout,
			ArrayList<Map<String, String>> list) {
		this.context = context;
		this.resLayout = resLayout;
		// The inflater is fetched once and reused for every row.
		this.mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list means no rows, so getView, which has no null check, is not asked for any.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A boxed zero stands in for the row map when the list is null.
		return mList != null ? mList.get(position) : Integer.valueOf(0);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a product id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the previous pair's content and right-half visibility, so both
		// halves and that visibility are rebound on every call.
		View rowView = convertView;
		if (rowView == null) {
			// Passing parent resolves the layout's layout_* attributes, and false leaves attaching
			// the row to the list view.
			rowView = this.mInflater
					.inflate(this.resLayout, parent, false);// 두번째 파라미터:root,
															// 세번째 파라미터:attachToRoot
		}

		// There is one map per row, not per product, so positions count pairs.
		Map<String, String> map = mList.get(position);

		// This VO collects the left product's views, whose ids end in 1.
		BaseProductViewVO viewVO1 = new BaseProductViewVO();
		// ======================text view for include 1==================== //
		viewVO1.setTxt_product_title((TextView) ViewHolder.get(rowView, R.id.txt_product_title1));
		viewVO1.setTxt_product_desc((TextView) ViewHolder.get(rowView,R.id.txt_product_desc1));
		viewVO1.setTxt_won((TextView) ViewHolder.get(rowView, R.id.txt_won1));
		viewVO1.setTxt_dis_won((TextView) ViewHolder.get(rowView,R.id.txt_dis_won1));
		viewVO1.setTxt_price((TextView) ViewHolder.get(rowView, R.id.txt_price1));
		viewVO1.setTxt_dis_price((TextView) ViewHolder.get(rowView,R.id.txt_dis_price1));
		viewVO1.setTxt_delivery((TextView) ViewHolder.get(rowView,R.id.txt_delivery1));
		viewVO1.setTxt_sale_rate((TextView) ViewHolder.get(rowView,R.id.txt_sale_rate1));
		viewVO1.setTxt_percent_mark((TextView) ViewHolder.get(rowView,R.id.txt_percent_mark1));
		viewVO1.setTxt_sold_out((TextView) ViewHolder.get(rowView,R.id.txt_sold_out1));
		viewVO1.setLayout_sale_rate(ViewHolder.get(rowView,R.id.layout_sale_rate1));
		viewVO1.setLayout_event(ViewHolder.get(rowView,R.id.layout_event1));
		// ======================image//layout view==================== //
		viewVO1.setImg_product((ImageView) ViewHolder.get(rowView,R.id.img_product1));
		viewVO1.setImg_logo((ImageView) ViewHolder.get(rowView,R.id.img_logo1));
		viewVO1.setLayout_logo((RelativeLayout) ViewHolder.get(rowView,R.id.layout_logo1));

		// ---------오른쪽 뷰--------- //
		BaseProductViewVO viewVO2 = new BaseProductViewVO();
		// ======================text view for include right2==================== //
		viewVO2.setTxt_product_title((TextView) ViewHolder.get(rowView,R.id.txt_product_title2));
		viewVO2.setTxt_product_desc((TextView) ViewHolder.get(rowView,R.id.txt_product_desc2));
		viewVO2.setTxt_won((TextView) ViewHolder.get(rowView, R.id.txt_won2));
		viewVO2.setTxt_dis_won((TextView) ViewHolder.get(rowView,R.id.txt_dis_won2));
		viewVO2.setTxt_price((TextView) ViewHolder.get(rowView, R.id.txt_price2));
		viewVO2.setTxt_dis_price((TextView) ViewHolder.get(rowView,R.id.txt_dis_price2));
		viewVO2.setTxt_delivery((TextView) ViewHolder.get(rowView,R.id.txt_delivery2));
		viewVO2.setTxt_sale_rate((TextView) ViewHolder.get(rowView,R.id.txt_sale_rate2));
		viewVO2.setTxt_percent_mark((TextView) ViewHolder.get(rowView,R.id.txt_percent_mark2));
		viewVO2.setTxt_sold_out((TextView) ViewHolder.get(rowView,R.id.txt_sold_out2));
		viewVO2.setLayout_sale_rate(ViewHolder.get(rowView,R.id.layout_sale_rate2));
		viewVO2.setLayout_event(ViewHolder.get(rowView,R.id.layout_event2));
		// ========================image//layout view for include right2========================= //
		viewVO2.setImg_product((ImageView) ViewHolder.get(rowView,R.id.img_product2));
		viewVO2.setImg_logo((ImageView) ViewHolder.get(rowView,R.id.img_logo2));
		viewVO2.setLayout_logo((RelativeLayout) ViewHolder.get(rowView,R.id.layout_logo2));

		// ===================layout====================== //
		View include_1st = ViewHolder.get(rowView, R.id.include_1st);
		View include_2nd = ViewHolder.get(rowView, R.id.include_2nd);
		// ===================for right_layout visibility======================== //
		ImageView img_blank = (ImageView) ViewHolder.get(rowView,R.id.img_blank);

		// Data Binding //
		AdapterCommonUtils.setData(context, viewVO1, map, "1");
		// Each half is bound with its own suffix from the same map. Every stage (data, UI, price
		// size) runs for both halves before the next stage starts.
		AdapterCommonUtils.setData(context, viewVO2, map, "2");
		AdapterCommonUtils.setUI(context, viewVO1, map, "1");
		AdapterCommonUtils.setUI(context, viewVO2, map, "2");
		AdapterCommonUtils.setPriceTextSize(context, viewVO1, map, "1");
		AdapterCommonUtils.setPriceTextSize(context, viewVO2, map, "2");
		// set View Listener //
		AdapterCommonUtils.setOnClickListener(context, include_1st, map, "1");
		// Click handling goes on each half's whole include container rather than on single
		// buttons.
		AdapterCommonUtils.setOnClickListener(context, include_2nd, map, "2");

		// right_layout //
		if (map.get(Defines.PARAM_TITLE + "2") != null
				&& map.get(Defines.PARAM_TITLE + "2").length() > 0) {
			// Both branches set both views, because a recycled row may arrive in the opposite
			// state.
			include_2nd.setVisibility(View.VISIBLE);
			img_blank.setVisibility(View.GONE);
		} else {
			// For example, a map whose PARAM_TITLE + "2" is absent or "" lands here, so
			// include_2nd takes no space and img_blank fills the right side, even though data and
			// a listener were already bound to the hidden half.
			include_2nd.setVisibility(View.GONE);
			img_blank.setVisibility(View.VISIBLE);
		}

		return rowView;
	}

}
