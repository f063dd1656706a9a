package com.valtanor.application.whatsyourride.Tutorial;

/**
 * The tutorial's "off" state: entering it hides the help window, so no message shows while help
 * is switched off. It has no message and keeps no preference of its own.
 */
public class DisableTutorailState extends TutorialState
{
	public DisableTutorailState(String name, int messageId, TutorialManager tm)
	{
		super(name, messageId, tm);
	}

	@Override
	public void enter()
	{
		// Hides the help window each time this state is entered, whatever state was current
		// before.
		tm.show(false);
	}

	@Override
	public void update()
	{
	}
}
