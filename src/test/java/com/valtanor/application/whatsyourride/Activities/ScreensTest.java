/*
 * Checks three secondary screens, each started straight from an intent with the extras it reads,
 * without going through the menu. They are the shop's Back button, the login toggle that governs
 * the upload button, and the file picker's folder browsing and result.
 */
package com.valtanor.application.whatsyourride.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.valtanor.application.whatsyourride.AppTest;
import com.valtanor.application.whatsyourride.R;

import org.junit.Test;

import java.io.File;

public class ScreensTest extends AppTest
{
	@Test
	public void theShopsBackReturnsToItsCallerOrJustCloses() throws Exception
	{
		// With Request 204, Back opens the garage and finishes; with 206 it only finishes and
		// starts nothing.
		ShopActivity shop = start(ShopActivity.class, new Intent().putExtra("Request", 204));
		shop.findViewById(R.id.es_btn_esc).performClick();
		assertEquals(GarageActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shop.isFinishing());

		ShopActivity fromMenu = start(ShopActivity.class, new Intent().putExtra("Request", 206));
		fromMenu.findViewById(R.id.es_btn_esc).performClick();
		assertNull(shadowOf(fromMenu).getNextStartedActivity());
		assertTrue(fromMenu.isFinishing());
	}

	@Test
	public void theFacebookScreenShowsUploadOnlyWhileLoggedIn()
	{
		FBActivity fb = start(FBActivity.class, new Intent().putExtra("Request", 202).putExtra("ScreenshotPath", "x").putExtra("id", 1));
		View upload = fb.findViewById(R.id.uploadButton);
		assertEquals(View.INVISIBLE, upload.getVisibility());

		// Each click on login flips the state and the upload button follows it; leaving by escape
		// finishes with no result set.
		fb.findViewById(R.id.login).performClick();
		assertEquals(View.VISIBLE, upload.getVisibility());
		fb.findViewById(R.id.login).performClick();
		assertEquals(View.INVISIBLE, upload.getVisibility());

		fb.findViewById(R.id.es_btn_esc).performClick();
		assertTrue(fb.isFinishing());
		assertNull(shadowOf(fb).getResultIntent());
	}

	@Test
	public void theFileListBrowsesFoldersAndReturnsThePickedPicture() throws Exception
	{
		// The base class marks external storage mounted, so DCIM can be made under it with one
		// picture and one file that is not a picture.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File picture = new File(dir, "car.jpg");
		picture.createNewFile();
		new File(dir, "notes.txt").createNewFile();

		FileManagerActivity files = start(FileManagerActivity.class);
		ListView list = files.getListView();
		int folder = -1;
		// The folder's row is found by comparing list items with the File itself, so the rows are
		// expected to hold File objects.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(dir))
				folder = i;
		shadowOf(list).performItemClick(folder);
		idle();

		assertEquals(2, list.getCount()); // ".." and the picture, not the text file
		// Row 1 is the picture, the other row being the parent entry; picking it finishes with
		// RESULT_OK and the picture's absolute path in FilePath.
		shadowOf(list).performItemClick(1);
		assertTrue(files.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
		assertEquals(picture.getAbsolutePath(), shadowOf(files).getResultIntent().getStringExtra("FilePath"));
	}
}
