package com.valtanor.application.whatsyourride.fsm;

/**
 * One state of an Fsm: entered when the machine changes to it, left when it changes away, and
 * updated on every Fsm.update().
 */
public interface FsmState
{
	/**
	 * Called after the previous state's exit().
	 */
	public void enter();

	public void exit();

	public void update();
}
