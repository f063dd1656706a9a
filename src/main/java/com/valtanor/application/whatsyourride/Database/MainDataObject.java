/*
 * Serializable record of like counts, package purchase flags and a futureState, stored as a single
 * blob in wyc_main.
 */
package com.valtanor.application.whatsyourride.Database;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MainDataObject implements Serializable{
	
 public int currentLikes = 0;
 public int deletedLikes = 0;
 public int spentLikes = 0;
 
 public Map<String, Boolean> purchasedPackages = new HashMap<String, Boolean>();  
 public FutureObjectState futureState = new FutureObjectState();
 
 /**
  * Adds current and deleted likes; spentLikes is not subtracted.
  */
 public int getAllAvailableLikes() {
	return currentLikes  + deletedLikes;
 }

}
