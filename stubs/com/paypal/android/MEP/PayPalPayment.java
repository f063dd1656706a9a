// Stand-in for the PayPal mobile payments library (a billing service): the payment the app
// describes before a checkout.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment
{
	private String currencyType;
	private String recipient;
	private BigDecimal subtotal;
	private int paymentType;
	private String merchantName;
	private String description;

	public void setCurrencyType(String currencyType) { this.currencyType = currencyType; }

	public void setRecipient(String recipient) { this.recipient = recipient; }

	public void setSubtotal(BigDecimal subtotal) { this.subtotal = subtotal; }

	public void setPaymentType(int paymentType) { this.paymentType = paymentType; }

	public void setMerchantName(String merchantName) { this.merchantName = merchantName; }

	public void setDescription(String description) { this.description = description; }
}
