/*
 * Edits the saved gender and birth year and sends them to the server. initViews builds the year
 * spinner with 1990 as the default, then restores gender and birth from shared preferences and
 * selects the matching button and year. The gender buttons and the spinner call setEnableButton.
 * The start button collects the current choice and posts it to URL_SHOPPING_INFO_SET. Only a
 * success result code writes the values back to preferences. Any other code closes this dialog and
 * opens a fresh one, which loads the old saved values again.
 */
package kr.zenlarix.TimeSale.Popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.DateUtils;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.Widgets.SquareImageButton;

public class SettingGenderPopup extends Dialog {

	private Context mContext;

	private TextView txt_title;
	private SquareImageButton btn_man;
	private SquareImageButton btn_woman;
	private Spinner spinner_birth;
	private Button btn_start;
	
	public String gender;
	public String birth;
	
	public SettingGenderPopup(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		winParams.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		winParams.dimAmount=0.5f;
		getWindow().setAttributes(winParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gender_select);
		
		initViews();
	}
	
	
	private void initViews() {
		txt_title = (TextView)findViewById(R.id.txt_title);
		
		btn_man = (SquareImageButton)findViewById(R.id.btn_man);
		btn_woman = (SquareImageButton)findViewById(R.id.btn_woman);
		spinner_birth = (Spinner)findViewById(R.id.spinner_birth);
		btn_start = (Button)findViewById(R.id.btn_start);
		
		btn_man.setOnClickListener(onClickListener);
		btn_woman.setOnClickListener(onClickListener);
		btn_start.setOnClickListener(onClickListener);
		
		txt_title.setText("개인정보설정");
		
		setSpinnerAdapter(spinner_birth);
		
		// Preferences fill gender and birth before the user acts. A null or empty gender selects
		// neither button, and any value other than ENUM_GENDER_MAN selects the woman button.
		gender = Utils.getStringSharedPreference(mContext, Defines.SHARED_GENDER);
		birth = Utils.getStringSharedPreference(mContext, Defines.SHARED_BIRTH);
		
		if(gender != null && !"".equals(gender)) {
			if(gender.equals(Defines.ENUM_GENDER_MAN)) {
				btn_man.setSelected(true);
				btn_woman.setSelected(false);
			}
			else {
				btn_man.setSelected(false);
				btn_woman.setSelected(true);
			}
		}
		
		// Replaces the 1990 default with the saved year when it equals an item as a string. A
		// missing or unmatched birth leaves 1990 selected.
		for(int i = 0 ; i < spinner_birth.getAdapter().getCount() ; i++) {
			if(spinner_birth.getItemAtPosition(i).equals(birth)) {
				spinner_birth.setSelection(i);
				break;
			}
		}
	}
	
	private void setSpinnerAdapter(Spinner spinner) {
		
		final ArrayList<String> list = new ArrayList<String>();
		
		for(int i = 1920; i <= DateUtils.getYear(); i++) {
			list.add(String.valueOf(i));
		}
		
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.item_spinner_text_view, list);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		
		setSpinnerSelection(spinner, 1990);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// This listener does not write birth. The start button reads the year from the
				// spinner when tapped.
				setEnableButton();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}
	
	private void setSpinnerSelection(Spinner spinner, int year) {
		
		for(int index = 0 ; index < spinner.getCount() ; index++){
            if(Integer.parseInt(spinner.getItemAtPosition(index).toString()) == year){
                spinner.setSelection(index);
            }
        }   
	}
	
	private void setEnableButton() {
		if(btn_man.isSelected() || btn_woman.isSelected()) {
			if(spinner_birth.getSelectedItem().toString().length() > 0) {
				btn_start.setEnabled(true);
			}
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == btn_man) {
				btn_man.setSelected(true);
				btn_woman.setSelected(false);
				setEnableButton();
			}
			else if(v == btn_woman) {
				btn_man.setSelected(false);
				btn_woman.setSelected(true);
				setEnableButton();
			}
			else if(v == btn_start) {
				// The gender comes from the button state at tap time: btn_man selected gives
				// ENUM_GENDER_MAN, otherwise ENUM_GENDER_FEMAIL.
				gender = btn_man.isSelected() ? Defines.ENUM_GENDER_MAN : Defines.ENUM_GENDER_FEMAIL;
				birth = spinner_birth.getSelectedItem().toString();
				
				Map<String, String> param = new HashMap<String, String>();
				param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
				param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
				param.put(Defines.PARAM_GENDER, gender);
				param.put(Defines.PARAM_BIRTH, birth);
				doExecute(Defines.URL_SHOPPING_INFO_SET, param);
				
			}
		}
	};
	
	
	/**
	 * param is final so the callback saves exactly the values that were sent, not fields that
	 * could change while the request runs.
	 */
	private void doExecute(final String url, final Map<String, String> param) {
        DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, true);
        task.execute(new IServiceCallback() {
			
			@Override
			public void execute(DefaultHttpAsyncTask task) {
				if(task != null && task.getResult() != null) {
					Map<String, String> result = task.getResult();
					if(url.equals(Defines.URL_SHOPPING_INFO_SET)) {
						if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))) {
							// Preferences change only on RESULT_CODE_SUCCESS, so a rejected save
							// leaves the previously stored pair in place.
							Utils.putSharedPreference(mContext, Defines.SHARED_GENDER, param.get(Defines.PARAM_GENDER));
							Utils.putSharedPreference(mContext, Defines.SHARED_BIRTH, param.get(Defines.PARAM_BIRTH));
							dismiss();
						}
						else {
							// The new popup, built from the same mContext, reads the unchanged
							// preferences again, so the user sees the old values and can retry.
							dismiss();
							SettingGenderPopup popup = new SettingGenderPopup(mContext);
							popup.show();
						}
					}
				}
			}
		});
    }

}
