// Stand-in for the Facebook SDK (an outside sign-in and sharing service).
package com.valtanor.application.whatsyourride.Facebook.SDK;

public class FacebookError extends Throwable
{
	public FacebookError(String message)
	{
		super(message);
	}
}
