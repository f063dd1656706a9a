package com.valtanor.application.whatsyourride;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valtanor.application.whatsyourride.Activities.MainMenuActivity;
import com.valtanor.application.whatsyourride.Activities.Preloaded.EMPublishLogoActivity;
import com.valtanor.application.whatsyourride.Activities.Preloaded.MoreGamesActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the launcher activity as a user starts the app, follows
 * each screen to the next until the main menu, and saves a picture of each screen under
 * target/screens.
 */
public class AppStart extends AppTest
{
	@Test
	public void start() throws Exception
	{
		Activity activity = start(EMPublishLogoActivity.class);
		// Each screen is saved before the loop moves on, and the menu is saved last.
		while (!(activity instanceof MainMenuActivity))
		{
			save(activity);
			// This screen waits for its play button rather than a timer.
			if (activity instanceof MoreGamesActivity)
				activity.findViewById(R.id.playnow).performClick();
			Intent next = started(activity, 5000); // the logos move on by their timers
			assertNotNull("no screen follows " + activity.getClass().getSimpleName(), next);
			// The next class is taken from the intent's component so the loop follows whatever
			// screen comes next.
			activity = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
		save(activity);
	}

	static void save(Activity activity) throws Exception
	{
		// Lets pending layout and posted work run first, so the picture shows the settled screen.
		idle();
		View root = activity.getWindow().getDecorView();
		// createBitmap throws for a zero width or height, which an unmeasured root has, so each
		// side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Named by class, so a rerun overwrites the same file.
		FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/screens/" + activity.getClass().getSimpleName() + ".png");
	}
}
