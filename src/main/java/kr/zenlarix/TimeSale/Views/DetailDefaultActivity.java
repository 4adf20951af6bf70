/*
 * Base activity for detail screens. Layout setup and the request code 702 relaunch work as in the
 * top-level base. In addition, back presses go to ActivityUtils.finishActivity, setMenuTitle fills
 * the shared title view, and analytics reporting is limited to ExploreDetailView.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;

public class DetailDefaultActivity extends FragmentActivity
{
	protected void initViews(int resLayout) 
	{
		setContentView(resLayout);
		ActivityUtils.addActivity(this);
	}

	protected void setMenuTitle(int resString)
	{
		// Call only after initViews and with a layout that contains txt_title. Otherwise
		// findViewById returns null and setText throws.
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(resString);
	}

	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed is not called, so closing the screen depends entirely on
		// ActivityUtils.finishActivity.
		ActivityUtils.finishActivity(this);
	}

	@Override
	protected void onStart() {
		
		if(this.getClass().equals(ExploreDetailView.class))
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		
		if(this.getClass().equals(ExploreDetailView.class))
			GoogleAnalytics.getInstance(this).reportActivityStop(this);

		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Reopen the last tracked activity and close this one
		if(requestCode == 702) {
    		if(ActivityUtils.getLastActivity() != null) {
    			Intent intent = new Intent(this, ActivityUtils.getLastActivity().getClass());
    			startActivity(intent);
    	        overridePendingTransition(0, 0);
    			finish();
    		}
		}
	}
}
