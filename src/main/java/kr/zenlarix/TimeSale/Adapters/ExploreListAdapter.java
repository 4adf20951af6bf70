/*
 * Single-column list of explore banners, each bound from a string map. A tap either opens an
 * external link and reports an ad click, or opens ExploreDetailView after saving the banner's
 * image URL, tag and category to shared preferences. The views are never re-inflated: every row
 * uses the constructor's layout.
 */
package kr.zenlarix.TimeSale.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.AdapterCommonUtils;
import kr.zenlarix.TimeSale.Utils.PicassoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.Views.ExploreDetailView;

public class ExploreListAdapter extends BaseAdapter {
	private LayoutInflater	mInflater;
	private Context			context;
	private int				resLayout;
	
	private ArrayList<Map<String, String>> mList;

	public ExploreListAdapter(Context _context, int _resLayout, ArrayList<Map<String, String>> _list) {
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
		return mList != null ? mList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(resLayout, parent, false);
		}
		
		final Map<String, String> row = mList.get(position);
		
		// Unlike the detail list, the image key here has no slot suffix.
		ImageView img_explore = (ImageView) ViewHolder.get(convertView, R.id.img_explore);
		
		PicassoUtils.setImage(context, img_explore, row.get(Defines.PARAM_IMG_URL));
		
		// The listener is replaced on every bind and captures the final row, so a recycled view
		// always acts on the row it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// type "3" is an ad: open its link and report the click
				if ("3".equals(row.get(Defines.PARAM_TYPE))) {
					Utils.sendToWebDefault(context, row.get(Defines.PARAM_LINK_URL));
					
					// The click report carries the stored device UUID, the stored user id and the
					// banner's G_ID, and is sent to URL_AD_CLICK through
					// AdapterCommonUtils.doExecute.
					Map<String, String> param = new HashMap<String, String>();
					param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(context, Defines.SHARED_UUID));
					param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(context, Defines.SHARED_USER_ID));
					param.put(Defines.PARAM_G_ID, row.get(Defines.PARAM_G_ID));
					
					AdapterCommonUtils.doExecute(Defines.URL_AD_CLICK, param, context);
					
				} else {
					// The detail screen gets its input through shared preferences under the
					// "expDetail_" keys, not intent extras. Those values are written right after
					// the start request, in the same click handler.
					ActivityUtils.startActivity(context, ExploreDetailView.class);
					
					Utils.putSharedPreference(context, "expDetail_img_url", row.get(Defines.PARAM_IMG_URL));
					Utils.putSharedPreference(context, "expDetail_tag", row.get(Defines.PARAM_TAG));
					Utils.putSharedPreference(context, "expDetail_category", row.get(Defines.PARAM_CATEGORY));
				}
			}
		});

		return convertView;
	}
}
