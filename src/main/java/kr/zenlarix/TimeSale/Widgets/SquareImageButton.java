/*
 * Overrides only measurement: after ImageButton measures normally, the height is replaced with the
 * width, so 96 by 40 becomes 96 by 96.
 */
package kr.zenlarix.TimeSale.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton whose height always equals its measured width.
 */
public class SquareImageButton extends ImageButton {

	public SquareImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
