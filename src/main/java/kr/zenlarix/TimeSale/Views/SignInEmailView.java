/*
 * Runs the email sign-up screen: it collects an email, password, nickname and an optional gender
 * choice, checks them locally, then makes two chained POST requests. validation() starts the chain
 * with the user-ID check, and the callback in doExecute reads each response; when the email is
 * free it calls callAddUser, whose success stores the login through AppInfoUtils and opens
 * SaleListView. If the email is already registered, a non-cancelable alert sends the user to
 * LoginView and closes this screen. The focus and touch handlers only mirror focus onto underline
 * images and dismiss the keyboard.
 */
package kr.zenlarix.TimeSale.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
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
import kr.zenlarix.TimeSale.Utils.AppInfoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

/**
 * 이메일 가입 화면
 */
public class SignInEmailView extends DetailDefaultActivity {

    /**
     * The activity itself serves as the context for preferences, dialogs, HTTP tasks and
     * navigation, including inside the anonymous listeners and callbacks where "this" would mean
     * the inner object.
     */
    private Context mContext = this;
    /**
     * 메일 입력 필드
     */
    private EditText edit_email;
    /**
     * 비밀번호 입력 필드
     */
    private EditText edit_pw;
    /**
     * 닉네임 입력 필드
     */
    private EditText edit_nick_name;

    /**
     *  등록 버튼
     */
    private Button btn_registry ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run here, because both listeners and dispatchTouchEvent use the fields it
        // assigns and would otherwise hit null references.
        initViews(R.layout.view_sign_in_email);
        setMenuTitle(R.string.txt_signin_email);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A session is opened on every resume and closed on every pause, so the two calls stay
        // paired across the screen's lifecycle.
        IgawCommon.startSession(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IgawCommon.endSession();
    }

    /**
     * 클래스 내에서 사용하는 각종 화면 뷰들을 초기화
     * @param resLayout the res layout
     */
    @Override
    protected void initViews(int resLayout) {
        super.initViews(resLayout);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_pw = (EditText) findViewById(R.id.edit_pw);
        edit_nick_name = (EditText) findViewById(R.id.edit_nick_name);
        btn_mail = (Button) findViewById(R.id.btn_mail);
        btn_femail = (Button) findViewById(R.id.btn_femail);
        btn_registry = (Button) findViewById(R.id.btn_registry);


        // One listener serves all three fields and tells them apart by comparing view identity.
        edit_email.setOnFocusChangeListener(onFocusChangeListner);
        edit_pw.setOnFocusChangeListener(onFocusChangeListner);
        edit_nick_name.setOnFocusChangeListener(onFocusChangeListner);

        // The gender buttons and the register button share one click listener, which branches on
        // the clicked view.
        btn_mail.setOnClickListener(onClickListener);
        btn_femail.setOnClickListener(onClickListener);

        btn_registry.setOnClickListener(onClickListener);

    }

    // =============================================================================================
    // Events
    // =============================================================================================

