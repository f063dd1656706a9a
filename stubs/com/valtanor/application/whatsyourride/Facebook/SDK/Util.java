// Stand-in for the Facebook SDK (an outside sign-in and sharing service).
// showAlert is the app's alert dialog; parseJson reads a Graph answer.
package com.valtanor.application.whatsyourride.Facebook.SDK;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util
{
	/** Parses a Graph answer; an answer that carries an error becomes a FacebookError. */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError
	{
		JSONObject json = new JSONObject(response);

		if (json.has("error"))
			throw new FacebookError(json.getJSONObject("error").optString("message", "error"));

		return json;
	}

	public static void showAlert(Context context, String title, String text)
	{
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
	}
}
