/*
 * Holds spare int and float fields plus generic maps and lists, all starting at zero or empty, and
 * is embedded as futureState in MainDataObject and WYCDataObject so it is serialized along with
 * them.
 */
package com.valtanor.application.whatsyourride.Database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureObjectState implements Serializable{
	   public int varInt1 = 0;
	   public int varInt2 = 0;
	   public float varFloat1 = 0.0f;
	   public float varFloat2 = 0.0f;
	   public float varFloat3 = 0.0f;
	   public float varFloat4 = 0.0f;
	   public Map<String, Integer> mapIntegers = new HashMap<String, Integer>();
	   public Map<String, Float> mapFloats = new HashMap<String, Float>();
	   /**
	    * Values stored here must be Serializable, or Java serialization of the enclosing object
	    * fails.
	    */
	   public Map<String, Object> mapObjects = new HashMap<String, Object>();
	   List<Object> listObjects1 = new ArrayList<Object>();
	   List<Object> listObjects2 = new ArrayList<Object>();
	   
}
