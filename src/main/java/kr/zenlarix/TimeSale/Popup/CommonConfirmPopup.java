/*
 * Extends the alert popup with a cancel button and reuses the parent's built view. It depends on
 * the parent constructor having already placed btn_ok inside a LinearLayout row.
 */
package kr.zenlarix.TimeSale.Popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import kr.zenlarix.TimeSale.R;

/**
 * Question with a title, a message, a cancel button that closes it and a confirm button. The
 * caller sets btn_ok's click listener to act (and dismiss); until then confirm just closes. The
 * view is built in code when the popup is made, so btn_ok can be used right after construction.
 */
public class CommonConfirmPopup extends CommonAlertPopup {

	public CommonConfirmPopup(Context context, String title, String message) {
		super(context, title, message);

		// The cancel button goes into btn_ok's row at index 0, to the left of confirm. It uses the
		// same zero-width weight 1, so each button takes half the row.
		Button btn_cancel = new Button(context);
		btn_cancel.setText(context.getString(R.string.txt_cancel));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((LinearLayout) btn_ok.getParent()).addView(btn_cancel, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
	}
}
