package kr.zenlarix.TimeSale.Http;

/**
 * Called by DefaultHttpAsyncTask on the UI thread when a request ends with a success or
 * full-wishlist code; the task carries the parsed result.
 */
public interface IServiceCallback {
	void execute(DefaultHttpAsyncTask task);
}
