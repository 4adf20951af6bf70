/*
 * Activity started when a push notification is tapped; it does its work in onCreate and never sets
 * a layout. It cancels notification id 0 through the static manager, opens the pushed link, and
 * then posts a click-count request. That request carries the device UUID, the stored user id, the
 * push's g id and the push flag. The activity finishes itself once a non-null result arrives.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.GCMIntentService;
import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Utils.Utils;

/**
 * kr.zenlarix.TimeSale.Views
 *
 * 푸시메시지 선택 시 startActivity 되는 View 입니다.
 *
 */
public class PushNotificationView extends FragmentActivity {

    private Context mContext = PushNotificationView.this;
    private String link_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            // The manager is a static field that may be null here, so it is checked before id 0 is
            // cancelled.
            if (GCMIntentService.manager != null) {
                GCMIntentService.manager.cancel(0);
            }

            // If the extra is absent this is null, and it is still passed to sendToWebDefault.
            link_url = intent.getStringExtra(Defines.PUSH_PARAM_LINK_URL);
            Utils.sendToWebDefault(mContext, link_url);
            Map<String, String> param = new HashMap<String, String>();
            param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
            param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
            param.put(Defines.PARAM_G_ID, intent.getStringExtra(Defines.PUSH_PARAM_G_ID));
            param.put(Defines.PARAM_C_FLAG, Defines.C_FLAG_PUSH);

            // False is passed for the show-dialog flag, so this request runs without a progress
            // dialog.
            doExecute(Defines.URL_ADD_CPC_COUNT, param, false);
        }
    }

    private void doExecute(final String url, final Map<String, String> params, final boolean isShowDialog) {
        DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, params, Defines.POST, isShowDialog);
        task.execute(new IServiceCallback() {
            @Override
            public void execute(DefaultHttpAsyncTask task) {
                if (task.getResult() != null) {
                    Map<String, String> response = task.getResult();
                    // finish is reached only on a non-null result; with a null result the activity
                    // stays open.
                    finish();

                    if (url.contains(Defines.URL_ADD_CPC_COUNT)) {
                        // Prints the raw response map to standard output.
                        System.out.println("cpc : " + response);
                    }
                }
            }
        });
    }
}
