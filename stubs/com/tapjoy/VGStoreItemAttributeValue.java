// Stand-in for the Tapjoy SDK (an outside offer wall and virtual currency service).
package com.tapjoy;

public class VGStoreItemAttributeValue
{
	private final String attributeType;
	private final String attributeValue;

	public VGStoreItemAttributeValue(String attributeType, String attributeValue)
	{
		this.attributeType = attributeType;
		this.attributeValue = attributeValue;
	}

	public String getAttributeType()
	{
		return attributeType;
	}

	public String getAttributeValue()
	{
		return attributeValue;
	}
}
