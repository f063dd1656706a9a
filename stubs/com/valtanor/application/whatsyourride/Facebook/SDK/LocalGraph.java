// Stand-in for the Facebook SDK (an outside sign-in and sharing service).
// The Graph calls the app makes, served in this process: photos.upload keeps the picture and
// answers its new object_id; "<id>/likes" lists the likes recorded for that id.
package com.valtanor.application.whatsyourride.Facebook.SDK;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalGraph
{
	/**
	 * Held in memory only: photos, likes and ids restart each process, unlike Facebook's.
	 */
	private static final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private static final Map<String, List<String>> likes = new HashMap<String, List<String>>();
	private static long nextId = 1000;

	public static synchronized String handle(String graphPath, Bundle params, String httpMethod) throws JSONException
	{
		JSONObject answer = new JSONObject();

		if (graphPath == null && "photos.upload".equals(params.getString("method")))
		{
			byte[] picture = params.getByteArray("picture");
			if (picture == null)
				return error("no picture");

			String id = String.valueOf(nextId++);
			photos.put(id, picture);
			return answer.put("object_id", id).toString();
		}
		if (graphPath != null && graphPath.endsWith("/likes"))
		{
			String id = graphPath.substring(0, graphPath.length() - "/likes".length());
			if (!photos.containsKey(id))
				return error("unknown object " + id);

			JSONArray data = new JSONArray();
			List<String> users = likes.get(id);
			if (users != null)
				for (String user : users)
					data.put(new JSONObject().put("id", user));
			return answer.put("data", data).toString();
		}
		return error("unsupported request " + graphPath);
	}

	/** A user likes a stored photo. */
	public static synchronized void like(String objectId, String userId)
	{
		if (!likes.containsKey(objectId))
			likes.put(objectId, new ArrayList<String>());
		likes.get(objectId).add(userId);
	}

	private static String error(String message) throws JSONException
	{
		return new JSONObject().put("error", new JSONObject().put("message", message)).toString();
	}
}
