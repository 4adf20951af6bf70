/*
 * Adds or removes a product from the wish list as soon as the dialog is created, playing a short
 * fade animation meanwhile. The constructor sets the content view and a starting isLiked. onCreate
 * uses isZZim to choose the on or off image and the add or delete URL, fades the image in and
 * sends the request. The success, other-result and failure callbacks each end in finishDialog. It
 * fades the image out and dismisses the dialog only when that animation ends.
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

import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;

public class WishLikePopup extends Dialog {

	private Context context;
	private boolean isZZim;
	private String g_id;
	
	private ImageView img_dialog;
	
	private Animation fade_in, fade_out;
	
	/**
	 * Set to "1" after a successful add and "0" after a successful delete. It keeps the row's state
	 * when the result code is not success.
	 */
	public String isLiked;
	
	public WishLikePopup(Context context, boolean isZZim, String g_id) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.context = context;
		this.isZZim = isZZim;
		this.g_id = g_id;
		// isLiked starts as the opposite of the requested state. With isZZim true it is "0" until
		// the add succeeds, and with false it is "1" until the delete succeeds.
		this.isLiked = isZZim ? "0" : "1";
		
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		winParams.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		winParams.dimAmount=0.0f;
		getWindow().setAttributes(winParams);
		
		// The layout is set before onCreate, so onCreate's findViewById finds img_wish_like.
		setContentView(R.layout.dialog_wish_like_popup);
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in_long);
		fade_out = AnimationUtils.loadAnimation(context, R.anim.fade_out_long);
		
		img_dialog = (ImageView)findViewById(R.id.img_wish_like);
		String url;
		if(isZZim) {
			img_dialog.setImageResource(R.drawable.like_popup_on);
			url = Defines.URL_ADD_WISH_LIST;
		}
		else {
			img_dialog.setImageResource(R.drawable.like_popup_off);
			url = Defines.URL_DEL_WISH_LIST;
		}
		img_dialog.startAnimation(fade_in);
		
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(context, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(context, Defines.SHARED_USER_ID));
		param.put(Defines.PARAM_G_ID, g_id);
		// The request is sent from onCreate, so it fires whenever the dialog is created, with no
		// user input.
		doExecute(url, param);
	}
	
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void finishDialog() {
		fade_out.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting the dismiss lets it run after the animation callback has returned rather
				// than from inside it.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						dismiss();
					}
				});
				
			}
		});
		
		// The fade-out starts 500 ms after finishDialog is called. fade_out's listener is set
		// first, so the end of the animation always reaches it.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				img_dialog.startAnimation(fade_out);
			}
		}, 500);
	}
	
	
	private void doExecute(final String url, Map<String, String> param) {
        DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(context, url, param, Defines.POST, false);
        task.execute(new IServiceCallback() {
			
			@Override
			public void execute(DefaultHttpAsyncTask task) {
				// When the task or its result is null, this callback does nothing more.
				if(task != null && task.getResult() != null) {
					Map<String, String> result = task.getResult();
					if(url.equals(Defines.URL_ADD_WISH_LIST) || url.equals(Defines.URL_DEL_WISH_LIST)) {
						if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))) {
							isLiked = isZZim ? "1" : "0";
							finishDialog();
						}
						else {
							// A full wish list closes the dialog too, but leaves isLiked
							// unchanged.
							finishDialog();
						}
					}
				}
			}

			@Override
			public void onFailure(DefaultHttpAsyncTask task) {
				// Back and outside touches are swallowed, so a failed request must close the
				// dialog too; isLiked keeps the row's state.
				finishDialog();
			}
		});
    }

}
