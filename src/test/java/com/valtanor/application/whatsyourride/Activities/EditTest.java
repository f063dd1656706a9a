package com.valtanor.application.whatsyourride.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtanor.application.whatsyourride.AppTest;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Views.WYCView;
import com.valtanor.application.whatsyourride.Views.fsm.CarWYCViewState;
import com.valtanor.application.whatsyourride.Widgets.WYCImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EditTest extends AppTest
{
	static WYCView car(Activity editor)
	{
		return (WYCView) ((FrameLayout) editor.findViewById(R.id.innerFrame)).getChildAt(0);
	}

	static List<View> board(Activity editor)
	{
		ViewGroup content = (ViewGroup) editor.findViewById(R.id.ib_innerscrolllayout);
		List<View> items = new ArrayList<View>();
		for (int i = 0; i < content.getChildCount(); i++)
			items.add(content.getChildAt(i));
		return items;
	}

	static List<String> boardNames(Activity editor)
	{
		List<String> names = new ArrayList<String>();
		for (View v : board(editor))
			if (v instanceof WYCImageView)
				names.add(((WYCImageView) v).getImageResourceStr());
		return names;
	}

	static List<WYCDecoratedObject> placed(Activity editor, WYCDrawableLayerType layer)
	{
		return car(editor).getLayerManager().getLayerD(layer).getObjects();
	}

	/** Skips the ad that the action shows first, by clicking it. */
	static void throughAd()
	{
		dialog().findViewById(R.id.adView).performClick();
		idle();
	}

	static File picture(String name, int color) throws Exception
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	static void touch(View v, int action, float x, float y)
	{
		v.dispatchTouchEvent(MotionEvent.obtain(0, System.currentTimeMillis(), action, x, y, 0));
		idle();
	}

	/** Drags a board item onto the car and lifts the finger at x, y. */
	static void drag(View item, float x, float y)
	{
		touch(item, MotionEvent.ACTION_DOWN, 10, 10);
		touch(item, MotionEvent.ACTION_MOVE, x, y);
		touch(item, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void theTemplateIconsSwitchTheCarAndAskFirstOnceItHasChanges() throws Exception
	{
		EditActivity editor = start(EditActivity.class);
		List<View> items = board(editor); // gallery, camera, template 1, template 2
		items.get(3).performClick();
		assertEquals("cd_car_template_car_2", car(editor)._pictureIdStr);

		car(editor).setViewChanged(true);
		items.get(2).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.edit_template_change_message), shadowOf(ask).getMessage().toString());
		assertEquals("cd_car_template_car_2", car(editor)._pictureIdStr);
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("cd_car_template_car", car(editor)._pictureIdStr);
	}

	@Test
	public void aPictureFromTheGalleryBecomesTheCar() throws Exception
	{
		File photo = picture("mine.png", Color.RED);
		EditActivity editor = start(EditActivity.class);
		board(editor).get(0).performClick();
		throughAd();

		Intent files = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(FileManagerActivity.class.getName(), files.getComponent().getClassName());
		shadowOf(editor).receiveResult(files, Activity.RESULT_OK, new Intent().putExtra("FilePath", photo.getAbsolutePath()));
		assertEquals(photo.getAbsolutePath(), car(editor).getPictureFilePath());
		assertEquals(WYCView.SOURCE_FILE, car(editor).getSoutceType());
	}

	/** The device's media scanner, which the platform asks about a camera's output file. */
	public static class MediaScanner extends ContentProvider
	{
		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }

		public String getType(Uri u) { return null; }

		public Uri insert(Uri u, ContentValues v) { return null; }

		public int delete(Uri u, String s, String[] a) { return 0; }

		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void theCameraTakesThePictureThatBecomesTheCar() throws Exception
	{
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		EditActivity editor = start(EditActivity.class);
		board(editor).get(1).performClick();
		throughAd();

		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(CarWYCViewState.FilePath);
		assertTrue(shot.getParentFile().isDirectory());
		picture("x.png", Color.BLUE).renameTo(shot); // the camera writes the file it was given
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), car(editor).getPictureFilePath());
		assertEquals(WYCView.SOURCE_CAMERA, car(editor).getSoutceType());
	}

	@Test
	public void theCameraSaysSoWithoutWritableStorage() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		EditActivity editor = start(EditActivity.class);
		board(editor).get(1).performClick();
		throughAd();
		assertEquals(editor.getString(R.string.system_flash_memory_unavailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());
	}

	@Test
	public void aBoardListsItsItemsLessTheExcludedOnesAndAnItemDropsWhereTheFingerLifts() throws Exception
	{
		EditActivity editor = start(EditActivity.class);
		editor.findViewById(R.id.cd_btn_4_struc).performClick();
		idle();
		assertEquals("[cd_other_exost_01, cd_other_plate_01, cd_other_plate_02, cd_other_small_sticker_02, cd_other_small_sticker_03, "
				+ "cd_other_small_sticker_04, cd_other_spoiler_02, cd_other_spoiler_03, cd_other_sticker_01]", boardNames(editor).toString());

		drag(board(editor).get(1), 400, 250);
		List<WYCDecoratedObject> objects = placed(editor, WYCDrawableLayerType.WYC_OBJECTS);
		assertEquals(1, objects.size());
		assertTrue(objects.get(0).getTransform().getBoundingRect().toString(), objects.get(0).getTransform().getBoundingRect().contains(400, 250));
		assertTrue(car(editor).isViewChanged());
	}
}
