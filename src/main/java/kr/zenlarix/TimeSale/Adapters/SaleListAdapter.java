/*
 * Feeds a list view one sale row per entry in a list of string maps. getView reuses a recycled row
 * or inflates the layout given to the constructor. It then gathers that row's child views by id
 * into a SaleViewVO and hands the VO and the row's map, with an empty suffix, to the
 * AdapterSaleUtils helpers for binding. The list is kept by reference, so changes the caller makes
 * to it appear once the list view redraws.
 */
package kr.zenlarix.TimeSale.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import kr.zenlarix.TimeSale.AdaptersVO.SaleViewVO;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.AdapterSaleUtils;

public class SaleListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Backing rows shared with the caller. A null list is tolerated by getCount and getItem, which
	 * then report no rows.
	 */
	private ArrayList<Map<String, String>> mList;
	/**
	 * Layout resource inflated for each new row. It must define every id looked up in getView.
	 */
	private int resLayout;

	public SaleListAdapter(Context context, int resLayout,
			ArrayList<Map<String, String>> list) {
		this.context = context;
		this.resLayout = resLayout;
		// The inflater is fetched once from the context's system services and reused for every
		// row.
		this.mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = list;
	}

	@Override
	public int getCount() {
		// Zero rows when the list is null, so the list view asks getView for nothing; getView
		// itself reads mList without a null check.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns a boxed zero instead of a map, so a caller casting to Map
		// should check getCount first.
		return mList != null ? mList.get(position) : Integer.valueOf(0);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names the same item only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a row the list view is recycling. Reusing it skips inflation,
		// but it still shows the previous item, so every view below is rebound on each call.
		View rowView = convertView;
		if (rowView == null) {
			// Passing parent lets the layout's own layout_* attributes resolve, while false leaves
			// adding the row to the list view.
			rowView = this.mInflater
					.inflate(this.resLayout, parent, false);// 두번째 파라미터:root,
															// 세번째 파라미터:attachToRoot
		}

		Map<String, String> map = mList.get(position);

		// A fresh VO on each call only groups this row's views for the helper calls; it is not
		// stored on the row.
		SaleViewVO viewVO = new SaleViewVO();
		// ======================text view==================== //
		viewVO.setTxt_product_title((TextView)ViewHolder.get(rowView, R.id.txt_product_title));
		viewVO.setTxt_product_desc((TextView)ViewHolder.get(rowView, R.id.txt_product_desc));
		viewVO.setTxt_price((TextView)ViewHolder.get(rowView, R.id.txt_price));
		viewVO.setTxt_dis_price((TextView)ViewHolder.get(rowView, R.id.txt_dis_price));
		viewVO.setTxt_delivery((TextView)ViewHolder.get(rowView, R.id.txt_delivery));
		viewVO.setTxt_sale_rate((TextView)ViewHolder.get(rowView, R.id.txt_sale_rate));
		viewVO.setTxt_percent_mark((TextView)ViewHolder.get(rowView, R.id.txt_percent_mark));
		// Kept as a plain View with no cast, so the layout may use any view type for this id.
		viewVO.setLayout_sale_rate(ViewHolder.get(rowView, R.id.layout_sale_rate));
		viewVO.setTxt_won((TextView)ViewHolder.get(rowView, R.id.txt_won));
		viewVO.setTxt_dis_won((TextView)ViewHolder.get(rowView, R.id.txt_dis_won));
		viewVO.setTxt_remain_label((TextView)ViewHolder.get(rowView, R.id.txt_remain_label));
		viewVO.setTxt_remain_time((TextView)ViewHolder.get(rowView, R.id.txt_remain_time));
		viewVO.setTxt_sold_out((TextView)ViewHolder.get(rowView, R.id.txt_sold_out));
		// ===================image view====================== //
		viewVO.setImg_product((ImageView)ViewHolder.get(rowView, R.id.img_product));
		viewVO.setImg_logo((ImageView)ViewHolder.get(rowView, R.id.img_logo));
		// ===================layout====================== //
		viewVO.setLayout_remain_time((LinearLayout)ViewHolder.get(rowView, R.id.layout_remain_time));
		viewVO.setLayout_price((LinearLayout)ViewHolder.get(rowView, R.id.layout_price));
		viewVO.setLayout_logo((RelativeLayout)ViewHolder.get(rowView, R.id.layout_logo));
		viewVO.setLayout_sale_main(ViewHolder.get(rowView, R.id.layout_sale_main));
		viewVO.setLayout_event(ViewHolder.get(rowView, R.id.layout_event));
		// ===================button====================== //
		viewVO.setBtn_shop((ImageButton)ViewHolder.get(rowView, R.id.btn_shop));
		viewVO.setBtn_wish((ImageButton)ViewHolder.get(rowView, R.id.btn_wish));
		viewVO.setBtn_share((ImageButton)ViewHolder.get(rowView, R.id.btn_share));
		viewVO.setBtn_ad((Button)ViewHolder.get(rowView, R.id.btn_ad));

		// Data Binding //
		AdapterSaleUtils.setData(context, viewVO, map, "");
		// The same map and empty suffix that setData received reach every later helper call for
		// this row.
		AdapterSaleUtils.setUI(context, viewVO, map, "");
		AdapterSaleUtils.setPriceTextSize(viewVO, map, "");
		// The shop button and the ad button get the same shop click handler with the same map.
		AdapterSaleUtils.setOnClickShopListener(context, viewVO.getBtn_shop(), map, "");
		AdapterSaleUtils.setOnClickShopListener(context, viewVO.getBtn_ad(), map, "");
		AdapterSaleUtils.setOnClickWishListener(context, viewVO.getBtn_wish(), map, "");
		AdapterSaleUtils.setOnClickShareListener(context, viewVO.getBtn_share(), map, "");
		AdapterSaleUtils.setOnClickProductImgListener(context, viewVO.getImg_product(), map, "");
		
		return rowView;
	}

}
