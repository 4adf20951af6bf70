/*
 * Lazily builds one Apache HttpClient the first time any caller asks, and hands the same instance
 * to every later call.
 */
package kr.zenlarix.TimeSale.Http;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HttpClient every request shares. Its pooled connection manager makes it safe to use
 * from several AsyncTasks at once.
 */
public class SharedHttpClient {

	/**
	 * Null until the first getInstance call. It is only read and written inside the synchronized
	 * method, so two threads cannot each build a client.
	 */
	private static HttpClient instance;

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			// Plain http only: Android's own legacy org.apache.http.conn.ssl classes take the
			// place of httpclient's, so its SSL socket factory cannot load on Android. The app's
			// server (Defines.SERVER_URL) is reached over http.
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.build());
			// Only the http scheme is registered, so an https address has no socket factory in
			// this client.
			instance = HttpClients.custom().setConnectionManager(manager).build();
		}
		return instance;
	}
}
