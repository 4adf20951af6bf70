package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.IgawCommon;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;

/**
 * Notice screen opened from the settings: a title bar over a WebView that shows the server's
 * notice page (Defines.URL_NOTICE). The view is built in code; back closes it like the other
 * detail screens.
 */
public class SettingDetailNoticeView extends DetailDefaultActivity {

	private Context mContext = this;

	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int dp = (int) getResources().getDisplayMetrics().density;

		TextView txt_title = new TextView(mContext);
		txt_title.setText("공지사항");
		txt_title.setTextColor(Color.BLACK);
		txt_title.setTextSize(18);
		txt_title.setTypeface(Typeface.DEFAULT_BOLD);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setPadding(0, 14 * dp, 0, 14 * dp);

		// Links inside the notice page open in this WebView, not in the browser.
		web_view = new WebView(mContext);
		web_view.setWebViewClient(new WebViewClient());

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(txt_title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(web_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(layout);
		ActivityUtils.addActivity(this);

		web_view.loadUrl(Defines.URL_NOTICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IgawCommon.startSession(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}
}
