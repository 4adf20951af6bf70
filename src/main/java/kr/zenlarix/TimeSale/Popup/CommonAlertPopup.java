/*
 * Builds a one-button alert dialog entirely in code: a vertical white box with a title, a message
 * and a row of buttons, centered in a dimmed root that fills the window. Callers and subclasses
 * reach that button row through the public btn_ok.
 */
package kr.zenlarix.TimeSale.Popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.zenlarix.TimeSale.R;

/**
 * Alert with a title, a message and one confirm button that closes it. The view is built in
 * code: a white box in the middle of a dimmed, translucent window.
 */
public class CommonAlertPopup extends Dialog {

	/**
	 * Public so callers can replace its click listener and so CommonConfirmPopup can find the
	 * button row through its parent.
	 */
	public Button btn_ok;

	public CommonAlertPopup(Context context, String title, String message) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;
		getWindow().setAttributes(lpWindow);

		// The density is truncated to an int before it scales sizes. On a 1.5 density screen it
		// becomes 1, so 20 * dp gives 20 px, not 30.
		int dp = (int) context.getResources().getDisplayMetrics().density;

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		box.setPadding(20 * dp, 20 * dp, 20 * dp, 12 * dp);

		TextView txt_title = new TextView(context);
		txt_title.setText(title);
		txt_title.setTextColor(Color.BLACK);
		txt_title.setTextSize(18);
		txt_title.setTypeface(Typeface.DEFAULT_BOLD);
		box.addView(txt_title);

		TextView txt_message = new TextView(context);
		txt_message.setText(message);
		txt_message.setTextColor(Color.DKGRAY);
		txt_message.setTextSize(15);
		txt_message.setPadding(0, 12 * dp, 0, 12 * dp);
		box.addView(txt_message);

		btn_ok = new Button(context);
		btn_ok.setText(context.getString(R.string.txt_confirm));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout buttons = new LinearLayout(context);
		// Zero width with weight 1 makes the buttons in this row share its width equally, so a
		// second button added later takes half.
		buttons.addView(btn_ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		box.addView(buttons);

		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER);
		// The root fills the dialog window, so CENTER gravity puts the box in the middle of the
		// screen with 30 dp margins at the sides.
		root.setPadding(30 * dp, 0, 30 * dp, 0);
		root.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}
}
