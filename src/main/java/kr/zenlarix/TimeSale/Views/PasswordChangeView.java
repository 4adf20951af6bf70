/*
 * Lets a signed-in user change their password. A TextWatcher enables the confirm button only while
 * all three fields hold text, and the button runs validation, which checks the current password
 * locally against the stored hash before posting the change. On a success reply the stored hash is
 * replaced with one derived from the new password and the screen closes. The stored SHARED_USER_ID
 * and SHARED_USER_PWD are the shared state that is read and written here.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.AppInfoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

public class PasswordChangeView extends DetailDefaultActivity{
	private Context mContext = this;
	
	private EditText edit_password, edit_new_password, edit_new_password_re;
	private Button btn_confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews(R.layout.view_password_change);
		
		setMenuTitle(R.string.txt_password_change);
	}
	
	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		
		edit_password = (EditText)findViewById(R.id.edit_password);
		edit_new_password = (EditText)findViewById(R.id.edit_new_password);
		edit_new_password_re = (EditText)findViewById(R.id.edit_new_password_re);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		
		edit_password.addTextChangedListener(watcher);
		edit_new_password.addTextChangedListener(watcher);
		edit_new_password_re.addTextChangedListener(watcher);
		
		btn_confirm.setOnClickListener(onClickListner);
	}
	
	private View.OnClickListener onClickListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == btn_confirm){
				validation();
			}	
		}
	};
	
	/**
	 * One watcher serves all three fields and recomputes the enabled state of the button after
	 * every change to any of them.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(edit_password.getText().length() > 0 && edit_new_password.getText().length() > 0 && edit_new_password_re.getText().length() > 0){
				btn_confirm.setEnabled(true);
			}else{
				btn_confirm.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Any touch hides the keyboard and clears focus from all three fields before normal
		// dispatch.
		Utils.hideSoftKeyboard(mContext);
		
		edit_password.clearFocus();
		edit_new_password.clearFocus();
		edit_new_password_re.clearFocus();
		
		return super.dispatchTouchEvent(ev);
	}
	
	
	/**
	 * 현재 비밀번호 유효성 체크.<br>
	 * 새로운 비밀번호 유효성 체크.<br>
	 * 새로운 비밀번호 확인 유효성 체크.<br>
	 */
	private void validation(){
		/** 현재 비밀번호 유효성 체크. **/
		if(edit_password.getText().length() <= 0){
			// Checks run in order and stop at the first failure, each showing one dialog and
			// sending nothing.
			Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_cur_pw));
		}else if(!AppInfoUtils.hashPassword(Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID), edit_password.getText().toString()).equals(Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_PWD))){
			Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_invalid_cur_pw));
			edit_password.setText("");
		}else if(edit_new_password.getText().length() <= 0){
			Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_new_pw));
		}else if(edit_new_password.getText().length() < 6){
			// The new password needs at least 6 characters: "abcde" is rejected, while "abcdef"
			// passes.
			Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_password_min));
		}else if(edit_new_password_re.getText().length() <= 0){
			Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_invalid_pw_retry));
		}else if(!edit_new_password_re.getText().toString().equals(edit_new_password.getText().toString())){
			// A mismatch clears only the confirmation field, so the new password does not have to
			// be retyped.
			Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_invalid_pw_cur_pw));
			edit_new_password_re.setText("");
		}else{
			Map<String, String> params = new HashMap<String, String>(); 
			params.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
			params.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
			// The current and new passwords go to the server as typed, together with the device id
			// and the stored user id.
			params.put(Defines.PARAM_PWD, edit_password.getText().toString());
			params.put(Defines.PARAM_NEW_PWD, edit_new_password.getText().toString());
			
			doExecute(Defines.URL_CHANGE_AUTH_KEY, params);
		}
	}
	
	private void doExecute(final String url, final Map<String, String> params) {
		DefaultHttpAsyncTask httpAsyncTask = new DefaultHttpAsyncTask(mContext, url, params, Defines.POST, true);
		httpAsyncTask.execute(new IServiceCallback() {

			@Override
			public void execute(DefaultHttpAsyncTask task) {
				if(task.getResult() != null){
					Map<String, String> result = task.getResult();
					
					// Only a success code updates the stored hash, computed from the confirmation
					// field, which validation required to equal the new one; any other code or a
					// null result leaves the screen open with nothing shown.
					if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))){
						Utils.putSharedPreference(mContext, Defines.SHARED_USER_PWD, AppInfoUtils.hashPassword(params.get(Defines.PARAM_USER_ID), edit_new_password_re.getText().toString()));
						ActivityUtils.finishActivity(mContext);
					}
				}
			}
			
		});
	}
}
