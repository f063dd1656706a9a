/*
 * Keeps one process-wide cached MainDataObject and syncs it with the wyc_main row whose _id is 1,
 * serializing it through DataHelper with the given cryptString.
 */
package com.valtanor.application.whatsyourride.Database;

public class StaticDBData {
    private static MainDataObject mainData = null;
	
	public static MainDataObject getMainDataObject(DatabaseHelper db, String cryptString) {
		// A fresh object with every package set to false is built and inserted only when nothing
		// is cached and the table is empty; otherwise row 1 is read and replaces the cache on
		// every call.
		if (mainData == null && db.getMainDataCount() == 0) {
			mainData = new MainDataObject();
			
			mainData.purchasedPackages.put("sport1", false); 
			mainData.purchasedPackages.put("sport2", false);
			mainData.purchasedPackages.put("sport3", false);  
			
			mainData.purchasedPackages.put("fun1", false);
			mainData.purchasedPackages.put("fun2", false);
			mainData.purchasedPackages.put("fun3", false);  
			
			mainData.purchasedPackages.put("other1", false);
			mainData.purchasedPackages.put("other2", false);
			mainData.purchasedPackages.put("other3", false);  
			
			mainData.purchasedPackages.put("more1", false);
			mainData.purchasedPackages.put("more2", false);
			mainData.purchasedPackages.put("more3", false);  
			
			byte[] bytes = DataHelper.serializeObject(mainData, cryptString);
			db.addMainData(bytes);
		} else {
			MainDataCursor mdCursor = db.getMainData(1);
			mainData = (MainDataObject) DataHelper.deserializeObject(mdCursor.getData(), cryptString);
			mdCursor.close();
		}
	    return mainData;
	}
	
	public static void updateMainData(DatabaseHelper db, String cryptString) {
		// Writes the cached object back only when one exists and a row is already stored, so
		// getMainDataObject has to run first.
		if (mainData != null && db.getMainDataCount() > 0) {
			byte[] bytes = DataHelper.serializeObject(mainData, cryptString);
			db.updateMainData(1, bytes);
		}
	}
}
