// Stand-in for the Facebook SDK (an outside sign-in and sharing service).
package com.valtanor.application.whatsyourride.Facebook;

import java.util.LinkedList;

public class SessionEvents
{
	public interface AuthListener
	{
		void onAuthSucceed();

		/**
		 * Nothing here ever calls onAuthFail, unlike the SDK sample, where a sign-in error reaches
		 * it.
		 */
		void onAuthFail(String error);
	}

	public interface LogoutListener
	{
		void onLogoutBegin();

		void onLogoutFinish();
	}

	private static final LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();
	private static final LinkedList<LogoutListener> logoutListeners = new LinkedList<LogoutListener>();

	public static void addAuthListener(AuthListener listener)
	{
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener)
	{
		logoutListeners.add(listener);
	}

	static void onLoginSuccess()
	{
		for (AuthListener listener : authListeners)
			listener.onAuthSucceed();
	}

	static void onLogoutBegin()
	{
		for (LogoutListener listener : logoutListeners)
			listener.onLogoutBegin();
	}

	static void onLogoutFinish()
	{
		for (LogoutListener listener : logoutListeners)
			listener.onLogoutFinish();
	}
}
