/*
 * Builds two static lookup tables keyed by item name, one giving a price in likes and one in
 * money, filled once when the class loads. All twelve names, sport, fun, other and more numbered 1
 * to 3, get 15 likes and 0.99.
 */
package com.valtanor.application.whatsyourride.Activities.Shop;

import java.util.HashMap;
import java.util.Map;

public class PriceConsts {
	public static Map<String, Integer> priceLikes = new HashMap<String, Integer>();
	public static Map<String, Float> priceMoney = new HashMap<String, Float>();

	/**
	 * Declared above the static block so they already hold 15 and 0.99 when it runs; the block
	 * copies these values into each entry, so reassigning the fields later leaves the maps
	 * unchanged.
	 */
	static int likesAmount = 15;
	static float moneyAmount = 0.99f;

	// SPORT
	static {
		priceLikes.put("sport1", likesAmount);
		priceLikes.put("sport2", likesAmount);
		priceLikes.put("sport3", likesAmount);
		priceMoney.put("sport1", moneyAmount);
		priceMoney.put("sport2", moneyAmount);
		priceMoney.put("sport3", moneyAmount);

		// Fun
		priceLikes.put("fun1", likesAmount);
		priceLikes.put("fun2", likesAmount);
		priceLikes.put("fun3", likesAmount);
		priceMoney.put("fun1", moneyAmount);
		priceMoney.put("fun2", moneyAmount);
		priceMoney.put("fun3", moneyAmount);

		// Other
		priceLikes.put("other1", likesAmount);
		priceLikes.put("other2", likesAmount);
		priceLikes.put("other3", likesAmount);
		priceMoney.put("other1", moneyAmount);
		priceMoney.put("other2", moneyAmount);
		priceMoney.put("other3", moneyAmount);

		// More
		priceLikes.put("more1", likesAmount);
		priceLikes.put("more2", likesAmount);
		priceLikes.put("more3", likesAmount);
		priceMoney.put("more1", moneyAmount);
		priceMoney.put("more2", moneyAmount);
		priceMoney.put("more3", moneyAmount);

	}

}
