/*
 * Fetches a URL with an HTTP GET through the Apache client, either blocking on the caller's thread
 * or on a new background thread. The background path retries failures and then hands the entity,
 * or null, to a listener. It calls getUrl, so both paths share the same timeouts.
 */
package com.quadatia.puzzle_engine.utils;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebUtils {

	interface GetUrlListener{
		public void onAsyncGetFinished(HttpEntity data);
	}

	/**
	 * Connecting and reading each time out after 10000 ms, and exceptions go to the caller.
	 */
	public static HttpEntity getUrl(String URL) throws ClientProtocolException, IOException
	{
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);  
		HttpGet get = new HttpGet(URL);
		HttpResponse responseGet = client.execute(get);  
		return responseGet.getEntity();
	}

	/**
	 * The listener runs on the new worker thread, not on the caller's thread.
	 */
	public static void getUrlAsync( final String URL , final GetUrlListener listener)
	{
		new Thread(){
			public void run() {
				HttpEntity data = null;
				// Allows three attempts, each failure followed by a 500 ms wait, so three failures
				// leave data null after 1.5 s of waiting.
				for(int retry = 3;retry!=0;){
					try {
						data = getUrl(URL);	
						break;
					}catch (Throwable t) {
						/* no data: retry */
						Log.w("WebUtils",t.getMessage()+". Unable to connect to:"+URL);
						retry--;
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
							// interrupted: stop retrying
							break;
						}
						continue;
					}
				}
				// Runs after a success, three failures or an interrupt, and data is null in the
				// last two cases.
				listener.onAsyncGetFinished(data);
			}
		}.start();
	}
}
