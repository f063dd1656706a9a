/*
 * Holds shop prices in two static maps keyed by package id: a like count and a money amount for
 * each of the twelve sport, fun, other and more sub-packages. The static initializer fills both
 * maps once, when the class is first used, so every package gets the same price. Only the like
 * price varies, depending on ApplicationHelper.isFreeVersion().
 */
package com.valtanor.application.whatsyourride.Shop;

import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;

import java.util.HashMap;
import java.util.Map;

public class PriceConsts 
{
	public static Map<String, Integer> priceLikes = new HashMap<String, Integer>();
	public static Map<String, Float> priceMoney = new HashMap<String, Float>();
	
	static float moneyAmount = 0.99f;
	static int likesAmount;
	
	static
	{
		// Free builds charge 45 likes per package and other builds 15; the choice is fixed once
		// the class has loaded.
		if(ApplicationHelper.isFreeVersion())
			likesAmount = 45;
		else
			likesAmount = 15;
		
		priceLikes.put("sport1", likesAmount);
		priceLikes.put("sport2", likesAmount);
		priceLikes.put("sport3", likesAmount);
		
		priceMoney.put("sport1", moneyAmount);
		priceMoney.put("sport2", moneyAmount);
		priceMoney.put("sport3", moneyAmount);
		
		priceLikes.put("fun1", likesAmount);
		priceLikes.put("fun2", likesAmount);
		priceLikes.put("fun3", likesAmount);
		
		priceMoney.put("fun1", moneyAmount);
		priceMoney.put("fun2", moneyAmount);
		priceMoney.put("fun3", moneyAmount);
		
		priceLikes.put("other1", likesAmount);
		priceLikes.put("other2", likesAmount);
		priceLikes.put("other3", likesAmount);
		
		priceMoney.put("other1", moneyAmount);
		priceMoney.put("other2", moneyAmount);
		priceMoney.put("other3", moneyAmount);
		
		priceLikes.put("more1", likesAmount);
		priceLikes.put("more2", likesAmount);
		priceLikes.put("more3", likesAmount);
		
		priceMoney.put("more1", moneyAmount);
		priceMoney.put("more2", moneyAmount);
		priceMoney.put("more3", moneyAmount);
	}
}
