// Stand-in for the Facebook SDK (an outside sign-in and sharing service).
// Requests run on a worker thread and are answered by LocalGraph.
package com.valtanor.application.whatsyourride.Facebook.SDK;

import android.os.Bundle;
import android.util.Log;

public class AsyncFacebookRunner
{
	public interface RequestListener
	{
		void onComplete(String response, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook)
	{
		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener)
	{
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod, final RequestListener listener, final Object state)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					listener.onComplete(LocalGraph.handle(graphPath, parameters, httpMethod), state);
				}
				catch (Exception e)
				{
					// Only logged; the Facebook SDK passes failures to the listener.
					Log.e("Facebook", "request failed", e);
				}
			}
		}.start();
	}
}
