// Stand-in for the Facebook SDK (an outside sign-in and sharing service).
// Keeps the session's token between starts.
package com.valtanor.application.whatsyourride.Facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtanor.application.whatsyourride.Facebook.SDK.Facebook;

public class SessionStore
{
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";

	/**
	 * Only the token is kept; the SDK sample also stores the token's expiry, and restore checks
	 * it.
	 */
	public static boolean save(Facebook session, Context context)
	{
		return prefs(context).edit().putString(TOKEN, session.getAccessToken()).commit();
	}

	public static boolean restore(Facebook session, Context context)
	{
		session.setAccessToken(prefs(context).getString(TOKEN, null));
		return session.isSessionValid();
	}

	public static void clear(Context context)
	{
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}
}
