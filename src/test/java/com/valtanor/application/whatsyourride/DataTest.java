/*
 * Tests two parts of the app under Robolectric. The main data object is written to the database
 * and read back, after its cached copy is cleared, using a key derived from the device. The state
 * machine runs its states' callbacks in a fixed order, which the test records in a log. Both tests
 * build their objects directly, so they share no state apart from the static cache in
 * StaticDBData.
 */
package com.valtanor.application.whatsyourride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Database.MainDataObject;
import com.valtanor.application.whatsyourride.Database.StaticDBData;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.fsm.Fsm;
import com.valtanor.application.whatsyourride.fsm.FsmState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DataTest extends AppTest
{
	@Test
	public void theMainDataIsStoredEncryptedAndReadBackWithTheDevicesKey() throws Exception
	{
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		String key = ViewHelper.getIMEICrypt(RuntimeEnvironment.getApplication().getContentResolver());
		MainDataObject data = StaticDBData.getMainDataObject(db, key);
		// A fresh database yields a main data object that already lists 12 packages.
		assertEquals(12, data.purchasedPackages.size());
		data.spentLikes = 45;
		data.purchasedPackages.put("fun2", true);
		// No object is passed in, so this writes back the cached static mainData, which is the
		// same instance as data; the changes above count only because they were made on it.
		StaticDBData.updateMainData(db, key);

		set(StaticDBData.class, "mainData", null); // as after a restart
		MainDataObject again = StaticDBData.getMainDataObject(db, key);
		assertEquals(45, again.spentLikes);
		assertTrue(again.purchasedPackages.get("fun2"));

		set(StaticDBData.class, "mainData", null);
		// A key other than the one the row was written with reads back as null, not as garbled
		// data.
		assertNull(StaticDBData.getMainDataObject(db, key + "-another-device"));
		db.close();
	}

	/**
	 * Writes each callback into a log that all steps share, so the test can check the order of
	 * calls across states.
	 */
	static class Step implements FsmState
	{
		final List<String> log;
		final String name;

		Step(List<String> log, String name)
		{
			this.log = log;
			this.name = name;
		}

		public void enter() { log.add("enter " + name); }

		public void exit() { log.add("exit " + name); }

		public void update() { log.add("update " + name); }
	}

	@Test
	public void theStateMachineLeavesOneStateForAnotherAndIgnoresUnknownNames()
	{
		List<String> log = new ArrayList<String>();
		Fsm fsm = new Fsm();
		fsm.addState("a", new Step(log, "a"));
		fsm.addState("b", new Step(log, "b"));

		// No state is current yet, so this only enters a, with no exit first.
		fsm.changeStateTo("a");
		fsm.changeStateTo("b");
		// Neither an empty name nor an unregistered one changes the state or logs anything, so b
		// stays current.
		fsm.changeStateTo("");
		fsm.changeStateTo("missing");
		assertSame(fsm.getState("b"), fsm.getCurrentState());
		fsm.update();
		// A single update call reaches both registered states, a before b, not only the current
		// state.
		assertEquals("[enter a, exit a, enter b, update a, update b]", log.toString());
	}
}
