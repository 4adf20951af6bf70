/*
 * Static helpers for moving between activities. A shared list records the activities that callers
 * register, so they can be finished in bulk or the newest one read back. The startActivity
 * variants build intents, optionally carrying a type int or a string map as extras, and pair each
 * launch with a slide or fade transition. Every launcher casts the given Context to Activity, so
 * callers must pass an Activity. Several variants also finish the calling activity after
 * launching.
 */
package kr.zenlarix.TimeSale.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;

public final class ActivityUtils {

	/**
	 * Created lazily by getActivityList. Entries are appended in registration order, so the last
	 * element is the most recently added activity.
	 */
	private static ArrayList<Activity> activityList;
	
	public static ArrayList<Activity> getActivityList() {
		if(activityList == null) {
			activityList = new ArrayList<Activity>();
		}
		
		return activityList;
	}
	
	public static void addActivity(Activity activity) {
		getActivityList().add(activity);
	}
	
	/**
	 * Calls finish() on each registered activity in registration order. The list itself is left
	 * unchanged.
	 */
	public static void finishAllActivities(){
		if(getActivityList().size() > 0){
			for(int i=0;i<getActivityList().size();i++){
				getActivityList().get(i).finish();
			}
		}
	}
	
	/**
	 * Finishes every registered activity except the last. For example, with three entries, indexes
	 * 0 and 1 are finished and the loop breaks at index 2. With a single entry, nothing is
	 * finished.
	 */
	public static void finishAllActivitiesWithoutTop(){
		if(getActivityList().size() > 0){
			for(int i=0;i<getActivityList().size();i++){
				if(i != getActivityList().size() -1){
					getActivityList().get(i).finish();
				}else{
					break;
				}
			}
		}
	}
	
	/**
	 * Reads the field directly instead of calling getActivityList. When nothing was registered, it
	 * returns null without creating the list.
	 */
	public static Activity getLastActivity() {
		Activity activity = null;
		
		if(activityList != null && activityList.size() > 0) {
			activity = activityList.get(activityList.size()-1);
		}
		
		return activity;
	}
	
	public static void startActivity(Context context, Class<?> toClass) {
		
		((Activity) context).startActivity(new Intent(context, toClass));
		((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	/**
	 * Takes a prebuilt intent and, unlike the other startActivity variants, finishes the caller
	 * after applying the left slide transition.
	 */
	public static void startActivity(Context context, Intent intent) {
		((Activity) context).startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
		((Activity)context).finish();
	}
	
	public static void startActivity(Context context, Class<?> toClass, int type) {
		
		Intent intent = new Intent(context, toClass);
		// The type travels under Defines.EXTRA_TYPE, and the target reads it back as an int.
		intent.putExtra(Defines.EXTRA_TYPE, type);
		((Activity) context).startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	public static void startActivity(Context context, Class<?> toClass, Map<String, String> row) {
		
		Intent intent = putExtraIntent(context, toClass, row);
		((Activity) context).startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	/**
	 * Copies each map entry into the intent as a string extra under the same key. A null map
	 * yields a plain intent with no extras.
	 */
	public static Intent putExtraIntent(Context context, Class<?> toClass, Map<String, String> row) {
		Intent intent = null;
		if(row != null) {
			intent = new Intent(new Intent(context, toClass));
			Set<String> keys = row.keySet();
			for(String key : keys) {
				intent.putExtra(key, row.get(key));
			}
		}else {
			intent = new Intent(context, toClass);
		}
		
		return intent;
	}
	
	public static void startActivityWithAnimation(Context context, Class<?> toClass, Map<String, String> row, int enterAnim, int exitAnim) {
		
		Intent intent = putExtraIntent(context, toClass, row);
		((Activity) context).startActivity(intent);
		((Activity) context).overridePendingTransition(enterAnim, exitAnim);
	}
	
	public static void startActivityWithAnimation(Context context, Class<?> toClass, int enterAnim, int exitAnim) {
		
		Intent intent = new Intent(context, toClass);
		((Activity) context).startActivity(intent);
		((Activity) context).overridePendingTransition(enterAnim, exitAnim);
	}
	
	/**
	 * overridePendingTransition is called once after startActivity and again after finish(), with
	 * the fade_out/fade_in pair swapped between the two calls. The caller is finished so the
	 * target replaces it.
	 */
	public static void startMenuActivity(Context context, Class<?> toClass) {
		
		((Activity) context).startActivity(new Intent(context, toClass));
		((Activity) context).overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
		((Activity) context).finish();
		((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public static void startSingleTopActivity(Context context, Class<?> toClass) {
		
		Intent intent = new Intent(context, toClass);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target: it finishes the
		// activities above that instance and delivers the intent to it. The caller is then
		// finished too.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((Activity) context).startActivity(intent);
		((Activity) context).finish();
	}
	
	/**
	 * Closes the caller with the right_in/right_out pair, the reverse of the left_in/left_out
	 * slides used by the launchers.
	 */
	public static void finishActivity(Context context) {
		((Activity) context).finish();
		((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
}
