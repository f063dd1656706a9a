/*
 * Robolectric tests for the garage screen, which lists saved cars in a gallery and shows, edits,
 * shares, deletes and counts likes for the tapped one. Cars are made as a user makes them, through
 * EditTest's helpers, and tests read and write their database rows directly through DatabaseHelper
 * and DataHelper to set likes and Facebook ids or to copy rows. Network state, external storage
 * and the default uncaught-exception handler are changed in single tests. FBActivity runs are
 * started by hand, and their result intents are handed back to the garage through receiveResult.
 */
package com.valtanor.application.whatsyourride.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Gallery;

import com.valtanor.application.whatsyourride.AppTest;
import com.valtanor.application.whatsyourride.Database.DataHelper;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Database.WYCDataObject;
import com.valtanor.application.whatsyourride.Database.WYRViewsCursor;
import com.valtanor.application.whatsyourride.Facebook.SDK.LocalGraph;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * The same 800x480 landscape mdpi screen as the editor tests, since cars are made through the
 * editor's touch helpers.
 */
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GarageTest extends AppTest
{
	/** A car made in the editor and saved, as a user does. */
	static int savedCar()
	{
		EditActivity editor = EditTest.editorWithOneItem(R.id.cd_btn_2_rim);
		EditTest.saved(editor);
		int id = EditTest.car(editor).getWycId();
		close(editor);
		return id;
	}

	/**
	 * Polls up to 100 times 50 ms, about 5 s, for the tutorial manager tm to be set; it returns
	 * after that even if tm is still null.
	 */
	public static GarageActivity garage() throws Exception
	{
		GarageActivity garage = start(GarageActivity.class);
		for (int i = 0; i < 100 && garage.tm == null; i++)
			wait(50);
		return garage;
	}

	/** Taps the car at position in the gallery. */
	public static void tapCar(GarageActivity garage, int position)
	{
		Gallery gallery = (Gallery) garage.findViewById(R.id.garage_gallery);
		gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
		idle();
	}

	/**
	 * Null when no row has the id, so delete tests can check that a row is gone; the cursor and
	 * helper are closed before returning.
	 */
	static WYCDataObject row(int id)
	{
		DatabaseHelper db = new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
		WYRViewsCursor c = db.getWYCView(id);
		WYCDataObject data = c.getCount() > 0 ? (WYCDataObject) DataHelper.deserializeObject(c.getData(), null) : null;
		c.close();
		db.close();
		return data;
	}

	/** A saved car and n copies of its row, a garage of n + 1 cars; the id of the last copy. */
	static int cars(int n)
	{
		WYCDataObject data = row(savedCar());
		DatabaseHelper db = new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
		for (int i = 0; i < n; i++)
		{
			data._id = db.addWYCView(new byte[0]);
			db.updateWYCView(data._id, DataHelper.serializeObject(data, null));
		}
		db.close();
		return data._id;
	}

	@Test
	public void anEmptyGarageSaysSoThroughItsTutorial() throws Exception
	{
		GarageActivity garage = garage();
		// With no cars, the tutorial starts in its first garage state and shows its help window.
		assertEquals(garage.tm.getState(TutorialManager.GarageFirstState), garage.tm.getCurrentState());
		assertEquals(View.VISIBLE, garage.findViewById(R.id.helpWindow).getVisibility());
	}

	@Test
	public void theGarageListsTheCarsAndATapShowsOneWithItsLikes() throws Exception
	{
		savedCar();
		savedCar();
		GarageActivity garage = garage();
		EditTest.throughAd(); // the garage's ad
		// Both saved cars are in the gallery.
		assertEquals(2, ((Gallery) garage.findViewById(R.id.garage_gallery)).getAdapter().getCount());

		tapCar(garage, 1);
		assertEquals(View.VISIBLE, garage.findViewById(R.id.garagePreviewLayout).getVisibility());
		assertEquals(View.VISIBLE, garage.findViewById(R.id.garagepreviewbuttons).getVisibility());
		// A car that was never shared shows two dashes instead of a like count.
		assertEquals("--", garage._likesPreviewBtn.getText().toString());
		assertEquals(garage._garagePreviewImageView.getRight(), garage._likesPreviewBtn.getLeft()); // just right of the picture
		garage._likesPreviewBtn.performClick();
		// Clicking the likes button shows the likes message.
		assertEquals(garage.getString(R.string.garage_likes), message());
	}

	@Test
	public void editOpensTheEditorOnTheTappedCarAndShopOpensTheShop() throws Exception
	{
		int id = savedCar();
		GarageActivity garage = garage();
		EditTest.throughAd();
		tapCar(garage, 0);
		garage.findViewById(R.id.garage_btn_edit).performClick();
		EditTest.throughAd();
		Intent edit = shadowOf(garage).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		// The editor is started on the tapped car's id, and the garage finishes.
		assertEquals(id, edit.getIntExtra("id", 0));
		assertTrue(garage.isFinishing());

		garage = garage();
		garage.findViewById(R.id.garage_shop).performClick();
		Intent shop = shadowOf(garage).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		// The shop is started with the request value 204.
		assertEquals(204, shop.getIntExtra("Request", 0));
	}

	static void share(GarageActivity garage)
	{
		// Share is behind an ad and a confirm; each share call goes through both.
		garage.findViewById(R.id.garage_btn_share).performClick();
		EditTest.throughAd();
		confirm();
	}

	@Test
	public void shareNeedsTheNetworkThenOffersFacebookOrMail() throws Exception
	{
		int id = savedCar();
		GarageActivity garage = garage();
		EditTest.throughAd();
		tapCar(garage, 0);

		ConnectivityManager cm = (ConnectivityManager) garage.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, sharing only shows the check-connection message.
		shadowOf(cm).setActiveNetworkInfo(null);
		share(garage);
		assertEquals(garage.getString(R.string.system_message_check_internet_connection), message());

		shadowOf(cm).setActiveNetworkInfo(network);
		share(garage);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Email
		Intent mail = shadowOf(garage).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());

		share(garage);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Facebook
		ShadowActivity.IntentForResult upload = shadowOf(garage).getNextStartedActivityForResult();
		assertEquals(102, upload.requestCode);
		// The Facebook upload carries request 202 and is started with request code 102.
		assertEquals(202, upload.intent.getIntExtra("Request", 0));
		shadowOf(garage).receiveResult(upload.intent, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("FBId", "2000"));
		idle();
		// Once the upload result comes back, the car shows 0 likes, and its row stores the new
		// Facebook id.
		assertEquals("0", garage._likesPreviewBtn.getText().toString());
		assertEquals("2000", row(id)._fbid);
	}

	@Test
	public void updateLikesAsksForASharedCarThenCountsTheLikesOfEachSharedCar() throws Exception
	{
		int id = savedCar();
		GarageActivity garage = garage();
		EditTest.throughAd();
		garage.findViewById(R.id.garage_update_likes).performClick();
		// With no shared car, the update button only asks the user to share first.
		assertEquals(garage.getString(R.string.shop_message_need_share), message());
		close(garage);

		// the car is shared through the Facebook screen, and 16 people like it
		FBActivity fb = start(FBActivity.class, new Intent().putExtra("Request", 202).putExtra("ScreenshotPath", row(id)._screenshotFilePath).putExtra("id", id));
		fb.findViewById(R.id.login).performClick();
		fb.findViewById(R.id.uploadButton).performClick();
		for (int i = 0; i < 100 && !fb.isFinishing(); i++)
			wait(50);
		Intent uploaded = shadowOf(fb).getResultIntent();
		assertEquals(id, uploaded.getIntExtra("id", 0));
		DatabaseHelper db = new DatabaseHelper(fb);
		// The upload's result extras are stored in the database the way the garage would store
		// them.
		FBActivity.UpdateDataAfterSharing(uploaded.getExtras(), db);
		db.close();
		// Sixteen likes on the uploaded Facebook id.
		for (int i = 0; i < 16; i++)
			LocalGraph.like(uploaded.getStringExtra("FBId"), "user" + i);

		garage = garage(); // a shared car's likes are counted as the garage opens
		// Opening the garage starts the like count for shared cars, with request code 103.
		ShadowActivity.IntentForResult count = shadowOf(garage).getNextStartedActivityForResult();
		assertEquals(103, count.requestCode);
		FBActivity counter = start(FBActivity.class, count.intent);
		for (int i = 0; i < 100 && !counter.isFinishing(); i++)
			wait(50);
		shadowOf(garage).receiveResult(count.intent, Activity.RESULT_OK, shadowOf(counter).getResultIntent());
		wait(300);

		// The count reaches the row, the car's likes button, the app's total and the tutorial's
		// 15-likes state.
		assertEquals(16, row(id)._likes);
		assertEquals("16", garage.garageAdapter.getLikesBtn(id).getText().toString());
		assertEquals(16, mainData(null).currentLikes);
		assertEquals(garage.tm.getState(TutorialManager.Garage15Likes), garage.tm.getCurrentState());

		garage.findViewById(R.id.garage_update_likes).performClick();
		count = shadowOf(garage).getNextStartedActivityForResult();
		counter = start(FBActivity.class, count.intent);
		for (int i = 0; i < 100 && !counter.isFinishing(); i++)
			wait(50);
		shadowOf(garage).receiveResult(count.intent, Activity.RESULT_OK, shadowOf(counter).getResultIntent());
		// The garage is closed right after the second count's result, and the wait lets the saving
		// finish with no screen there.
		close(garage); // left while the likes are saved
		wait(300);
	}

	@Test
	public void deleteRemovesTheCarKeepsItsLikesAndTheGarageGoesOn() throws Exception
	{
		int first = savedCar();
		garage(); // the garage has been opened once before these cars
		int second = savedCar();
		int third = savedCar();
		WYCDataObject data = row(second);
		data._likes = 7;
		data._fbid = "3000"; // shared
		DatabaseHelper db = new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
		// The second car is stored as shared with 7 likes.
		db.updateWYCView(second, DataHelper.serializeObject(data, null));
		db.close();
		mainData(d -> d.currentLikes = 7); // as the likes refresh leaves it

		GarageActivity garage = garage();
		EditTest.throughAd();
		// Position 1 is the second car.
		tapCar(garage, 1);
		garage.findViewById(R.id.garage_delete).performClick();
		confirm();

		// Deleting removes the row and both of the car's files.
		assertNull(row(second));
		assertFalse(new File(data._screenshotFilePath).exists());
		assertFalse(new File(data._paintDataFilePath).exists());
		assertEquals(7, mainData(null).getAllAvailableLikes()); // counted once
		garage.findViewById(R.id.garage_update_likes).performClick();
		// The deleted car was the only shared one, so updating asks to share again.
		assertEquals(garage.getString(R.string.shop_message_need_share), message()); // no longer asked for its likes
		Gallery gallery = (Gallery) garage.findViewById(R.id.garage_gallery);
		assertEquals(2, gallery.getAdapter().getCount());

		tapCar(garage, 1);
		// After the delete, position 1 holds the third car.
		assertEquals(third, ((WYCDataObject) garage._currentWYCIV.getWYCData())._id);
		assertEquals(2, ((android.view.ViewGroup) garage.findViewById(R.id.garagePreviewLayout)).getChildCount()); // the car and its likes
	}

	@Test
	public void aGarageLeftWhileItLoadsOrWithoutStorageLeavesNoSpinner() throws Exception
	{
		// Forty copies make the garage's loading take long enough for it to be left mid-load.
		cars(40);
		Throwable[] crash = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e); // the loading thread's, as a device would crash
		org.robolectric.Robolectric.buildActivity(GarageActivity.class).setup().pause().stop().destroy(); // left before its cars are shown
		// Gives the loading thread a second to finish or fail before the handler is put back.
		wait(1000);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(crash[0]);

		// Unmounted storage: the garage has to show the message and hide its loading spinner.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
		GarageActivity garage = start(GarageActivity.class);
		assertEquals(garage.getString(R.string.system_flash_memory_unavailable), message());
		// Reads the garage's mSpinner field through the test base's get.
		assertFalse(((android.app.Dialog) get(GarageActivity.class, garage, "mSpinner")).isShowing());
	}

	@Test
	public void backLeavesThePreviewThenTheGarageAndTheHelpButtonIsKept() throws Exception
	{
		savedCar();
		GarageActivity garage = garage();
		EditTest.throughAd();
		tapCar(garage, 0);
		// The first escape closes the preview without leaving the garage.
		garage.findViewById(R.id.es_btn_esc).performClick();
		assertEquals(View.INVISIBLE, garage.findViewById(R.id.garagePreviewLayout).getVisibility());
		assertFalse(garage.isFinishing());

		// The help button hides the help window and is stored as off.
		garage.findViewById(R.id.garage_help_btn).performClick();
		assertEquals(View.INVISIBLE, garage.findViewById(R.id.helpWindow).getVisibility());
		// A second escape, with no preview open, finishes the garage.
		garage.findViewById(R.id.es_btn_esc).performClick();
		assertTrue(garage.isFinishing());
		close(garage);

		garage = garage();
		// The help button stays off when the garage opens again.
		assertFalse(garage.findViewById(R.id.garage_help_btn).isSelected());
		assertEquals(View.INVISIBLE, garage.findViewById(R.id.helpWindow).getVisibility());
	}

	@Test
	public void aLongGarageStillScrollsAfterADelete() throws Exception
	{
		// Thirteen cars; the last copy's id is kept to check the end of the gallery.
		int last = cars(12);

		GarageActivity garage = garage();
		EditTest.throughAd();
		// Deletes the car at position 6, leaving twelve.
		tapCar(garage, 6);
		garage.findViewById(R.id.garage_delete).performClick();
		confirm();

		Gallery gallery = (Gallery) garage.findViewById(R.id.garage_gallery);
		assertEquals(12, gallery.getAdapter().getCount());
		// Position 11 is now the last item and has to be the last copy.
		tapCar(garage, 11); // scrolled to the end
		assertEquals(last, ((WYCDataObject) garage._currentWYCIV.getWYCData())._id);
	}
}
