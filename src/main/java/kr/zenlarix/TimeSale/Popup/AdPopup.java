/*
 * Shows a dimmed full-screen dialog with an ad image whose URL is read from shared preferences.
 * Tapping the image opens the stored link and posts the device id, user id and ad id to the
 * ad-click URL. A toggle button holds a selected state, and closing writes a day value to
 * preferences that depends on that state. The back key is ignored, so the close button is the way
 * this class dismisses itself.
 */
package kr.zenlarix.TimeSale.Popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.AdapterCommonUtils;
import kr.zenlarix.TimeSale.Utils.DateUtils;
import kr.zenlarix.TimeSale.Utils.PicassoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

public class AdPopup extends Dialog {

	private Context context;
	private ImageView img_ad;
	private Button btn_shown;
	private Button btn_close;
	

	public AdPopup(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        
        // A fresh LayoutParams replaces the window's attributes, so only the dim flag and the 0.5
        // dim amount are set here. This gives a half-dark backdrop, and it is applied before
        // onCreate runs.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
    }
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ad);
		// initViews must run after setContentView, because findViewById searches the content view
		// and returns null before it is set.
		initViews(); 
	}
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public void onBackPressed() {}

	/******************************************************
	 * InitViews
	 * 화면 변수를 초기화한다.
	 * 
	 ******************************************************/
	private void initViews() {
		img_ad = (ImageView) findViewById(R.id.img_ad);
		btn_shown = (Button) findViewById(R.id.btn_shown);
		btn_close = (Button) findViewById(R.id.btn_close);
		
		PicassoUtils.setImage(context, img_ad, Utils.getStringSharedPreference(context, Defines.SHARED_FRONT_AD_IMG_URL));
		
		img_ad.setOnClickListener(onClickListener);
		btn_shown.setOnClickListener(onClickListener);
		btn_close.setOnClickListener(onClickListener);
	}
	
	
	/******************************************************
	 * OnClickListener
	 * ButtonClick에 대한 이벤트를 받는 리스너
	 * 
	 ******************************************************/
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == img_ad) {
				// The link is opened first, and then the click report with the three preference
				// values is passed to doExecute.
				Utils.sendToWebDefault(context, Utils.getStringSharedPreference(context, Defines.SHARED_FRONT_AD_LINK_URL));
				
				Map<String, String> param = new HashMap<String, String>();
				param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(context, Defines.SHARED_UUID));
				param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(context, Defines.SHARED_USER_ID));
				param.put(Defines.PARAM_G_ID, Utils.getStringSharedPreference(context, Defines.SHARED_FRONT_AD_G_ID));
				
				AdapterCommonUtils.doExecute(Defines.URL_AD_CLICK, param, context);
				
			} else if (v == btn_shown) {
				// This only flips the selected state. The state is read nowhere except in the
				// close branch below.
				if (btn_shown.isSelected()) {
					btn_shown.setSelected(false);
				} else {
					btn_shown.setSelected(true);
				}
				
			} else if (v == btn_close) {
				// Worked example: if DateUtils.getDay() returns 15, a selected toggle stores 15
				// and an unselected one stores 14, and then the dialog is dismissed.
				if (btn_shown.isSelected()) {
					Utils.putSharedPreference(context, Defines.SHARED_FRONT_AD_DATE, DateUtils.getDay());
				} else {
					Utils.putSharedPreference(context, Defines.SHARED_FRONT_AD_DATE, DateUtils.getDay() - 1);
				}
				dismiss();
			}
		}
	};

}
