/*
 * Drives the main menu in Robolectric. Each test starts it as a fresh launch, then touches or
 * clicks its buttons and checks the music, the tutorial window, the start notice, the exit ad and
 * the screen each entry opens. The sound and help switches are checked across a close and a new
 * start, so their state must outlive the activity. Screen entries are pressed with touch events,
 * and the next started intent is polled for because the menu opens its targets after a delay.
 */
package com.valtanor.application.whatsyourride.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;

import com.valtanor.application.whatsyourride.AppTest;
import com.valtanor.application.whatsyourride.Audio.MediaPlayerManager;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.WYCView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

public class MainMenuTest extends AppTest
{
	@Before
	public void sounds()
	{
		// Each of the five menu sounds gets a 1000 ms duration and no preparation delay in the
		// shadow player, keyed by the same resource URI the app builds with ViewHelper.UriFromRes.
		// JUnit runs this after the base class has reset the statics.
		for (int raw : new int[] { R.raw.main_audio_theme, R.raw.main_menu_begin_button, R.raw.main_menu_garage_button,
				R.raw.main_menu_about_button, R.raw.main_menu_exit_button })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
					ViewHelper.UriFromRes(RuntimeEnvironment.getApplication().getResources(), raw)), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static MediaPlayer theme(MainMenuActivity menu) throws Exception
	{
		// The players are read from the manager's private map by reflection, and the lookup gives
		// null if the menu never made a theme player.
		Map<String, MediaPlayer> players = (Map<String, MediaPlayer>) get(MediaPlayerManager.class, menu.mediaPlayerManager, "mediaPlayerMap");
		return players.get(MainMenuActivity.MP_MAINTHEME);
	}

	/** The next screen a menu entry opens, 800 ms after it is pressed. */
	static Intent open(MainMenuActivity menu, int id) throws Exception
	{
		press(menu.findViewById(id));
		// Waits up to 1500 ms, polling every 50 ms, which leaves margin past the 800 ms delay; it
		// gives null if no screen was started in that time.
		return started(menu, 1500);
	}

	@Test
	public void themeMusicPlaysAndTheSoundSwitchIsKeptAcrossARestart() throws Exception
	{
		MainMenuActivity menu = start(MainMenuActivity.class);
		assertTrue(theme(menu).isPlaying());

		// Turning sound off must stop the theme at once. After the close and a new start, the
		// switch is still unselected and the theme still silent, so the choice is stored rather
		// than held in the activity.
		menu.findViewById(R.id.mainmenu_sound_btn).performClick();
		assertFalse(theme(menu).isPlaying());
		close(menu);

		MainMenuActivity again = start(MainMenuActivity.class);
		assertFalse(again.findViewById(R.id.mainmenu_sound_btn).isSelected());
		assertFalse(theme(again).isPlaying());
	}

	@Test
	public void theHelpSwitchShowsAndHidesTheTutorialAndIsKept() throws Exception
	{
		MainMenuActivity menu = start(MainMenuActivity.class);
		View help = menu.findViewById(R.id.helpWindow);
		assertEquals(View.VISIBLE, help.getVisibility());

		// The tutorial starts visible and one click hides it. The hidden state survives a restart,
		// and a click on the new instance brings it back.
		menu.findViewById(R.id.mainmenu_help_btn).performClick();
		assertEquals(View.INVISIBLE, help.getVisibility());
		close(menu);

		MainMenuActivity again = start(MainMenuActivity.class);
		assertFalse(again.findViewById(R.id.mainmenu_help_btn).isSelected());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.helpWindow).getVisibility());

		again.findViewById(R.id.mainmenu_help_btn).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.helpWindow).getVisibility());
	}

	@Test
	public void theAdNoticeShowsAtStart()
	{
		start(MainMenuActivity.class);
		assertTrue(message().startsWith("Each ad screen is deactivated"));
	}

	@Test
	public void aboutOpensTheAboutScreen() throws Exception
	{
		Intent about = open(start(MainMenuActivity.class), R.id.mainmenu_about);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// Starting the target from the intent checks that the screen opens without throwing.
		start(AboutActivity.class, about);
	}

	@Test
	public void exitShowsTheAdThenEndsTheApp() throws Exception
	{
		MainMenuActivity menu = start(MainMenuActivity.class);
		press(menu.findViewById(R.id.mainmenu_exit));
		Dialog ad = dialog();
		assertTrue(ad.isShowing());
		// Exit waits on the ad: the menu is not finishing until the ad view is clicked and idle
		// runs the posted work.
		assertFalse(menu.isFinishing());

		ad.findViewById(R.id.adView).performClick();
		idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void beginOpensTheEditorOnTheTemplateCar() throws Exception
	{
		Intent edit = open(start(MainMenuActivity.class), R.id.mainmenu_begin);
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());

		EditActivity editor = start(EditActivity.class, edit);
		// The editor's inner frame holds the car view as its first child, and a fresh start must
		// load the template car and finish preparing it.
		WYCView car = (WYCView) ((FrameLayout) editor.findViewById(R.id.innerFrame)).getChildAt(0);
		assertEquals("cd_car_template_car", car._pictureIdStr);
		assertTrue(car.isViewPrepared());
	}

	@Test
	public void garageOpensTheGarage() throws Exception
	{
		Intent garage = open(start(MainMenuActivity.class), R.id.mainmenu_garage);
		assertEquals(GarageActivity.class.getName(), garage.getComponent().getClassName());
		start(GarageActivity.class, garage);
	}
}
