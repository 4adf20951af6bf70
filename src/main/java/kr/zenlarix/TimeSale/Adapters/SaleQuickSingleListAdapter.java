/*
 * Feeds a list view one product per row from a list of string maps. It uses the same view ids
 * ending in 1 and the same AdapterCommonUtils helpers as the two-product adapter, but passes an
 * empty suffix. getView reuses or inflates the row and collects its views into one
 * BaseProductViewVO. It then binds data, UI and price text size, and attaches a click listener to
 * the include_1st container.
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
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.AdapterCommonUtils;

	public class SaleQuickSingleListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;

		/**
		 * Rows shared with the caller, one product per map; a null list yields no rows.
		 */
		private ArrayList<Map<String, String>> mList;
		private int resLayout;

		public SaleQuickSingleListAdapter(Context context, int resLayout,
				ArrayList<Map<String, String>> list) {
			this.context = context;
			this.resLayout = resLayout;
			// The inflater is fetched once from the context and reused for every new row.
			this.mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mList = list;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows, so getView, which reads mList directly, is not
			// reached.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// A boxed zero is returned instead of a map when the list is null.
			return mList != null ? mList.get(position) : Integer.valueOf(0);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row still shows its previous product, so every view below is rebound each
			// call.
			View rowView = convertView;
			if (rowView == null) {
				rowView = this.mInflater.inflate(this.resLayout, parent, false);
			}

			// Each position maps to exactly one product map.
			Map<String, String> map = mList.get(position);

			// The helpers receive the suffix "" while the views come from the ids ending in 1, so
			// the view ids and the key suffix are set independently of each other.
			BaseProductViewVO viewVO1 = new BaseProductViewVO();
			// ======================text view ==================== //
			viewVO1.setTxt_product_title((TextView) ViewHolder.get(rowView, R.id.txt_product_title1));
			viewVO1.setTxt_product_desc((TextView)ViewHolder.get(rowView, R.id.txt_product_desc1));
			viewVO1.setTxt_won((TextView)ViewHolder.get(rowView, R.id.txt_won1));
			viewVO1.setTxt_dis_won((TextView)ViewHolder.get(rowView, R.id.txt_dis_won1));
			viewVO1.setTxt_price((TextView)ViewHolder.get(rowView, R.id.txt_price1));
			viewVO1.setTxt_dis_price((TextView)ViewHolder.get(rowView, R.id.txt_dis_price1));
			viewVO1.setTxt_delivery((TextView)ViewHolder.get(rowView, R.id.txt_delivery1));
			viewVO1.setTxt_sale_rate((TextView)ViewHolder.get(rowView, R.id.txt_sale_rate1));
			viewVO1.setTxt_percent_mark((TextView)ViewHolder.get(rowView, R.id.txt_percent_mark1));
			viewVO1.setTxt_sold_out((TextView)ViewHolder.get(rowView, R.id.txt_sold_out1));
			viewVO1.setLayout_sale_rate(ViewHolder.get(rowView, R.id.layout_sale_rate1));
			viewVO1.setLayout_event(ViewHolder.get(rowView, R.id.layout_event1));
			// ======================image//layout==================== //
			viewVO1.setImg_product((ImageView)ViewHolder.get(rowView, R.id.img_product1));
			viewVO1.setImg_logo((ImageView)ViewHolder.get(rowView, R.id.img_logo1));
			viewVO1.setLayout_logo((RelativeLayout)ViewHolder.get(rowView, R.id.layout_logo1));

			// ===================layout====================== //
			View include_1st = ViewHolder.get(rowView, R.id.include_1st);

			// Data Binding //
			AdapterCommonUtils.setData(context, viewVO1, map, "");
			// The order matches the paired adapter: data, then UI, then price text size, then the
			// click listener on the container.
			AdapterCommonUtils.setUI(context, viewVO1, map, "");
			AdapterCommonUtils.setPriceTextSize(context, viewVO1, map, "");
			// set View Listener //
			AdapterCommonUtils.setOnClickListener(context, include_1st, map, "");		

			return rowView;
		}

	}
