/*
 * Base activity for top-level screens. initViews sets the layout and registers the activity with
 * ActivityUtils. onStart and onStop report to Google Analytics only for six listed screen classes.
 * A result with request code 702 relaunches the last registered activity without animation and
 * finishes this one.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.GoogleAnalytics;

import kr.zenlarix.TimeSale.Utils.ActivityUtils;

public class DefaultActivity extends FragmentActivity
{
	protected void initViews(int resLayout) 
	{
		setContentView(resLayout);
		ActivityUtils.addActivity(this);
	}


	@Override
	protected void onStart() {
		
		// getClass().equals matches the exact class, so a subclass of a listed screen is not
		// reported.
		if(this.getClass().equals(SaleListView.class) 
				|| this.getClass().equals(WishListView.class)
				|| this.getClass().equals(ExploreView.class)
				|| this.getClass().equals(ExploreDetailView.class)
				|| this.getClass().equals(Top20View.class)
				|| this.getClass().equals(IntroView.class))
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		
		// Keep this list identical to the one in onStart so that every reported start has a
		// matching stop.
		if(this.getClass().equals(SaleListView.class)
				|| this.getClass().equals(WishListView.class)
				|| this.getClass().equals(ExploreView.class)
				|| this.getClass().equals(ExploreDetailView.class)
				|| this.getClass().equals(Top20View.class)
				|| this.getClass().equals(IntroView.class))
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Reopen the last tracked activity and close this one
		if(requestCode == 702) {
    		// When ActivityUtils has no last activity, nothing happens and this screen stays open.
    		if(ActivityUtils.getLastActivity() != null) {
    			Intent intent = new Intent(this, ActivityUtils.getLastActivity().getClass());
    			startActivity(intent);
    	        // Passing (0, 0) turns off the enter and exit animations, so the relaunch replaces
    	        // this screen without a visible transition.
    	        overridePendingTransition(0, 0);
    			finish();
    		}
		}
	}
}
