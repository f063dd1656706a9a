/*
 * Holds one tutorial step, which shows a string resource as white text in the manager's WebView on
 * entry and hides the help window on exit. Its enabled flag is loaded from preferences under the
 * step's name, defaulting to true, and update writes it back under the same key.
 */
package com.valtanor.application.whatsyourride.Tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.webkit.WebView;

import com.valtanor.application.whatsyourride.fsm.FsmState;

public class TutorialState implements FsmState
{
	public TutorialManager tm;
	private String name;
	private int messageId;
	private WebView tutorialWebView;
	private Context context;
	
	private boolean isEnabled;
	
	public TutorialState(String name, int messageId, TutorialManager tm) {
		this.name = name;
		this.messageId = messageId;
		this.tm = tm;
		
		tutorialWebView = tm.getTutorialWebView();
		context = tm.getContext();
		SharedPreferences prefs = tm.getSharedPreferences();
		isEnabled = prefs.getBoolean(getName(), true);
	}
	
	@Override
	public void enter()
	{
		// A disabled step, or one with no context, enters without showing anything.
		if (getEnabled() && (context != null)) {
			// The transparent background lets the help window's own background show behind the
			// white text.
			tutorialWebView.setBackgroundColor(Color.TRANSPARENT);
			tutorialWebView.loadDataWithBaseURL("fake://not/needed", 
											"<html><body><div style=\"color:#FFFFFF\">" + context.getString(getMessageId()) + "</div></body></html>",
											"text/html", "UTF-8", "");
			tm.show(true);
			tm.getHelpBtn().setSelected(true);
			tutorialWebView.invalidate();
		}		
	}

	@Override
	public void exit()
	{
		tm.getHelpBtn().setSelected(false);
		tm.show(false);
	}

	@Override
	public void update()
	{
		SharedPreferences.Editor editor = tm.getSharedPreferences().edit();
		editor.putBoolean(getName(), getEnabled()); // value to store
		// commit writes synchronously, so the flag is stored before update returns.
		editor.commit();
	}

	public boolean getEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	public String getName() {
		return name;
	}

	public int getMessageId() {
		return messageId;
	}	
}
