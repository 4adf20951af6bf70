/*
 * A dismissible dialog that shows the dialog_wish_private layout in a translucent, title-less
 * window, with whatever is behind it dimmed by half. Its one OK button closes it.
 */
package kr.zenlarix.TimeSale.Popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import kr.zenlarix.TimeSale.R;

public class WishPrivateInfoPopup extends Dialog {

	private Context context;
	private Button btn_ok;

	public WishPrivateInfoPopup(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		// The window gets new layout params that carry only the dim-behind flag and amount, so the
		// content behind the dialog is darkened.
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		winParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		winParams.dimAmount = 0.5f; // 불투명 정도. 0.0f~1.0f 값을 지정하면 된다.
		getWindow().setAttributes(winParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wish_private);

		initViews();
	}

	private void initViews() {
		context.getApplicationContext();
		// Views exist only after setContentView runs in onCreate, so the button is looked up here
		// and not in the constructor.
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click is matched by identity against the stored button, so the listener ignores
			// clicks from any other view it might be attached to.
			if (v == btn_ok) {
				dismiss();
			}
		}
	};
}
