/*
 * Runs a four-page swipeable guide. A ViewPager shows the guide layouts, and an indicator image
 * swaps to the matching circle drawable whenever a page is selected. The start button stores the
 * registration flag in shared preferences and opens SaleListView. Back presses are ignored.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import kr.zenlarix.TimeSale.Adapters.ViewPagerAdapterGuide;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

public class GuideSreenView extends DefaultActivity {

	private Context mContext = this;

	private Button btn_start;

	private ViewPager view_pager_guide;

	private int[] resViewLayout;
	private int[] resImgCircle;

	private ImageView img_circle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews(R.layout.view_guide_sreen);
	}

	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);

		btn_start = (Button) findViewById(R.id.btn_start);

		view_pager_guide = (ViewPager) findViewById(R.id.view_pager_guide);

		img_circle = (ImageView) findViewById(R.id.img_circle);

		// Both arrays must keep the same length and order. onPageSelected indexes resImgCircle by
		// pager position, so adding a fifth layout without a fifth circle would throw
		// ArrayIndexOutOfBoundsException.
		resViewLayout = new int[] { R.layout.layout_guide1, R.layout.layout_guide2, R.layout.layout_guide3,
				R.layout.layout_guide4 };
		resImgCircle = new int[] { R.drawable.guide_circle_1, R.drawable.guide_circle_2, R.drawable.guide_circle_3,
				R.drawable.guide_circle_4 };

		btn_start.setOnClickListener(onClickListener);

		view_pager_guide.setAdapter(new ViewPagerAdapterGuide(mContext, resViewLayout));
		// The offscreen limit equals the page count, so all four guide pages stay built while
		// swiping.
		view_pager_guide.setOffscreenPageLimit(resViewLayout.length);
		view_pager_guide.setOnPageChangeListener(onPageChangeListener);
	}

	@Override
	public void onBackPressed() {

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btn_start) {

				// The flag is written before navigating. This activity is not finished here.
				Utils.putSharedPreference(mContext, Defines.SHARED_REG_INFO, true);
				ActivityUtils.startActivity(mContext, SaleListView.class);
			}
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Positions 0 to 3 map to guide_circle_1 through guide_circle_4.
			img_circle.setImageResource(resImgCircle[position]);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
}
