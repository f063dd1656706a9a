// Stand-in for the Facebook SDK (an outside sign-in and sharing service).
// A click signs a local user in, or out, with no network.
package com.valtanor.application.whatsyourride.Facebook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.valtanor.application.whatsyourride.Facebook.SDK.Facebook;
import com.valtanor.application.whatsyourride.R;

public class LoginButton extends Button
{
	private Activity activity;
	private Facebook facebook;

	public LoginButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The permissions argument is ignored here; the SDK sample's button passes them to Facebook
	 * when it signs in.
	 */
	public void init(final Activity activity, final Facebook facebook, String[] permissions)
	{
		this.activity = activity;
		this.facebook = facebook;
		updateText();

		setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (facebook.isSessionValid())
				{
					SessionEvents.onLogoutBegin();
					facebook.setAccessToken(null);
					SessionStore.clear(activity);
					updateText();
					SessionEvents.onLogoutFinish();
				}
				else
				{
					facebook.setAccessToken("local-" + System.currentTimeMillis());
					SessionStore.save(facebook, activity);
					updateText();
					SessionEvents.onLoginSuccess();
				}
			}
		});
	}

	private void updateText()
	{
		setText(facebook.isSessionValid() ? R.string.share_btn_logout : R.string.share_btn_login);
	}
}
