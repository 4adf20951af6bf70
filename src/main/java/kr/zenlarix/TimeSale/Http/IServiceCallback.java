/*
 * Callback contract for request results; onFailure has an empty default, so an implementer must
 * supply only execute.
 */
package kr.zenlarix.TimeSale.Http;

/**
 * Called by DefaultHttpAsyncTask on the UI thread when a request ends with a success or
 * full-wishlist code; the task carries the parsed result. Any other end (no network, a failed
 * request, another code) reaches onFailure instead, after the task's own alert.
 */
public interface IServiceCallback {
	void execute(DefaultHttpAsyncTask task);

	default void onFailure(DefaultHttpAsyncTask task) {
	}
}
