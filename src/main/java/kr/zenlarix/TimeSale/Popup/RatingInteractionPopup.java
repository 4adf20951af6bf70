/*
 * Briefly shows a rate value over an undimmed, translucent window, then closes itself without user
 * input. The content view is set in the constructor. onCreate fades the background in, writes the
 * rate into txt_rate, picks which of two views to show, and calls finishDialog to schedule the
 * fade-out and the dismissal.
 */
package kr.zenlarix.TimeSale.Popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;

public class RatingInteractionPopup extends Dialog {

	private Context context;
	private String rate;
	
	private RelativeLayout layout_bg;
	private TextView txt_rate;
	private Animation fade_in, fade_out;
	
	public RatingInteractionPopup(Context context, String rate) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.context = context; 
		this.rate = rate;
		
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		winParams.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		winParams.dimAmount=0.0f;
		getWindow().setAttributes(winParams);
		
		// The layout is set here rather than in onCreate, and onCreate's findViewById calls rely
		// on it already being in place.
		setContentView(R.layout.dialog_rating_interaction);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in_long);
		fade_out = AnimationUtils.loadAnimation(context, R.anim.fade_out_long);
		layout_bg = (RelativeLayout)findViewById(R.id.layout_bg);
		txt_rate = (TextView)findViewById(R.id.txt_rate);
		layout_bg.startAnimation(fade_in);
		
		txt_rate.setText(rate);
		
		// Only a rate that passes the numeric check is parsed. Above 100 shows txt_max and hides
		// layout_min, so 150 shows txt_max while 100 shows layout_min. A non-numeric rate leaves
		// both views as the layout declares them.
		if(Utils.isNumbericString(rate)) {
			if(Integer.parseInt(rate) > 100) {
				findViewById(R.id.layout_min).setVisibility(View.GONE);
				findViewById(R.id.txt_max).setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.layout_min).setVisibility(View.VISIBLE);
				findViewById(R.id.txt_max).setVisibility(View.GONE);
			}
		}
		
		finishDialog();
	}
	
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void finishDialog() {
		// Both delays count from the same call, and onCreate makes that call. The fade-out starts
		// at 1500 ms and the dialog is dismissed at 2000 ms, half a second later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				layout_bg.startAnimation(fade_out);
			}
		}, 1500);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismiss();
			}
		}, 2000);
	}
	
	
}
