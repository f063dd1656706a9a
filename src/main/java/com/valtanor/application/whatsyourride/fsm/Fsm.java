package com.valtanor.application.whatsyourride.fsm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finite state machine of named states. Changing state leaves the current state and enters the
 * new one through stateChanged, which subclasses may override; an unknown or empty name changes
 * nothing.
 */
public class Fsm
{
	protected FsmState currentState;

	/**
	 * Insertion order fixes the order in which update() runs the states. Adding a name again
	 * replaces its state.
	 */
	private Map<String, FsmState> states = new LinkedHashMap<String, FsmState>();

	public void addState(String name, FsmState state)
	{
		states.put(name, state);
	}

	public FsmState getState(String name)
	{
		return states.get(name);
	}

	public FsmState getCurrentState()
	{
		return currentState;
	}

	public Map<String, FsmState> getStates()
	{
		return states;
	}

	public void changeStateTo(String name)
	{
		FsmState state = states.get(name);

		if (state != null)
		{
			changeStateTo(state);
		}
	}

	public void changeStateTo(FsmState state)
	{
		// Goes through stateChanged so that an override sees every change, whether made by name or
		// by object.
		stateChanged(state);
	}

	public void stateChanged(FsmState newState)
	{
		// The first change has no state to leave.
		if (currentState != null)
		{
			currentState.exit();
		}

		currentState = newState;
		// newState must not be null. Changing to the current state exits it and enters it again.
		currentState.enter();
	}

	public void update()
	{
		// Every state is updated, not just the current one.
		for (FsmState state : states.values())
		{
			state.update();
		}
	}

	public void destroy()
	{
		// The current state is dropped without its exit() being called.
		states.clear();
		currentState = null;
	}
}
