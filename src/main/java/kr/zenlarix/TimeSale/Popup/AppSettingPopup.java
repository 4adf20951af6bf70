/*
 * Shows a dimmed dialog offering three options: languages when type is 4096, markets when it is
 * 4097. Each option view carries a short code as its tag. Tapping an option highlights it through
 * setStyle and copies its tag into the public tag field. Confirm only dismisses, so a caller gets
 * the choice by reading tag. For markets, the option matching the passed market code is
 * highlighted first; otherwise the first option is.
 */
package kr.zenlarix.TimeSale.Popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import kr.zenlarix.TimeSale.R;

public class AppSettingPopup extends Dialog {

	private Context context;
	private TextView txt_title;
	private TextView txt_sub1;
	private TextView txt_sub2;
	private TextView txt_sub3;
	private Button btn_confirm;
	/**
	 * Only 4096 and 4097 set the texts and tags. Any other value leaves the layout's own texts and
	 * sets no tags.
	 */
	private int type;
	/**
	 * Only the three-argument constructor sets this, so it is null with the two-argument one and
	 * the default highlight stays on txt_sub1.
	 */
	private String localMarket; // 현재 사용중인 마켓
	/**
	 * This is written only when the user taps an option. It stays null until the first tap, even
	 * though setStyle highlights a default option on open.
	 */
	public String tag;
	
	
	
	public AppSettingPopup(Context context, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.type = type;
        
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);
    }
	
	
	/**
	 * This is the same setup as the two-argument constructor, with the current market code stored
	 * for choosing the default highlight.
	 */
	public AppSettingPopup(Context context, int type, String localeMarket) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.type = type;
        this.localMarket = localeMarket;
        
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
		setContentView(R.layout.dialog_app_setting);
		initViews(); 
	}
	
	

	/******************************************************
	 * InitViews
	 * 화면 변수를 초기화한다.
	 * 
	 ******************************************************/
	private void initViews() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_sub1 = (TextView) findViewById(R.id.txt_sub1);
		txt_sub2 = (TextView) findViewById(R.id.txt_sub2);
		txt_sub3 = (TextView) findViewById(R.id.txt_sub3);
		
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		
		// Any type falls back to highlighting the first option. For languages it is never changed,
		// so KOR is shown as selected.
		TextView defaultTxt = txt_sub1;
		
		if (type == 4096) {
			txt_title.setText(context.getString(R.string.txt_language_setting));
			txt_sub1.setText(context.getString(R.string.txt_korean));
			txt_sub2.setText(context.getString(R.string.txt_english));
			txt_sub3.setText(context.getString(R.string.txt_chinese));
			
			txt_sub1.setTag("KOR");
			txt_sub2.setTag("ENG");
			txt_sub3.setTag("CHN");
			
			
		} else if (type == 4097){
			txt_title.setText(context.getString(R.string.txt_market_setting));
			txt_sub1.setText(context.getString(R.string.txt_korea));
			txt_sub2.setText(context.getString(R.string.txt_china));
			txt_sub3.setText(context.getString(R.string.txt_global));
			
			txt_sub1.setTag("KOR");
			txt_sub2.setTag("CHN");
			txt_sub3.setTag("GLB");
			
			// Calling equals on the literal keeps a null localMarket from throwing. An unknown or
			// null code leaves the default as txt_sub1, for example "GLB" selects txt_sub3.
			if ("KOR".equals(localMarket)) {
				defaultTxt = txt_sub1;
			} else if ("CHN".equals(localMarket)) {
				defaultTxt = txt_sub2;
			} else if ("GLB".equals(localMarket)) {
				defaultTxt = txt_sub3;
			}
			
		}
		
		txt_sub1.setOnClickListener(onClickListener);
		txt_sub2.setOnClickListener(onClickListener);
		txt_sub3.setOnClickListener(onClickListener);
		btn_confirm.setOnClickListener(onClickListener);
		
		// This highlights the default without touching tag, so the visible selection and tag can
		// differ until a tap.
		setStyle(defaultTxt);
	}
	
	
	/******************************************************
	 * OnClickListener
	 * ButtonClick에 대한 이벤트를 받는 리스너
	 * 
	 ******************************************************/
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == btn_confirm) {
				dismiss();
			} else if (v == txt_sub1 || v == txt_sub2 || v == txt_sub3) {
				// The style is updated before the tag is read. A view without a tag would fail at
				// toString, which only happens for types other than 4096 and 4097.
				setStyle((TextView) v);
				tag = v.getTag().toString();
			}
		}
	};
	
	/******************************************************
	* SetStyle
	* @param selectedText
	* 버튼 선택시 버튼 스타일 변경
	******************************************************/
	private void setStyle(TextView selectedText) {
		// All three are cleared first, so after every call exactly one option is selected and
		// bold.
		txt_sub1.setSelected(false);
		txt_sub2.setSelected(false);
		txt_sub3.setSelected(false);
		
		txt_sub1.setTypeface(null, Typeface.NORMAL);
		txt_sub2.setTypeface(null, Typeface.NORMAL);
		txt_sub3.setTypeface(null, Typeface.NORMAL);
		
		selectedText.setSelected(true);
		selectedText.setTypeface(null, Typeface.BOLD);
	}

}
