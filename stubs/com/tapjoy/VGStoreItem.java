// Stand-in for the Tapjoy SDK (an outside offer wall and virtual currency service).
package com.tapjoy;

import java.util.ArrayList;

public class VGStoreItem
{
	private final ArrayList<VGStoreItemAttributeValue> attributes = new ArrayList<VGStoreItemAttributeValue>();

	public ArrayList<VGStoreItemAttributeValue> getVgStoreItemsAttributeValueList()
	{
		return attributes;
	}
}
