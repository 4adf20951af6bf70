/*
 * Sends one GET or POST request off the main thread, reads the reply into a string, copies a fixed
 * set of top-level JSON fields into a string map, and then reports back through an
 * IServiceCallback. The caller constructs it with a context, a URL, the params, a type of
 * Defines.GET or Defines.POST and a flag for the progress dialog, then runs it with the callback
 * as its only argument. onPreExecute shows the dialog, doInBackground performs the request, and
 * onPostExecute hides the dialog and chooses between callback.execute, an alert or screen, and
 * callback.onFailure. The callback reads getResult or getResultString from the task it is handed.
 */
package kr.zenlarix.TimeSale.Http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.zenlarix.TimeSale.Popup.CommonAlertPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.Views.LoginDuplView;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHttpAsyncTask extends AsyncTask<IServiceCallback, Integer, Boolean> {
    /**
     * Set from the first argument of execute in doInBackground, so it stays null until the task
     * runs.
     */
    private IServiceCallback callback = null;
    private Map<String, String> _params;
    /**
     * Filled only by jSONparse, and keys that are absent from the reply or null in it are simply
     * missing, so get returns null for them.
     */
    private Map<String, String> _result;
    private String _targetUrl;
    private String _type;
    private boolean _isShowDialog;

    private Context _context;
    private String _resultString;

    private InfiniteProgress progressPopup;
    private Handler mHandler;
    private Runnable runCallback;

    public DefaultHttpAsyncTask(Context context, String targetUrl, Map<String, String> params, String type, boolean isShowDialog) {
        _context = context;

        // A null params map becomes an empty one, so the fill methods need no null check and a GET
        // request adds no query string.
        _params = params == null ? new HashMap<String, String>() : params;
        _targetUrl = targetUrl;
        _type = type;
        _isShowDialog = isShowDialog;
        _result = new HashMap<String, String>();
    }

    /**
     * Copies every param into a name/value list for the form-encoded POST body, in the order the
     * map iterates its keys.
     */
    protected List<NameValuePair> fillServiceParamsPost() {
        List<NameValuePair> lparams = new ArrayList<NameValuePair>();
        Set<String> keys = _params.keySet();

        for (String key : keys) {
            lparams.add(new BasicNameValuePair(key, _params.get(key)));
        }

        return lparams;
    }

    /**
     * For {a=1, b=2} this builds "/?a=1&b=2", appended straight to the target URL; keys and values
     * are URL-encoded as UTF-8. With no params it returns "", leaving the URL unchanged.
     */
    protected String fillServiceParamsUrlGet() throws UnsupportedEncodingException {
        StringBuilder paramUrl = new StringBuilder();
        Set<String> keys = _params.keySet();

        if(_params.size() > 0) {

            paramUrl.append("/?");
            for (String key : keys) {
                paramUrl.append(URLEncoder.encode(key, "UTF-8"));
                paramUrl.append("=");
                paramUrl.append(URLEncoder.encode(_params.get(key), "UTF-8"));
                paramUrl.append("&");
            }

            // 마지막 & 제거
            paramUrl.setLength(paramUrl.length() - 1);
        }
        return paramUrl.toString();
    }

    protected HttpParams fillServiceParamsGet() {
        HttpParams httpParams = new BasicHttpParams();
        Set<String> keys = _params.keySet();

        for (String key : keys) {
            httpParams.setParameter(key, _params.get(key));
        }

        return httpParams;
    }

    /**
     * Skips parsing when the body contains a DOCTYPE marker or an opening html/head pair.
     * Otherwise, each listed key that is present and not JSON null is copied into _result as a
     * string, and a nested array or object, such as the list, arrives as its JSON text. A body
     * that is not valid JSON leaves _result empty, and only the stack trace is printed.
     */
    private void jSONparse(String result) {
        if (!result.contains("<!DOCTYPE") && !result.contains("<html><head>")) {
            try {
                JSONObject nJSON = new JSONObject(result);
                if (!nJSON.isNull(Defines.JSON_RESULT_CODE)) {
                    _result.put(Defines.JSON_RESULT_CODE,nJSON.getString(Defines.JSON_RESULT_CODE));
                }
                if (!nJSON.isNull(Defines.JSON_RESULT_MSG)) {
                    _result.put(Defines.JSON_RESULT_MSG,nJSON.getString(Defines.JSON_RESULT_MSG));
                }
                if (!nJSON.isNull(Defines.JSON_LIST)) {
                    _result.put(Defines.JSON_LIST, nJSON.getString(Defines.JSON_LIST));
                }

                if (!nJSON.isNull(Defines.JSON_TOTAL_SIZE)) {
                    _result.put(Defines.JSON_TOTAL_SIZE, nJSON.getString(Defines.JSON_TOTAL_SIZE));
                }

                if (!nJSON.isNull(Defines.JSON_HAS_USER_ID)) {
                    _result.put(Defines.JSON_HAS_USER_ID, nJSON.getString(Defines.JSON_HAS_USER_ID));
                }

                if (!nJSON.isNull(Defines.JSON_LOGIN_TYPE)) {
                    _result.put(Defines.JSON_LOGIN_TYPE, nJSON.getString(Defines.JSON_LOGIN_TYPE));
                }

                if (!nJSON.isNull(Defines.JSON_PRIVATE_RATE)) {
                    _result.put(Defines.JSON_PRIVATE_RATE, nJSON.getString(Defines.JSON_PRIVATE_RATE));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public Map<String, String> getResult() {
        return _result;
    }

    public String getResultString() {
        return _resultString;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressPopup = new InfiniteProgress(_context, _isShowDialog);

        if(_isShowDialog) {
            progressPopup.showDlg();
        }

        // mHandler is created here, on the thread that calls execute, because doInBackground posts
        // to it from the worker thread. A Handler needs a Looper, so the task must be started from
        // a thread that has one, such as the main thread.
        mHandler = new Handler();
        Handler handler = new Handler();
        // Hides the dialog after 12 seconds whether or not the request has finished, and nothing
        // removes this post.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
              if (progressPopup != null)
                  progressPopup.hideDlg();
          }
        }, 12000);

    }

    @Override
    protected Boolean doInBackground(IServiceCallback... param) {
        // Returns null rather than false, because onPostExecute uses null to choose the network
        // alert.
        callback = param[0];
        // Checked before the HTTP client is touched, so an offline device sends no request.
        if (!Utils.isNetworkUsable(_context)) {
            return null;
        }
        try {
            HttpClient httpClient = SharedHttpClient.getInstance();
            runCallback = new Runnable() {
                @Override
                public void run() {
                }

            };
            mHandler.postDelayed(runCallback, 10000);
            HttpResponse response;
            // _type is compared with Defines.GET and Defines.POST, and any other type returns
            // false, which onPostExecute treats as a failed request.
            if (Defines.GET.equals(_type)) {
                Log.w("DefaultHttpAsyncTask", _targetUrl + fillServiceParamsUrlGet());
                HttpGet httpGet = new HttpGet(_targetUrl + fillServiceParamsUrlGet());
                response = httpClient.execute(httpGet);
            } else if (Defines.POST.equals(_type)) {
                HttpPost httpPost = new HttpPost(_targetUrl);
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(fillServiceParamsPost(), "UTF-8");
                httpPost.setEntity(ent);
                response = httpClient.execute(httpPost);
            } else {
                return false;
            }

            InputStream in = response.getEntity().getContent();
            // readLine drops the line breaks, so a multi-line reply is joined into one line, and
            // the reader decodes with the platform default charset rather than one declared by the
            // response.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            StringBuilder strBuild = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                strBuild.append(line);
            }

            in.close();

            System.out.println("result ::: " + strBuild.toString());
            _resultString = strBuild.toString();

            jSONparse(strBuild.toString());

            // true means only that a reply was read; onPostExecute decides whether it carried a
            // success code.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Only the dialog is hidden on cancel, and neither callback method is called.
        if(null != progressPopup && progressPopup.isShowing()) {
            progressPopup.hideDlg();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Removes the runnable posted from doInBackground; mHandler is null only if onPreExecute
        // never ran.
        if (mHandler != null)
            mHandler.removeCallbacks(runCallback);

        if(progressPopup != null && progressPopup.isShowing()) {
            progressPopup.hideDlg();
        }

        // Branches are tried in order, and the callback's execute runs only for the success and
        // full-wishlist codes; every other end reaches its onFailure. A duplicate-login code opens
        // LoginDuplView with request code 702; for that, _context must be an Activity.
        if(result == null) {
            CommonAlertPopup alertPopup = new CommonAlertPopup(_context, _context.getString(R.string.txt_alarm), _context.getString(R.string.msg_network_not_connected));
            alertPopup.show();

        } else if(result && Defines.RESULT_CODE_SUCCESS.equals(_result.get(Defines.JSON_RESULT_CODE))) {
            callback.execute(this);
            return;
        } else if(result && Defines.RESULT_CODE_FULL_WISHLIST.equals(_result.get(Defines.JSON_RESULT_CODE))) {
        	callback.execute(this);
        	return;
        } else if(result && Defines.RESULT_CODE_LOGIN_FAIL.equals(_result.get(Defines.JSON_RESULT_CODE))) {
            CommonAlertPopup alertPopup = new CommonAlertPopup(_context, _context.getString(R.string.txt_alarm), _result.get(Defines.JSON_RESULT_MSG));
            alertPopup.show();
        } else if (result && Defines.RESULT_CODE_DUP_LOGIN.equals(_result.get(Defines.JSON_RESULT_CODE))) {
            ((Activity)_context).startActivityForResult(new Intent(_context, LoginDuplView.class), 702);
            ((Activity)_context).overridePendingTransition(R.anim.bottom_in, 0);

        } else if (!result || _result.get(Defines.JSON_RESULT_CODE) != null) {
            // A request that failed (a timeout, a refused connection, a bad URL) and any other
            // parsed code get the generic error alert. An answer with no code at all shows nothing.
            CommonAlertPopup alertPopup = new CommonAlertPopup(_context, _context.getString(R.string.txt_alarm), _context.getString(R.string.msg_http_result_error));
            alertPopup.show();
        }
        callback.onFailure(this);
    }
}
