/*
 * Password-reset screen: the user types an email, and the send button checks it and posts it to
 * the auth-key reissue endpoint. Cancel closes the activity. The send button first rejects an
 * empty field, then a badly formed address, each with its own alert. Otherwise it builds a
 * parameter map with the stored device UUID and the email and hands it to doExecute. A success
 * result code shows the server's message. Any touch on the screen hides the soft keyboard first.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.os.Bundle;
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
import kr.zenlarix.TimeSale.Utils.Utils;

/**
 * kr.zenlarix.TimeSale.Views
 *
 * 비밀번호 찾기 입니다.
 *
 */
public class PasswordFindView extends DetailDefaultActivity {

    /**
     * Holds the activity itself so the anonymous listener and callback can pass it as a Context.
     */
    private Context mContext = PasswordFindView.this;
    private Button btn_cancel, btn_send;
    private EditText edit_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base class is set up before the layout is inflated and
        // the views are looked up.
        initViews(R.layout.view_password_find);
    }

    @Override
    protected void initViews(int resLayout) {
        super.initViews(resLayout);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_send = (Button) findViewById(R.id.btn_send);
        edit_email = (EditText) findViewById(R.id.edit_email);

        btn_cancel.setOnClickListener(onClickListner);
        btn_send.setOnClickListener(onClickListner);
    }

    private View.OnClickListener onClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is matched by reference against the two buttons; any other view
            // does nothing.
            if (v == btn_cancel) {
                ActivityUtils.finishActivity(mContext);
            } else if (v == btn_send) {
                // The empty check comes first, so a blank field gets the "input email" message
                // rather than the "invalid email" one.
                if (edit_email.getText().length() <= 0) {
                    Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_email));
                } else if (!Utils.isValidEmail(edit_email.getText().toString())) {
                    Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_invalid_email));
                } else {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
                    params.put(Defines.PARAM_USER_ID, edit_email.getText().toString());

                    doExecute(Defines.URL_REISSUE_AUTH_KEY, params);

                }
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes through here before normal dispatch, so even tapping a button hides
        // the keyboard and drops focus from the email field.
        Utils.hideSoftKeyboard(mContext);
        edit_email.clearFocus();
        return super.dispatchTouchEvent(ev);
    }

    private void doExecute(final String url, final Map<String, String> params) {
        DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, params, Defines.POST, true);
        task.execute(new IServiceCallback() {
            @Override
            public void execute(DefaultHttpAsyncTask task) {
                // If the result is null or the result code is not success, this callback shows
                // nothing.
                if (task.getResult() != null) {
                    Map<String, String> response = task.getResult();

                    if (Defines.RESULT_CODE_SUCCESS.equals(response.get(Defines.JSON_RESULT_CODE))) {
                        Utils.showConfirmAlertDialog(mContext, response.get(Defines.JSON_RESULT_MSG));
                    }
                }
            }
        });
    }
}
