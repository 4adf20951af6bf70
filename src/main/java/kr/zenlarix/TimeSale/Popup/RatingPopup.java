/*
 * Shows a product thumbnail with a RatingBar and submits the rating when the finger lifts. Drags
 * update txt_rating_score whenever the bar's value changes. On release, doExecute posts the rate
 * with the saved device and user ids and g_id, and the response fills private_rate before the
 * dialog closes. Tapping either background layout closes the dialog without sending anything.
 */
package kr.zenlarix.TimeSale.Popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.PicassoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

public class RatingPopup extends Dialog {

	private Context context;
	
	private RelativeLayout layout_main;
	private LinearLayout layout_bg;
	private ImageView img_thumb;
	private TextView txt_rating_score;
	private RatingBar rating_bar;
	
	private String img_url;
	private String g_id;
	
	/**
	 * This field is public so the caller can read it after the dialog is gone. It holds an empty
	 * string after a background tap and the server's JSON_PRIVATE_RATE value after a rating is
	 * sent.
	 */
	public String private_rate;
	
	/**
	 * Holds the last rating seen during a drag. The score text is rewritten only when the bar's
	 * value differs from it.
	 */
	private float cur_rating;
	
	public RatingPopup(Context context, String img_url, String g_id) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.context = context;
		this.img_url = img_url;
		this.g_id = g_id;
		
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		winParams.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		winParams.dimAmount=0.5f;
		getWindow().setAttributes(winParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rating);
		initViews();
	}
	
	private void initViews() {
		layout_main = (RelativeLayout)findViewById(R.id.layout_main);
		layout_bg = (LinearLayout)findViewById(R.id.layout_bg);
		
		img_thumb = (ImageView)findViewById(R.id.img_thumb);
		txt_rating_score = (TextView)findViewById(R.id.txt_rating_score);
		rating_bar = (RatingBar)findViewById(R.id.rating_bar);
		
		PicassoUtils.setImage(context, img_thumb, img_url);
		
		// Seeds cur_rating with the bar's starting value, so the first move event compares against
		// it.
		cur_rating = rating_bar.getRating();
		
		layout_main.setOnClickListener(onClickListener);
		layout_bg.setOnClickListener(onClickListener);
		
		rating_bar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE) {
					if(cur_rating != rating_bar.getRating()) {
						txt_rating_score.setText(rating_bar.getRating() + "");
					}
					cur_rating = rating_bar.getRating();
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					if(rating_bar.getRating() >= 0) {
						Map<String, String> map = new HashMap<String, String>();
						map.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(context, Defines.SHARED_UUID));
						map.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(context, Defines.SHARED_USER_ID));
						map.put(Defines.PARAM_RATE, rating_bar.getRating() + "");
						map.put(Defines.PARAM_G_ID, g_id);
						doExecute(Defines.URL_RATING, map);
					}
				}
				// Returning false leaves the event to the RatingBar, which still tracks the finger
				// and changes its own rating.
				return false;
			}
		});
		
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == layout_main || v == layout_bg) {
				private_rate = "";
				dismiss();
			}
		}
	};
	
	private void doExecute(final String url, Map<String, String> param) {
        DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(context, url, param, Defines.POST, false);
        task.execute(new IServiceCallback() {
			
			@Override
			public void execute(DefaultHttpAsyncTask task) {
				// When the task or its result is null, nothing happens and the dialog stays open.
				if(task != null && task.getResult() != null) {
					Map<String, String> result = task.getResult();
					if(url.equals(Defines.URL_RATING)) {
						private_rate = result.get(Defines.JSON_PRIVATE_RATE);
						dismiss();
					}
					
				}
			}
		});
    }
	
}
