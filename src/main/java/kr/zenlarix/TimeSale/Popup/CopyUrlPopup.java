/*
 * Shows a brief notice image over an undimmed, transparent window. It fades the image in, starts a
 * fade-out at 500 ms, and dismisses itself at 800 ms. Back presses and touches are swallowed, so
 * the user cannot cut it short.
 */
package kr.zenlarix.TimeSale.Popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import kr.zenlarix.TimeSale.R;

public class CopyUrlPopup extends Dialog {

	private Context context;
	private ImageView img_dialog;
	private Animation fade_in;
	private Animation fade_out;
	
	public CopyUrlPopup(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        
        //dim 처리
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// The dim flag is set with an amount of 0.0, so nothing behind the dialog is darkened.
		lpWindow.dimAmount = 0.0f;
		getWindow().setAttributes(lpWindow);
		// The content view is set in the constructor, so onCreate can find img_wish_like right
		// away.
		setContentView(R.layout.dialog_wish_like_popup);
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in_long);
		fade_out = AnimationUtils.loadAnimation(context, R.anim.fade_out_long);
		
		img_dialog = (ImageView) findViewById(R.id.img_wish_like);
		img_dialog.setImageResource(R.drawable.share_popup);
		
		img_dialog.startAnimation(fade_in);
		
		// Both delays count from onCreate. new Handler() binds to the looper of the thread running
		// onCreate, so the fade-out at 500 ms and the dismiss at 800 ms run on that thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				img_dialog.startAnimation(fade_out);
			}
		}, 500);	
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dismiss();
			}
		}, 800);
	}
	
	
	@Override
	public void onBackPressed() {}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onTouchEvent(android.view.MotionEvent)
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch, so taps neither pass through nor end the dialog.
		return true;
	}

}
