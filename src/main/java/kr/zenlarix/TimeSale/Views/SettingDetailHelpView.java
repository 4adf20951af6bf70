/*
 * Shows a help form with sender email, title and content fields and posts it to the help URL.
 * initViews binds the views and gives them one shared click listener, focus listener and text
 * watcher. The focus listener stores a field in edit_current_focus, and the watcher reads that
 * field to pick which length limit to warn about. Pressing send runs doExecuteWithValidation,
 * which checks the fields in order and passes a parameter map to doExecute. The POST callback in
 * doExecute closes the screen only when the server reports success.
 */
package kr.zenlarix.TimeSale.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.igaworks.IgawCommon;

import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

public class SettingDetailHelpView extends DetailDefaultActivity{
	
	/**
	 * Holds the activity itself so the anonymous listeners below can pass it where a Context is
	 * needed.
	 */
	private Context mContext = this;
	
	private Button btn_cancel, btn_send;
	/**
	 * edit_current_focus starts null and only the focus listener sets it, so the watcher makes no
	 * check until a field has changed focus.
	 */
	private EditText edit_sender, edit_title, edit_content, edit_current_focus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(R.layout.view_setting_detail_help);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with endSession in onPause, so each time the screen is in the foreground counts
		// as one analytics session.
		IgawCommon.startSession(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}
	
	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_send = (Button) findViewById(R.id.btn_send);
		edit_sender = (EditText) findViewById(R.id.edit_sender);
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		
		btn_cancel.setOnClickListener(onClickListener);
		btn_send.setOnClickListener(onClickListener);
		
		edit_sender.setOnFocusChangeListener(onFocusChangeListener);
		edit_title.setOnFocusChangeListener(onFocusChangeListener);
		edit_content.setOnFocusChangeListener(onFocusChangeListener);
		
		edit_sender.addTextChangedListener(watcher);
		edit_title.addTextChangedListener(watcher);
		edit_content.addTextChangedListener(watcher);
	}
	
	/**
	 * One listener serves both buttons and tells them apart by reference.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (btn_cancel == v) {
				ActivityUtils.finishActivity(mContext);
			} else if (btn_send == v) {
				doExecuteWithValidation(Defines.URL_SEND_HELP);
			}
		}
	};
	
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// hasFocus is not checked, so a field that has just lost focus is recorded too; the
			// value is whichever field's callback ran last.
			edit_current_focus = (EditText)v;
		}
	};
	
	/**
	 * The same watcher is attached to all three fields, so the field being checked comes from
	 * edit_current_focus and not from s. Limits are 60 for sender, 20 for title and 1500 for
	 * content, and the alert shows again on each change while the length stays at or above the
	 * limit.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (edit_current_focus != null) {
				if (edit_current_focus == edit_sender) {
					if (isLengthOver(60)) {
						Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_email_max_length));
					}
				} else if (edit_current_focus == edit_title) {
					if (isLengthOver(20)) {
						Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_qna_title_max_length));
					}
				} else if (edit_current_focus == edit_content) {
					// count is the number of characters this change inserted. A pure deletion has
					// count 0 and shows the hint again only once no text remains.
					if (count > 0) {
						if (isLengthOver(1500)) {
							Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_qna_contents_max_length));
						}
						findViewById(R.id.txt_help_hint).setVisibility(View.GONE);
					} else if (s.length() == 0) {
						findViewById(R.id.txt_help_hint).setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Uses >=, so reaching the limit already counts as over: typing the 20th title character shows
	 * the warning. Callers must have checked edit_current_focus for null.
	 */
	private boolean isLengthOver(int length) {
		return edit_current_focus.getText().length() >= length;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure: empty sender, invalid email, then
	 * empty content. An empty title is not an error; the user is asked to confirm, and YES sends
	 * an empty title.
	 */
	private void doExecuteWithValidation(final String url) {
		if (edit_sender.getText().length() <= 0) {
			Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_sender));
		} else if (!Utils.isValidEmail(edit_sender.getText().toString())) {
			Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_invalid_email_retry));
		} else if (edit_content.getText().length() <= 0) {
			Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_contents));
		} else if (edit_title.getText().length() <= 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// Not cancelable, so the user has to pick YES or NO; NO leaves the form unchanged.
			builder.setMessage(getString(R.string.msg_no_title)).setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Map<String, String> param = new HashMap<String, String>();
					
					param.put(Defines.PARAM_CONTENT, edit_content.getText().toString());
					param.put(Defines.PARAM_EMAIL, edit_sender.getText().toString());
					param.put(Defines.PARAM_TITLE, edit_title.getText().toString());
					param.put(Defines.PARAM_NAME, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_NAME));
					
					doExecute(url, param);
				}
			}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			Map<String, String> param = new HashMap<String, String>();
			
			param.put(Defines.PARAM_CONTENT, edit_content.getText().toString());
			param.put(Defines.PARAM_EMAIL, edit_sender.getText().toString());
			param.put(Defines.PARAM_TITLE, edit_title.getText().toString());
			param.put(Defines.PARAM_NAME, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_NAME));
			
			doExecute(url, param);
		}
	}
	
	private void doExecute(String url, Map<String, String> param) {
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, true);
		task.execute(new IServiceCallback() {
			
			@Override
			public void execute(DefaultHttpAsyncTask task) {
				// On a null result or any code other than success, the screen stays open with its
				// fields kept, so the user can send again. Calling equals on the constant gives
				// false rather than throwing when the code is missing.
				if (task.getResult() != null) {
					Map<String, String> result = task.getResult();
					
					if (Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))) {
						ActivityUtils.finishActivity(mContext);
					}
				}
			}
		});
	}
}
