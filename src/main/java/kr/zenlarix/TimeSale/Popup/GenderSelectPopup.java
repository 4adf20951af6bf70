/*
 * Modal dialog that collects a gender and a birth year. Tapping either gender button stores the
 * matching Defines constant in gender and marks that button selected, and choosing a year in the
 * spinner stores it in birth. Both paths call setEnableButton, which turns btn_start on once a
 * gender button is selected. gender, birth and btn_start are public, so the code that shows the
 * dialog reads the choice from them. onClickListener handles only the two gender buttons, and back
 * presses and touches on the dialog itself are swallowed, so neither cancels it.
 */
package kr.zenlarix.TimeSale.Popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.DateUtils;
import kr.zenlarix.TimeSale.Widgets.SquareImageButton;

public class GenderSelectPopup extends Dialog {

	private Context mContext;

	private TextView txt_title;
	private SquareImageButton btn_man;
	private SquareImageButton btn_woman;
	private Spinner spinner_birth;
	public Button btn_start;
	
	public String gender;
	public String birth;
	
	public GenderSelectPopup(Context context) {
		// The dialog uses a translucent theme with no title bar. The fresh LayoutParams below dim
		// whatever is behind the dialog to half strength.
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
		
		txt_title.setText("맞춤쇼핑설정");
		
		setSpinnerAdapter(spinner_birth);
	}
	
	private void setSpinnerAdapter(Spinner spinner) {
		
		final ArrayList<String> list = new ArrayList<String>();
		
		// Years run from 1920 through DateUtils.getYear() inclusive, stored as strings. If that
		// returns 2024, the list holds 105 entries and 1990 sits at index 70.
		for(int i = 1920; i <= DateUtils.getYear(); i++) {
			list.add(String.valueOf(i));
		}
		
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.item_spinner_text_view, list);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		
		// setSpinnerSelection looks the year up by value rather than by index, so the default
		// stays correct if the first year of the list changes.
		setSpinnerSelection(spinner, 1990);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// list is final and is the same list the adapter shows, so position indexes the
				// exact string on screen.
				birth = list.get(position);
				setEnableButton();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}
	
	private void setSpinnerSelection(Spinner spinner, int year) {
		
		// Parses every item and selects each one equal to year. Years are unique here, so at most
		// one matches, and a year outside the list leaves the selection unchanged.
		for(int index = 0 ; index < spinner.getCount() ; index++){
            if(Integer.parseInt(spinner.getItemAtPosition(index).toString()) == year){
                spinner.setSelection(index);
            }
        }   
	}
	
	private void setEnableButton() {
		// This method only ever enables btn_start, and nothing in this class disables it again. It
		// needs a selected gender button and a non-empty selected year.
		if(btn_man.isSelected() || btn_woman.isSelected()) {
			if(spinner_birth.getSelectedItem().toString().length() > 0) {
				btn_start.setEnabled(true);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch that reaches the dialog itself keeps an outside tap from
		// cancelling it.
		return true;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == btn_man) {
				gender = Defines.ENUM_GENDER_MAN;
				btn_man.setSelected(true);
				btn_woman.setSelected(false);
				setEnableButton();
			}
			else if(v == btn_woman) {
				gender = Defines.ENUM_GENDER_FEMAIL;
				btn_man.setSelected(false);
				btn_woman.setSelected(true);
				setEnableButton();
			}
		}
	};

	

}
