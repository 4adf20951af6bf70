/*
 * Builds preset view animations that keep their end state (fill after) and begin after the given
 * offset in milliseconds.
 */
package kr.zenlarix.TimeSale.Utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class AnimationUtils 
{
	public static Animation getAlphaAnimation(float fromAlpha, float toAlpha, int duration, long startOffset)
	{
		AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setStartOffset(startOffset);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		anim.setFillEnabled(false);
		return anim;
	}
	
	public static Animation getTranslateAnimation(float fromX, float toX, float fromY, float toY, int duration, long startOffset)
	{
		// All four values are fractions of the view's own size, e.g. fromX 0 to toX 1 moves it
		// right by its full width.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, 
							Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, 
							Animation.RELATIVE_TO_SELF, toY);
		anim.setStartOffset(startOffset);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		return anim;
	}
}
