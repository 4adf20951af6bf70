/*
 * Activity that reuses the agreement layout to show the notice page. onCreate hands the layout to
 * initViews, whose override calls the parent's version first and then fills the title and loads
 * the URL.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.igaworks.IgawCommon;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;

/**
 * Notice screen opened from the settings: the title bar and web view of the terms screen, showing
 * the server's notice page (Defines.URL_NOTICE). Back closes it like the other detail screens.
 */
public class SettingDetailNoticeView extends DetailDefaultActivity {

	/**
	 * The field initializer runs during construction, so it holds this activity before onCreate.
	 */
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews(R.layout.view_agreement);
	}

	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);

		((TextView) findViewById(R.id.txt_title)).setText("공지사항");
		((WebView) findViewById(R.id.web_view)).loadUrl(Defines.URL_NOTICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts an IgawCommon session and each pause ends it, keeping the two calls
		// paired.
		IgawCommon.startSession(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}
}