    /**
     * Input Focus가 변경 됬을때 Event 를 처리하는 Listener
     */
    private View.OnFocusChangeListener onFocusChangeListner = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Each field has an underline image whose selected state follows the field's focus, so
            // it is selected exactly while the field has focus.
            if(v == edit_email) {
                if(hasFocus) {
                    findViewById(R.id.img_line_email).setSelected(true);
                }else {
                    findViewById(R.id.img_line_email).setSelected(false);
                }
            }
            if(v == edit_pw) {
                if(hasFocus) {
                    findViewById(R.id.img_line_pw).setSelected(true);
                }else {
                    findViewById(R.id.img_line_pw).setSelected(false);
                }
            }
            if(v == edit_nick_name) {
                if(hasFocus) {
                    findViewById(R.id.img_line_nick_name).setSelected(true);
                }else {
                    findViewById(R.id.img_line_nick_name).setSelected(false);
                }
            }
        }
    };

    //버튼 변수
    private Button btn_mail;
    /**
     * The selected state of these two buttons is the only record of the gender choice; callAddUser
     * reads it later, and the click listener keeps at most one of them selected.
     */
    private Button btn_femail;

    /**
     * 각종 클릭 이벤트를 처리하는 Listener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == btn_mail) {
                // Selecting one gender button always deselects the other; until either is clicked,
                // neither is selected and the stored gender is used.
                btn_mail.setSelected(true);
                btn_femail.setSelected(false);
            }else if(v == btn_femail) {
                btn_mail.setSelected(false);
                btn_femail.setSelected(true);
            }else if(v== btn_registry){
                validation();
            }
        }
    };

    /**
     * View 부분을 터치를 하면  Event 처리
     * 키보드 를 안보이게 하면서 포커스를 잃게 만든다
     * @param ev Motion Event
     * @return the boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before any child view sees the touch. Clearing focus fires the focus listener
        // with hasFocus false, which deselects the underlines; a tapped field can still regain
        // focus when the touch reaches it.
        Utils.hideSoftKeyboard(mContext);
        edit_email.clearFocus();
        edit_pw.clearFocus();
        edit_nick_name.clearFocus();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 유효성 검사
     */
    private void validation() {
        // The checks run in a fixed order and only the first failure is shown: empty fields first,
        // then email format, then password length. For example, a valid email with the password
        // "abc12" passes the empty checks, and its length of 5 triggers the minimum-length
        // message.
        if(edit_email.length() <= 0) {
            Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_email));
        }else if(edit_pw.length() <= 0){
            Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_password));
        }else if(edit_nick_name.length() <= 0){
            Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_nick_name));
        }else if(!Utils.isValidEmail(edit_email.getText().toString())){
            Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_invalid_email));
        }else if(edit_pw.length() < 6){
            Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_password_min));
        }else {
            // 순차적으로 프로세스를 진행한다
            // 1. UserId가 있는지 확인
            // 2. 없으면 회원등록
            callHasUserID();
        }
    }

    /**
     * User Id가 있는지 확인
     */
    private void callHasUserID() {
        Map<String, String> map = new HashMap<String, String>();
        // The device ID is read from shared preferences under SHARED_UUID and sent together with
        // the typed email.
        map.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
        map.put(Defines.PARAM_USER_ID, edit_email.getText().toString());
        doExecute(Defines.URL_HAS_USER_ID, map);
    }

    /**
     * 회원가입
     * user Id / password
     */
    private void callAddUser(){
        // Field values are read again at send time, so any edits made while the ID check was
        // running are what gets registered.
        Map<String, String> map = new HashMap<String, String>();
        map.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
        map.put(Defines.PARAM_USER_ID, edit_email.getText().toString());                    // userId
        map.put(Defines.PARAM_PUSH_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN));     // 푸시 토큰 값
        map.put(Defines.PARAM_TYPE, Defines.DEVICE_TYPE_ANDROID);
        map.put(Defines.PARAM_LOGIN_TYPE, Defines.LOGIN_TYPE_EMAIL);
        map.put(Defines.PARAM_PWD, edit_pw.getText().toString());
        map.put(Defines.PARAM_NAME, edit_nick_name.getText().toString());
        map.put(Defines.PARAM_REGION, "");
        map.put(Defines.PARAM_AGE, Utils.getStringSharedPreference(mContext, Defines.SHARED_BIRTH));
        // The gender button chosen here, else the stored gender.
        map.put(Defines.PARAM_GENDER, btn_mail.isSelected() ? Defines.ENUM_GENDER_MAN : btn_femail.isSelected() ? Defines.ENUM_GENDER_FEMAIL : Utils.getStringSharedPreference(mContext, Defines.SHARED_GENDER));
        map.put(Defines.PARAM_MARRIED, "-1");
        map.put(Defines.PARAM_THUMB_URL, "");
        doExecute(Defines.URL_ADD_UESER, map);
    }

    /**
     * 알럿팝업
     * @param message
     */
    private void showAlertPopup(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Because the dialog can't be cancelled, the only way out is the confirm button, which
        // opens LoginView and finishes this activity.
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityUtils.startActivity(mContext, LoginView.class);
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // =============================================================================================
    // AsyncTask
    // =============================================================================================

    private void doExecute(String url,Map<String, String> map){
        // Both endpoints go through this method as POST requests, and a single callback decides
        // what happens next based on which URL was called.
        DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, map, Defines.POST, true);
        task.execute(new IServiceCallback() {
            @Override
            public void execute(DefaultHttpAsyncTask task) {
                // When the result is null, or the result code is not success, nothing happens: no
                // message is shown and the user stays on the form.
                if (task.getResult() != null) {
                    Map<String, String> result = task.getResult();
                    // The branch is picked by substring match on the request URL, so the
                    // has-user-ID check is tested before the add-user check.
                    if (url.contains(Defines.URL_HAS_USER_ID)) {
                        if (Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))) {
                            // Only the exact string "0" counts as "no such user". Any other value,
                            // including a missing one, is treated as already registered.
                            if("0".equals(result.get(Defines.JSON_HAS_USER_ID))){
                                callAddUser();
                            }
                            else{
                                // The stored login type from the response only changes the wording
                                // of the message; both cases lead to the same redirect to
                                // LoginView.
                                if(Defines.LOGIN_TYPE_FACEBOOK.equals(result.get(Defines.PARAM_LOGIN_TYPE))){
                                    showAlertPopup("이미 페이스북으로 가입되어 있는 이메일 주소 입니다.");
                                }else{
                                    showAlertPopup("이미 가입되어 있는 이메일 주소 입니다. 가입 하신 아이디로 로그인 해주세요.");
                                }
                            }
                        }
                    }else if (url.contains(Defines.URL_ADD_UESER)) {
                        if (Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))) {
                                Map<String, String> map = new HashMap<String, String>();
                                // The typed email, nickname and password are saved as an
                                // email-type login, so the new account counts as signed in before
                                // moving to the main list.
                                map.put(Defines.SHARED_USER_ID, edit_email.getText().toString());                 // 로그인 아이디
                                map.put(Defines.SHARED_USER_NAME, edit_nick_name.getText().toString());
                                map.put(Defines.SHARED_USER_PWD, edit_pw.getText().toString());
                                map.put(Defines.SHARED_USER_LOGIN_TYPE, Defines.LOGIN_TYPE_EMAIL);
                                AppInfoUtils.login(mContext, map);

                                // 메인 엑티비티로 이동한다
                                ActivityUtils.startSingleTopActivity(mContext, SaleListView.class);
                            }
                    }
                }
            }
        });
    }
}
