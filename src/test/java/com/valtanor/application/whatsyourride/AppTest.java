package com.valtanor.application.whatsyourride;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Database.MainDataObject;
import com.valtanor.application.whatsyourride.Database.StaticDBData;
import com.valtanor.application.whatsyourride.Views.ViewHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Base of the tests: each starts as a fresh process would, with the app's static state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	/**
	 * Static fields can outlive a test, so these are set back: the main data is reloaded on next
	 * read, ads are on, storage is mounted.
	 */
	@Before
	public void resetStatics() throws Exception
	{
		set(StaticDBData.class, "mainData", null);
		ApplicationHelper.setAdEnabled(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The events map is private and static, read by reflection with no instance; every entry
		// is set back to true.
		for (Map.Entry<String, Boolean> e : ((Map<String, Boolean>) get(StaticApplicationHelper.class, null, "events")).entrySet())
			e.setValue(true);
	}

	/**
	 * With o null this reads a static field; only fields declared on c itself are found, not
	 * inherited ones.
	 */
	public static Object get(Class<?> c, Object o, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void set(Class<?> c, String name, Object value) throws Exception
	{
		set(c, null, name, value);
	}

	/**
	 * Same lookup rule as get; o is null for a static field.
	 */
	public static void set(Class<?> c, Object o, String name, Object value) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	public static void idle()
	{
		// Runs what is already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets timers and worker threads run for ms, running what they post to the UI thread. */
	public static void wait(int ms) throws InterruptedException
	{
		// Works in 50 ms steps, a real sleep for threads and a 50 ms advance of the looper clock;
		// it rounds up, so wait(120) takes 150 ms, and 0 or less does nothing.
		for (int t = 0; t < ms; t += 50)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Keeps each started activity's controller so close can drive its lifecycle; close takes only
	 * activities started here.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	public static <T extends Activity> T start(Class<T> c, Intent intent)
	{
		// setup takes the activity through create, start and resume until it is visible.
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		controllers.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/** The screen is left and destroyed, as Back or finish() leave it. */
	public static void close(Activity a)
	{
		controllers.remove(a).pause().stop().destroy();
		idle();
	}

	public static <T extends Activity> T start(Class<T> c)
	{
		return start(c, new Intent());
	}

	/** The next screen an activity started, waiting up to ms for it. */
	public static Intent started(Activity a, int ms) throws InterruptedException
	{
		// Polls ms / 50 + 1 times: started(a, 0) looks once without waiting, and 1500 looks up to
		// 31 times.
		for (int t = 0; t <= ms; t += 50)
		{
			// Each call takes the intent off the list, so a second call returns the next start or
			// null.
			Intent i = shadowOf(a).getNextStartedActivity();
			if (i != null)
				return i;
			wait(50);
		}
		return null;
	}

	/** A finger pressing a view, as the menu's buttons take it. */
	public static void press(View v)
	{
		// Down at 0 ms and up at 10 ms, both at (1, 1) inside the view.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The main data as stored, changed by change (when given) and saved again. */
	public static MainDataObject mainData(Consumer<MainDataObject> change)
	{
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// The data is kept under this key, as the app keys it on this device.
		String key = ViewHelper.getIMEICrypt(RuntimeEnvironment.getApplication().getContentResolver());
		MainDataObject data = StaticDBData.getMainDataObject(db, key);
		if (change != null)
		{
			change.accept(data);
			// Saved only when a change is given.
			StaticDBData.updateMainData(db, key);
		}
		db.close();
		return data;
	}

	/** Answers yes on the latest alert. */
	public static void confirm()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The message of the latest alert. */
	public static String message()
	{
		// An alert must have been shown before this is called.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public static Dialog dialog()
	{
		// Idles first so a dialog posted to the UI thread is already showing.
		idle();
		return ShadowDialog.getLatestDialog();
	}
}
