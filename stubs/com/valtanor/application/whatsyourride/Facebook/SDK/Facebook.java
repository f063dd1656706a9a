// Stand-in for the Facebook SDK (an outside sign-in and sharing service).
// A session is a local user's token: signing in needs no network.
package com.valtanor.application.whatsyourride.Facebook.SDK;

import android.content.Intent;

public class Facebook
{
	private String accessToken;

	/** The local sign-in needs no application id. */
	public Facebook(String appId)
	{
	}

	/**
	 * No expiry is checked, unlike the Facebook SDK.
	 */
	public boolean isSessionValid()
	{
		return accessToken != null;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	/** Sign-in finishes at once here, so no activity result is waited for. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
	}
}
