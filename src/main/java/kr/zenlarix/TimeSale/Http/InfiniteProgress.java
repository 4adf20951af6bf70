/*
 * Builds a non-cancelable progress dialog in code, without a layout file. Callers pair showDlg
 * before a request with hideDlg at its end, and each call does nothing when the dialog is already
 * in the state it asks for.
 */
package kr.zenlarix.TimeSale.Http;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Progress dialog shown while a request runs: a spinning ProgressBar in the middle of a dimmed,
 * translucent window. It is shown only when created with isShow true.
 */
public class InfiniteProgress extends Dialog {

	/**
	 * Fixed at construction. False makes showDlg never open the dialog, while hideDlg still works.
	 */
	private boolean isShow;

	public InfiniteProgress(Context context, boolean isShow) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.isShow = isShow;

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Dims whatever lies behind the dialog by 30 percent.
		lpWindow.dimAmount = 0.3f;
		getWindow().setAttributes(lpWindow);

		FrameLayout layout = new FrameLayout(context);
		layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);
		// Only the request's end (or its 12 second timer) closes it.
		setCancelable(false);
	}

	public void showDlg() {
		if (isShow && !isShowing()) {
			show();
		}
	}

	public void hideDlg() {
		if (isShowing()) {
			dismiss();
		}
	}
}
