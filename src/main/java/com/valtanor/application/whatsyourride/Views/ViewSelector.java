/*
 * Tracks a group of views so they can be selected or cleared together; the static helpers work on
 * one view and need no instance.
 */
package com.valtanor.application.whatsyourride.Views;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the selected (highlighted) state of a group of views.
 */
public class ViewSelector
{
	private List<View> views = new ArrayList<View>();

	public void addView(View view)
	{
		views.add(view);
	}

	public void select(View view, boolean selected)
	{
		Select(view, selected);
	}

	public void selectAll(boolean selected)
	{
		// Only views passed to addView change; destroy drops them from the group without touching
		// their state.
		for (View view : views)
			view.setSelected(selected);
	}

	public void destroy()
	{
		views.clear();
	}

	public static void Select(View view, boolean selected)
	{
		view.setSelected(selected);
	}

	public static void ToggleSelectedState(View view)
	{
		view.setSelected(!view.isSelected());
	}
}
