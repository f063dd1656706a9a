package com.valtanor.application.whatsyourride.Application.Help;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Debug aid: keeps weak references to the large objects the screens create, so that a heap
 * dump or a debugger shows which of them are still alive.
 */
public class LeaksManager
{
	private static final LeaksManager instance = new LeaksManager();

	private final List<WeakReference<Object>> monitored = new ArrayList<WeakReference<Object>>();

	public static LeaksManager getThis()
	{
		return instance;
	}

	public synchronized void monitorObject(Object object)
	{
		// Walks from the end so that removing a cleared reference by index never shifts an entry
		// not yet checked. Pruning on each add keeps dead entries from piling up.
		for (int i = monitored.size() - 1; i >= 0; i--)
		{
			if (monitored.get(i).get() == null)
				monitored.remove(i);
		}
		monitored.add(new WeakReference<Object>(object));
	}
}
