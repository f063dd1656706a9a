/*
 * Serializable record for one saved view: its memento state, id, paths of the screenshot, picture
 * and paint-data files, like count, an _fbid string and a futureState. The state type must also be
 * Serializable for the record to serialize.
 */
package com.valtanor.application.whatsyourride.Database;

import com.valtanor.application.whatsyourride.Views.WYCView;

import java.io.Serializable;

public class WYCDataObject implements Serializable {

	public WYCView.WYCViewMementoState _state;
	public int _id;
	public String _screenshotFilePath;
	public String _pictureFilePath;
	public String _paintDataFilePath;
	public int _likes;
	public String _fbid;
	public FutureObjectState futureState = new FutureObjectState();
	
	public WYCDataObject(WYCView.WYCViewMementoState state, int id, String screenshotFilePath, String pictureFilePath, String paintDataFilePath, int likes, String fbObject) {		
		_state = state;
		_id = id;
		_screenshotFilePath = screenshotFilePath;
		_pictureFilePath = pictureFilePath;
		_paintDataFilePath = paintDataFilePath;
		_likes = likes;
		_fbid = fbObject;
	}
	/**
	 * Valid only when the id has at least two characters; null, empty and one-character strings
	 * are rejected.
	 */
	public boolean isValidFbObject() {
		if(_fbid == null || _fbid.equals("") || _fbid.length() <= 1)
			return false;
		
		return true;
	} 
	/**
	 * Applies the same test as the instance method, to an id that is not yet wrapped in an object.
	 */
	public static boolean isValidFbObject(String fbId) {
		if(fbId == null || fbId.equals("") || fbId.length() <= 1)
			return false;
		
		return true;
	} 
}
