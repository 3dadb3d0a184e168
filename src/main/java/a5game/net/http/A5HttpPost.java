/*
 * Queues upload segments and posts them one at a time from a background thread that the
 * constructor starts. Callers add segments through sendSegment, which only appends to the shared
 * Vector. The thread in run sends the head segment with requestSegment, removes it only when that
 * reports success, and then sleeps sleepTime milliseconds before polling again.
 */
package a5game.net.http;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class A5HttpPost implements Runnable {

	/**
	 * Shared between callers and the worker thread; callers append at the end and the worker sends
	 * and removes from index 0.
	 */
	private Vector<A5HttpSegmentUp> requestQueue;
	private int sleepTime;

	public A5HttpPost(int sleepTime) {
		this.sleepTime = sleepTime;
		requestQueue = new Vector<A5HttpSegmentUp>();
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Returns false only when an exception is thrown; a null URL skips the post yet still counts
	 * as success, so run drops that segment.
	 */
	private boolean requestSegment(A5HttpSegmentUp httpSegment) {
		boolean ok = true;
		try {
			String url = httpSegment.getURL();
			if (url != null) {
				HttpPost httpRequest = new HttpPost(url);
				// The content goes out as a single form field named data, URL-encoded as UTF-8.
				BasicNameValuePair value = new BasicNameValuePair("data",
						httpSegment.getContent());
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(value);
				httpRequest
						.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(httpRequest);
				String result = EntityUtils.toString(response.getEntity());
				Log.v("Http Send Url", httpSegment.getURL());
				Log.v("Http Send Content", httpSegment.getContent());
				if ("".equals(result)) {
					Log.v("Http Response", "no response");
				} else {
					Log.v("Http Response", result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	public void run() {
		// The loop has no exit condition, so the thread keeps polling for the life of the process.
		while (true) {
			if (!requestQueue.isEmpty()) {
				A5HttpSegmentUp httpSegment = requestQueue.firstElement();
				// A failing segment stays at the head and is retried after each sleep, so segments
				// queued behind it wait.
				if (requestSegment(httpSegment)) {
					requestQueue.removeElementAt(0);
				}
			}
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void sendSegment(A5HttpSegmentUp httpSegment) {
		requestQueue.addElement(httpSegment);
		Log.v("Http Add", httpSegment.getContent());
	}

	public void sendSegment(String url, String content) {
		A5HttpSegmentUp up = new A5HttpSegmentUp(url, content);
		sendSegment(up);
	}

}
