// Stand-in for the Facebook SDK (an outside sign-in and sharing service).
package com.valtanor.application.whatsyourride.Facebook.Listeners;

import com.valtanor.application.whatsyourride.Facebook.SDK.AsyncFacebookRunner.RequestListener;

public abstract class BaseRequestListener implements RequestListener
{
}
