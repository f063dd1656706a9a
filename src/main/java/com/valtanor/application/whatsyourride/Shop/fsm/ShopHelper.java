/*
 * Records shop purchases in the main data record that StaticDBData fetches under the key from
 * ViewHelper.getIMEICrypt(resolver). Each purchase marks package ids true in purchasedPackages and
 * then calls updateMainData with the same key. updateTJPurchasedItem turns a Tapjoy store item
 * into these calls by reading its itemId attributes: allpacks unlocks all twelve sub-packages,
 * disablead turns ads off, and any other value is stored as one package name. The string ids match
 * the keys used in PriceConsts.
 */
package com.valtanor.application.whatsyourride.Shop.fsm;

import android.content.ContentResolver;

import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Database.MainDataObject;
import com.valtanor.application.whatsyourride.Database.StaticDBData;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.tapjoy.VGStoreItem;
import com.tapjoy.VGStoreItemAttributeValue;

import java.util.ArrayList;

public class ShopHelper 
{
	public static final String SPORT = "sport";
	public static final String SPORT_SUB1 = "sport1";
	public static final String SPORT_SUB2 = "sport2";
	public static final String SPORT_SUB3 = "sport3";
	public static final String FUN = "fun";
	public static final String FUN_SUB1 = "fun1";
	public static final String FUN_SUB2 = "fun2";
	public static final String FUN_SUB3 = "fun3";
	public static final String OTHER = "other";
	public static final String OTHER_SUB1 = "other1";
	public static final String OTHER_SUB2 = "other2";
	public static final String OTHER_SUB3 = "other3";
	public static final String MORE = "more";
	public static final String MORE_SUB1 = "more1";
	public static final String MORE_SUB2 = "more2";
	public static final String MORE_SUB3 = "more3";
	public static final String DISABLE_AD = "disablead";
	
	//Tapjoy virtual items
	public static final String ALL_PACKAGES = "allpacks";
	
	public static void BuyPackage(DatabaseHelper dbHelper, String packageName, ContentResolver resolver)
	{
		// The fetched object is edited in place, and updateMainData then receives only the key,
		// not the object.
		MainDataObject data =  StaticDBData.getMainDataObject(dbHelper, ViewHelper.getIMEICrypt(resolver));
		// Buying a package that is already owned writes true over true and leaves the map
		// unchanged.
		data.purchasedPackages.put(packageName, true);
		
		StaticDBData.updateMainData(dbHelper, ViewHelper.getIMEICrypt(resolver));
	}
	
	public static void BuyAllPackages(DatabaseHelper dbHelper, ContentResolver resolver)
	{
		MainDataObject data =  StaticDBData.getMainDataObject(dbHelper, ViewHelper.getIMEICrypt(resolver));
		
		// The twelve sub-packages are listed here by hand, and DISABLE_AD is not among them.
		data.purchasedPackages.put(SPORT_SUB1, true);
		data.purchasedPackages.put(SPORT_SUB2, true);
		data.purchasedPackages.put(SPORT_SUB3, true);
		
		data.purchasedPackages.put(FUN_SUB1, true);
		data.purchasedPackages.put(FUN_SUB2, true);
		data.purchasedPackages.put(FUN_SUB3, true);
		
		data.purchasedPackages.put(OTHER_SUB1, true);
		data.purchasedPackages.put(OTHER_SUB2, true);
		data.purchasedPackages.put(OTHER_SUB3, true);
		
		data.purchasedPackages.put(MORE_SUB1, true);
		data.purchasedPackages.put(MORE_SUB2, true);
		data.purchasedPackages.put(MORE_SUB3, true);
		
		StaticDBData.updateMainData(dbHelper, ViewHelper.getIMEICrypt(resolver));
	}
	
	public static void updateTJPurchasedItem(DatabaseHelper dbHelper, VGStoreItem item, ContentResolver resolver)
	{
		ArrayList<VGStoreItemAttributeValue> attributeList = item.getVgStoreItemsAttributeValueList();
		
		// Every attribute is checked, so an item with several itemId attributes applies each one
		// in turn.
		for(int j = 0; j < attributeList.size(); j++)
		{
			VGStoreItemAttributeValue attribute = attributeList.get(j);
			
			if(attribute.getAttributeType().equals("itemId"))
			{
				if(attribute.getAttributeValue().equals(ALL_PACKAGES))
				{
					BuyAllPackages(dbHelper, resolver);		
				}
				else
				{			
					// Values other than allpacks and disablead are stored unchecked as package
					// names; for example "fun2" marks only fun2 as purchased.
					if(attribute.getAttributeValue().equals(DISABLE_AD))
					{
						// Ad removal is saved by setting futureState.varFloat2 to 1, and it is
						// also switched off for the running app through ApplicationHelper.
						StaticDBData.getMainDataObject(dbHelper, ViewHelper.getIMEICrypt(resolver)).futureState.varFloat2 = 1f;
						StaticDBData.updateMainData(dbHelper, ViewHelper.getIMEICrypt(resolver));
						ApplicationHelper.setAdEnabled(false);
					}
					else
						BuyPackage(dbHelper, attribute.getAttributeValue(), resolver);
				}
			}
		}
	}
}
