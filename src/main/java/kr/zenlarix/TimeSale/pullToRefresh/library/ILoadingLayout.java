package kr.zenlarix.TimeSale.pullToRefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows for basic Loading Layouts to be interacted with.
 * 
 *
 */
public interface ILoadingLayout {

	/**
	 * setLastUpdatedLabel.
	 * 
	 * @param label
	 *            - Label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * setLoadingDrawable.
	 * 
	 * @param drawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * setPullLabel.
	 * 
	 * @param pullLabel
	 *            - Label to set when pulling
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * setRefreshingLabel.
	 * 
	 * @param refreshingLabel
	 *            - Label to set when refreshing
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * setReleaseLabel.
	 * 
	 * @param releaseLabel
	 *            - Label to set when releasing
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * setTextTypeface.
	 * 
	 * @param tf
	 *            - Typeface to set
	 */
	public void setTextTypeface(Typeface tf);

}
