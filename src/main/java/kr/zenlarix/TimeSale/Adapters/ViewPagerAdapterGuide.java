/*
 * Backs a ViewPager with pages inflated from an array of layout ids. The pager creates and removes
 * pages by position, and each page view is also the key it matches views by.
 */
package kr.zenlarix.TimeSale.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Guide pager: one page per layout, inflated when the pager asks for it.
 */
public class ViewPagerAdapterGuide extends PagerAdapter {

	private LayoutInflater mInflater;
	private int[] resLayouts;

	public ViewPagerAdapterGuide(Context context, int[] resLayouts) {
		this.mInflater = LayoutInflater.from(context);
		this.resLayouts = resLayouts;
	}

	@Override
	public int getCount() {
		return resLayouts.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With attachToRoot false, the page itself comes back and is then added to the container
		// by hand.
		View page = mInflater.inflate(resLayouts[position], container, false);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
