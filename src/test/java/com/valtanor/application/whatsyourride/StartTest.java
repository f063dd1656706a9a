/*
 * Walks the chain of start screens under Robolectric: the publisher logo, the Valtanor logo, the
 * splash, More Games and the main menu. Each test starts one screen with the start helper from
 * AppTest. It then asks started which intent that screen opened within a given number of
 * milliseconds, so the numbers passed to it are the time allowed for each screen's timer. A last
 * check reads the manifest flags of the start screens.
 */
package com.valtanor.application.whatsyourride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valtanor.application.whatsyourride.Activities.MainMenuActivity;
import com.valtanor.application.whatsyourride.Activities.Preloaded.EMPublishLogoActivity;
import com.valtanor.application.whatsyourride.Activities.Preloaded.MoreGamesActivity;
import com.valtanor.application.whatsyourride.Activities.Preloaded.SplashScreenActivity;
import com.valtanor.application.whatsyourride.Activities.Preloaded.ValtanorLogoActivity;

import org.junit.Test;

public class StartTest extends AppTest
{
	@Test
	public void logosFollowEachOtherOnTheirTimers() throws Exception
	{
		EMPublishLogoActivity publisher = start(EMPublishLogoActivity.class);
		// The publisher logo's timer has opened the Valtanor logo within 3000 ms.
		assertEquals(ValtanorLogoActivity.class.getName(), started(publisher, 3000).getComponent().getClassName());

		ValtanorLogoActivity logo = start(ValtanorLogoActivity.class);
		assertEquals(SplashScreenActivity.class.getName(), started(logo, 3000).getComponent().getClassName());
	}

	@Test
	public void aLogoLeftWithBackOpensNothing() throws Exception
	{
		EMPublishLogoActivity publisher = start(EMPublishLogoActivity.class);
		publisher.onBackPressed();
		assertTrue(publisher.isFinishing());
		// Back finishes the logo, and its timer opens nothing afterwards, even given 2500 ms.
		assertNull(started(publisher, 2500));

		// the older copy of the logo, which keeps a history: it closes once the next screen opens
		com.valtanor.application.whatsyourride.Activities.EMPublishLogoActivity older = start(com.valtanor.application.whatsyourride.Activities.EMPublishLogoActivity.class);
		// Unlike the preloaded logo checked above, this copy is given no back press, so its timer
		// opens the next screen.
		assertNotNull(started(older, 3000));
		wait(100);
		assertTrue(older.isFinishing());
	}

	@Test
	public void aTapSkipsTheSplashToMoreGamesWhosePlayButtonOpensTheMenu() throws Exception
	{
		SplashScreenActivity splash = start(SplashScreenActivity.class);
		// The tap opens More Games; the 1000 ms allowed below covers the click, not a full splash
		// timer.
		splash.findViewById(R.id.splashScreenLayout).performClick();
		Intent next = started(splash, 1000);
		assertEquals(MoreGamesActivity.class.getName(), next.getComponent().getClassName());

		// More Games starts with the exact intent the splash sent, so it receives whatever extras
		// the splash put in it.
		MoreGamesActivity moreGames = start(MoreGamesActivity.class, next);
		moreGames.findViewById(R.id.playnow).performClick();
		// A delay of 0 works because the play button opens the menu at once, with no timer.
		assertEquals(MainMenuActivity.class.getName(), started(moreGames, 0).getComponent().getClassName());
	}

	@Test
	public void theStartScreensKeepNoHistorySoLeavingTheMenuLeavesTheApp() throws Exception
	{
		android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
		// The main menu is left out of this list, so it keeps its history and is the only one of
		// these screens left behind it.
		for (Class<?> screen : new Class<?>[] { EMPublishLogoActivity.class, ValtanorLogoActivity.class, SplashScreenActivity.class, MoreGamesActivity.class })
		{
			int flags = pm.getActivityInfo(new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), screen), 0).flags;
			// Masking with the flag gives the flag back only when its bit is set; on failure the
			// screen's simple name is the message.
			assertEquals(screen.getSimpleName(), android.content.pm.ActivityInfo.FLAG_NO_HISTORY, flags & android.content.pm.ActivityInfo.FLAG_NO_HISTORY);
		}
	}
}
