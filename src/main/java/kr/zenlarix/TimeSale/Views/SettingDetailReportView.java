/*
 * Shows a form for reporting sale information, with sender email, title and content fields, and
 * posts it to the report URL. initViews binds the views and gives them one shared click listener,
 * focus listener and text watcher. The watcher decides which field's length limit to check from
 * edit_current_focus, which the focus listener sets. Sending goes through doExecuteWithValidation
 * and then doExecute, and the screen closes only on a success result code. The analytics session
 * opens in onResume and closes in onPause.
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

public class SettingDetailReportView extends DetailDefaultActivity{
	
	/**
	 * Lets the anonymous listeners below refer to this activity as a Context.
	 */
	private Context mContext = this;
	
	private Button btn_cancel, btn_send;
	/**
	 * edit_current_focus stays null until a field's focus changes, and until then the watcher
	 * makes no check.
	 */
	private EditText edit_sender, edit_title, edit_content, edit_current_focus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(R.layout.view_setting_detail_report);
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
	 * Tells the two buttons apart by reference; send targets the sale report URL.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (btn_cancel == v) {
				ActivityUtils.finishActivity(mContext);
			} else if (btn_send == v) {
				doExecuteWithValidation(Defines.URL_REPORT_SALE_INFO);
			}
		}
	};
	
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Records the field on both gaining and losing focus, because hasFocus is ignored.
			edit_current_focus = (EditText)v;
		}
	};
	
	/**
	 * One watcher serves all three fields, so it checks whichever field edit_current_focus holds.
	 * Limits are 60 for sender, 20 for title and 1500 for content, and the warning shows again on
	 * each edit while the length is at or above the limit.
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
					if (isLengthOver(1500)) {
						Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_qna_contents_max_length));
					}
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * At or above counts as over: a content length of exactly 1500 already triggers the warning.
	 * edit_current_focus must not be null.
	 */
	private boolean isLengthOver(int length) {
		return edit_current_focus.getText().length() >= length;
	}
	
	/**
	 * Validation stops at the first failing check, in this order: sender empty, sender not a valid
	 * email, content empty. An empty title only asks for confirmation and, on YES, sends the title
	 * as an empty string.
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
			builder.setMessage(getString(R.string.msg_no_title)).setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Map<String, String> param = new HashMap<String, String>();
					
					param.put(Defines.PARAM_CONTENT, edit_content.getText().toString());
					param.put(Defines.PARAM_EMAIL, edit_sender.getText().toString());
					param.put(Defines.PARAM_TITLE, edit_title.getText().toString());
					// The name sent is the one saved in shared preferences; the form has no name
					// field.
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
				// Any outcome except a non-null result with the success code keeps the form open
				// and filled in. equals is called on the constant, so a missing result code
				// compares false instead of throwing.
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
