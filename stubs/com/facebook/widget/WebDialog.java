// Stand-in for the Facebook Android SDK 3 WebDialog (feed dialog): a plain dialog that lists the feed parameters
// with a post button (android.R.id.button1) and a cancel button (android.R.id.button2). Post reports a
// "post_id" bundle to the OnCompleteListener; cancel (or back) reports a FacebookOperationCanceledException.
// Nothing is posted anywhere.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	private OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, Bundle params) {
		super(context);
		setTitle("Facebook");

		StringBuilder text = new StringBuilder();
		for (String key : params.keySet())
			text.append(key).append(": ").append(params.getString(key)).append('\n');
		TextView feed = new TextView(context);
		feed.setText(text);

		Button post = new Button(context);
		post.setId(android.R.id.button1);
		post.setText("Post");
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle values = new Bundle();
				values.putString("post_id", System.getProperty("stub.facebook.id", "0") + "_" + System.currentTimeMillis());
				dismiss();
				if (listener != null)
					listener.onComplete(values, null);
			}
		});
		Button cancel = new Button(context);
		cancel.setId(android.R.id.button2);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null)
					listener.onComplete(null, new FacebookOperationCanceledException("User canceled the feed dialog"));
			}
		});

		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(cancel);
		buttons.addView(post);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(feed);
		layout.addView(buttons);
		setContentView(layout);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			WebDialog dialog = new WebDialog(context, params);
			dialog.listener = listener;
			return dialog;
		}
	}
}
