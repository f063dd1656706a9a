// Stand-in for the Tapjoy SDK (an outside offer wall and virtual currency service).
// The store holds no items here: every page of it is empty.
package com.tapjoy;

public class TJCVirtualGoodsConnection
{
	public String getAllStoreItemsFromServer(int start, int max)
	{
		return "";
	}
}
