/*
 * Runs the shop's purchase paths and the app's ad and rating prompts end to end. Likes purchases
 * are checked against the stored main data, which mainData seeds before a screen starts and reads
 * back afterwards. Money purchases pass through the payment screen and a shadowed checkout. The ad
 * dialog and the rate prompt are followed across several starts of the main menu, so their stored
 * state is what the tests exercise.
 */
package com.valtanor.application.whatsyourride.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.paypal.android.MEP.PayPal;
import com.valtanor.application.whatsyourride.Advertising.Ad.AdDialog;
import com.valtanor.application.whatsyourride.AppTest;
import com.valtanor.application.whatsyourride.Database.MainDataObject;
import com.valtanor.application.whatsyourride.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopTest extends AppTest
{
	static ShopActivity shop()
	{
		// Request 204 is the value under which the shop's Back opens the garage.
		return start(ShopActivity.class, new Intent().putExtra("Request", 204));
	}

	static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void buy(ShopActivity shop, int button)
	{
		// Clicks the buy button, then answers yes on the latest alert, which is the confirmation
		// the button opens.
		shop.findViewById(button).performClick();
		confirm();
	}

	@Test
	public void theTabsShowTheirPackagesWithPricesAndTheLikesCounterExplainsLikes()
	{
		ShopActivity shop = shop();
		// With the first tab selected by default, the first package shows a price of 45 likes and
		// 0.99 in money.
		assertEquals("45", text(shop, R.id.shop_btn_buy_for_likes));
		assertEquals("0.99", text(shop, R.id.shop_btn_buy_for_money));
		assertEquals("Nitro", text(shop, R.id.shop_btn_substate1));
		assertTrue(shop.findViewById(R.id.shop_btn_1_state).isSelected());

		shop.findViewById(R.id.shop_btn_2_state).performClick();
		shop.findViewById(R.id.shop_btn_substate3).performClick();
		assertEquals("Police", text(shop, R.id.shop_btn_substate3));
		assertTrue(shop.findViewById(R.id.shop_btn_substate3).isSelected());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_btn_buy_for_likes).getVisibility());

		shop.findViewById(R.id.shop_btn_4_state).performClick();
		assertEquals(View.GONE, shop.findViewById(R.id.shop_btn_buy_for_likes).getVisibility());
		assertTrue(shop.findViewById(R.id.shop_more_view).isShown());

		assertEquals("0", text(shop, R.id.shop_likes));
		// With no likes the counter reads 0, and clicking it opens an alert with the garage_likes
		// text.
		shop.findViewById(R.id.shop_likes).performClick();
		assertEquals(shop.getString(R.string.garage_likes), message());
	}

	@Test
	public void likesBuyAPackageOnceWhenThereAreEnough() throws Exception
	{
		// With 50 likes seeded, the second package at 45 leaves 5 and records sport2 with 45
		// spent. A second buy reports it owned, and the first package then fails with only 5 likes
		// left and stays unbought.
		mainData(d -> d.currentLikes = 50);
		ShopActivity shop = shop();
		assertEquals("50", text(shop, R.id.shop_likes));
		shop.findViewById(R.id.shop_btn_substate2).performClick();
		buy(shop, R.id.shop_btn_buy_for_likes);

		assertEquals(shop.getString(R.string.shop_message_success_bought), message());
		// A successful purchase also opens the rate prompt beside the success alert.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.rateBtn) != null)); // the rate prompt
		assertEquals("5", text(shop, R.id.shop_likes));
		MainDataObject data = mainData(null);
		assertTrue(data.purchasedPackages.get("sport2"));
		assertEquals(45, data.spentLikes);

		buy(shop, R.id.shop_btn_buy_for_likes);
		assertEquals(shop.getString(R.string.shop_message_package_is_bought), message());
		shop.findViewById(R.id.shop_btn_substate1).performClick();
		buy(shop, R.id.shop_btn_buy_for_likes);
		assertEquals(shop.getString(R.string.shop_message_not_enough_likes), message());
		assertFalse(mainData(null).purchasedPackages.get("sport1"));
		close(shop);

		EditActivity editor = start(EditActivity.class);
		// The bought package then shows up in the editor's fourth structure tab.
		editor.findViewById(R.id.cd_btn_4_struc).performClick();
		idle();
		assertTrue(EditTest.boardNames(editor).contains("shop_pack_sport2_other_speeddevil01"));
	}

	@Test
	public void moneyGoesThroughThePaymentScreenWhichEndsUnpaidBackInTheShop() throws Exception
	{
		// With sport1 already owned, the money button stops at the owned message and starts
		// nothing.
		mainData(d -> d.purchasedPackages.put("sport1", true));
		ShopActivity shop = shop();
		buy(shop, R.id.shop_btn_buy_for_money);
		assertEquals(shop.getString(R.string.shop_message_package_is_bought), message());
		assertNull(shadowOf(shop).getNextStartedActivity());

		shop.findViewById(R.id.shop_btn_substate3).performClick();
		buy(shop, R.id.shop_btn_buy_for_money);
		// The third package is not owned, so the shop passes its id sport3 to the payment screen
		// and finishes itself.
		Intent pay = shadowOf(shop).getNextStartedActivity();
		assertEquals(PayPalEmptyActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("sport3", pay.getStringExtra("BUNDLE_SHOP_SUBSTATE"));
		assertTrue(shop.isFinishing());

		PayPalEmptyActivity payment = start(PayPalEmptyActivity.class, pay);
		ShadowActivity.IntentForResult checkout = null;
		// The payment screen starts the checkout later, so this polls up to 100 times at 50 ms
		// each, five seconds, for the request.
		for (int i = 0; i < 100 && checkout == null; i++)
		{
			wait(50);
			checkout = shadowOf(payment).getNextStartedActivityForResult();
		}
		PayPal.CheckoutActivity paypal = start(PayPal.CheckoutActivity.class, checkout.intent);
		assertTrue(paypal.isFinishing());
		// The shadowed checkout finishes at once, and its result is handed back by hand as the
		// system would, ending in the cancelled alert.
		shadowOf(payment).receiveResult(checkout.intent, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
		assertEquals("The transaction has been cancelled.", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		// The negative answer returns to a fresh shop with Request 204, and nothing is bought.
		Intent back = shadowOf(payment).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(204, back.getIntExtra("Request", 0));
		assertFalse(mainData(null).purchasedPackages.get("sport3"));

		shadowOf(payment).clearNextStartedActivities();
		org.robolectric.android.controller.ActivityController<PayPalEmptyActivity> left;
		synchronized (com.valtanor.application.whatsyourride.Application.Help.LeaksManager.getThis()) // holds PayPal's loading
		{
			// Making and destroying the screen inside the lock means it is gone before its load
			// can go on. After 500 ms the destroyed screen must still have started no checkout.
			left = org.robolectric.Robolectric.buildActivity(PayPalEmptyActivity.class, pay).setup();
			left.pause().stop().destroy(); // left while PayPal loads
		}
		wait(500);
		assertNull(shadowOf(left.get()).getNextStartedActivityForResult());
	}

	@Test
	public void pointsShowTheTotalAndOpenTheOfferWall()
	{
		ShopActivity shop = shop();
		shop.findViewById(R.id.shop_btn_buy_for_virtual_money).performClick();
		Dialog points = dialog();
		// With no points the dialog reads 0. Its more button opens an alert titled Offers, and
		// cancel closes the dialog.
		assertEquals("Points: 0", ((TextView) points.findViewById(R.id.currencyAmount)).getText().toString());

		points.findViewById(R.id.getMoreBtn).performClick();
		idle();
		assertEquals("Offers", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		points.findViewById(R.id.cancelBtn).performClick();
		idle();
		assertFalse(points.isShowing());
	}

	@Test
	public void theAdCountsDownBlocksBackAndAClickLetsTheActionGoOnAndKeepsTheAdAway() throws Exception
	{
		MainMenuActivity menu = start(MainMenuActivity.class);
		MainMenuTest.press(menu.findViewById(R.id.mainmenu_exit));
		AdDialog ad = (AdDialog) dialog();
		Button skip = (Button) ad.findViewById(R.id.skipButton);
		// The skip label starts at Skip 20 and counts down. This waits up to 3 s, 60 times at 50
		// ms, for the first tick, while the button stays disabled and Back is ignored.
		for (int i = 0; i < 60 && skip.getText().toString().equals("Skip 20"); i++)
			wait(50);
		assertFalse(skip.isEnabled());
		assertTrue(skip.getText().toString().startsWith("Skip 1")); // a second or two has gone
		ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ad.isShowing());

		set(AdDialog.class, ad, "waited", 1); // the rest of the countdown
		// Once the countdown field is cut short, the button is enabled within 3 s; Back then
		// closes the ad and lets the exit finish the menu.
		for (int i = 0; i < 60 && !skip.isEnabled(); i++)
			wait(50);
		assertTrue(skip.isEnabled());
		ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(ad.isShowing());
		assertTrue(menu.isFinishing()); // Back acts as skip once it is allowed
		// A tick arriving after the close must not throw on the dismissed dialog.
		ad.updateSkipButtonText(0); // a tick of the countdown that comes after the close
		close(menu);

		// Skipping did not keep the ad away, so it shows on the next exit. A click on the ad does
		// keep it away, and the third exit finishes at once.
		menu = start(MainMenuActivity.class);
		MainMenuTest.press(menu.findViewById(R.id.mainmenu_exit));
		dialog().findViewById(R.id.adView).performClick();
		idle();
		assertTrue(menu.isFinishing());
		close(menu);

		menu = start(MainMenuActivity.class);
		MainMenuTest.press(menu.findViewById(R.id.mainmenu_exit));
		assertTrue(menu.isFinishing()); // no ad for 10 minutes
	}

	@Test
	public void withAdsOffNoAdNoBannerAndNoNoticeShow()
	{
		// A varFloat2 of 1 in the stored data turns ads off: no start notice, no banner view, and
		// exit finishes with no dialog.
		mainData(d -> d.futureState.varFloat2 = 1);
		MainMenuActivity menu = start(MainMenuActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(menu.findViewById(R.id.adView));
		MainMenuTest.press(menu.findViewById(R.id.mainmenu_exit));
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(menu.isFinishing());
	}

	static void firstLaunch(long when)
	{
		// commit writes synchronously, so the next activity start reads the new first-launch time.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("PREF_APPRATER_DATE_FIRST_LAUNCH", when).commit();
	}

	static Dialog ratePrompt()
	{
		// Only a dialog that is still showing and holds the rate button counts; null means no
		// prompt is up.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.rateBtn) != null)
				return d;
		return null;
	}

	@Test
	public void theRatePromptComesAfterEnoughDaysAndNeverAfterNoThanks() throws Exception
	{
		// The threshold lies between 14 and 16 days since first launch: 14 days gives no prompt at
		// the next start, while 16 days does.
		firstLaunch(System.currentTimeMillis() - 14L * 24 * 60 * 60 * 1000);
		close(start(MainMenuActivity.class));
		assertNull(ratePrompt()); // only 14 days

		firstLaunch(System.currentTimeMillis() - 16L * 24 * 60 * 60 * 1000);
		MainMenuActivity menu = start(MainMenuActivity.class);
		// Later brings the prompt back at the next start. The cancel button stops it for every
		// later start and for the purchase prompt as well.
		ratePrompt().findViewById(R.id.rateBtnLater).performClick();
		close(menu);
		menu = start(MainMenuActivity.class);
		ratePrompt().findViewById(R.id.rateBtnCancel).performClick();
		close(menu);
		close(start(MainMenuActivity.class));
		assertNull(ratePrompt());

		mainData(d -> d.currentLikes = 50);
		ShopActivity shop = shop();
		buy(shop, R.id.shop_btn_buy_for_likes);
		assertEquals(shop.getString(R.string.shop_message_success_bought), message());
		assertNull(ratePrompt()); // never again, for the purchase prompt too

		// With preferences cleared and 100 likes seeded, a likes purchase of the third package
		// brings the prompt back, and its rate button opens the app's market link.
		PreferenceManager.getDefaultSharedPreferences(shop).edit().clear().commit();
		shop.findViewById(R.id.shop_btn_substate3).performClick();
		mainData(d -> d.currentLikes = 100);
		close(shop);
		shop = shop();
		shop.findViewById(R.id.shop_btn_substate3).performClick();
		buy(shop, R.id.shop_btn_buy_for_likes);
		ratePrompt().findViewById(R.id.rateBtn).performClick();
		assertEquals("market://details?id=com.valtanor.application.whatsyourride", shadowOf(shop).getNextStartedActivity().getData().toString());
		close(shop);

		// a device with no app store to open the link
		PreferenceManager.getDefaultSharedPreferences(shop).edit().clear().commit();
		firstLaunch(System.currentTimeMillis() - 16L * 24 * 60 * 60 * 1000);
		// checkActivities makes startActivity throw when nothing handles the intent. The rate
		// button must still close the prompt and store PREF_APPRATER_DAYS_PROMT as true.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		start(MainMenuActivity.class);
		ratePrompt().findViewById(R.id.rateBtn).performClick();
		assertNull(ratePrompt());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(shop).getBoolean("PREF_APPRATER_DAYS_PROMT", false));
	}
}
