package com.valtanor.application.whatsyourride;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.valtanor.application.whatsyourride.Activities.Preloaded.EMPublishLogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the launcher activity as a user starts the app, follows
 * each screen to the next until the main menu, and saves a picture of each screen under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Activity activity = Robolectric.buildActivity(EMPublishLogoActivity.class).setup().get();
		while (true)
		{
			save(activity);
			if (activity.getClass().getSimpleName().equals("MainMenuActivity"))
				break;
			Intent next = nextStarted(activity);
			if (activity.getClass().getSimpleName().equals("MoreGamesActivity"))
			{
				activity.findViewById(R.id.playnow).performClick();
				next = shadowOf(activity).getNextStartedActivity();
			}
			assertNotNull("no screen follows " + activity.getClass().getSimpleName(), next);
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/** Waits up to 5 s for a screen's timer to start the next screen. */
	static Intent nextStarted(Activity activity) throws InterruptedException
	{
		for (int i = 0; i < 50; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			if (activity.getClass().getSimpleName().equals("MoreGamesActivity"))
				return null;
			Thread.sleep(100);
		}
		return null;
	}

	public static void save(Activity activity) throws Exception
	{
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/screens/" + activity.getClass().getSimpleName() + ".png");
	}
}
