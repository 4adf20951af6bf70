/*
 * Shows one of two agreement documents. initViews reads an int type from the launching intent and
 * passes it to setViews, which sets the title text and loads the agreement URL. The URL's
 * agreement-type parameter is 0 for 8192 and 1 for 8193.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;

public class AgreementView extends DetailDefaultActivity {

	private TextView txt_title;
	private WebView web_view;
	
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews(R.layout.view_agreement);
	}

	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		
		Intent intent = getIntent();
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		web_view = (WebView) findViewById(R.id.web_view);

		if(intent != null) {
			// A missing extra defaults to 8192, so the service terms show. Any value other than
			// 8192 or 8193 leaves the title and web view untouched.
			type = intent.getIntExtra(Defines.EXTRA_TYPE, 8192);
		}
		
		setViews(type);
	}

	// 8192: service terms, 8193: personal information terms
	private void setViews(int type) {
		
		if(type == 8192) {
			txt_title.setText(getString(R.string.txt_agreement_service));
			web_view.loadUrl(Defines.URL_AGREEMENT + Defines.PARAM_AGR_TYPE + "=0");
		}else if(type == 8193) {
			txt_title.setText(getString(R.string.txt_agreement_personal));
			web_view.loadUrl(Defines.URL_AGREEMENT + Defines.PARAM_AGR_TYPE + "=1");
		}
	}
}
