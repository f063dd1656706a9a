// Stand-in for the Tapjoy SDK (an outside offer wall and virtual currency service).
// Items are read from a response of one item a line, "attribute=value" pairs split by ';'.
package com.tapjoy;

import android.content.Context;

import java.util.ArrayList;

public class TJCVirtualGoodsData
{
	public static ArrayList<VGStoreItem> parseVGItemListResponse(String response, int itemType, Context context) throws Exception
	{
		ArrayList<VGStoreItem> items = new ArrayList<VGStoreItem>();

		for (String line : response.split("\n"))
		{
			if (line.trim().length() == 0)
				continue;

			VGStoreItem item = new VGStoreItem();
			for (String pair : line.split(";"))
			{
				String[] kv = pair.split("=", 2);
				if (kv.length != 2)
					throw new Exception("bad item attribute: " + pair);
				item.getVgStoreItemsAttributeValueList().add(new VGStoreItemAttributeValue(kv[0].trim(), kv[1].trim()));
			}
			items.add(item);
		}
		return items;
	}
}
