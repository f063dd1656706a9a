/*
 * Robolectric tests that drive the car editor screen through its own views and synthetic touch
 * events, then check the car view's layers, paint bitmap, started intents and saved database row.
 * Static helpers find the car view and the current board's items, build one- and two-finger
 * gestures, write test pictures to external storage and get past the editor's ad and confirm
 * dialogs. Several helpers are package-visible or public, and GarageTest uses them to make saved
 * cars. Each test opens the editor through start and runs queued UI work with idle or wait before
 * it asserts, because many reactions are posted to the main looper rather than run at once.
 */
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

/**
 * An mdpi screen makes one dp one pixel, so in this 800x480 landscape layout the hard-coded touch
 * points such as 400, 250 are fixed screen positions on the car.
 */
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EditTest extends AppTest
{
	/**
	 * The car is the first child of the inner frame; all car assertions go through this cast,
	 * which throws if that child is not a WYCView.
	 */
	static WYCView car(Activity editor)
	{
		return (WYCView) ((FrameLayout) editor.findViewById(R.id.innerFrame)).getChildAt(0);
	}

	/**
	 * Takes the board's children in on-screen order so that tests can click items by index; the
	 * list does not follow a board switch, so tests call board again after opening another board.
	 */
	static List<View> board(Activity editor)
	{
		ViewGroup content = (ViewGroup) editor.findViewById(R.id.ib_innerscrolllayout);
		List<View> items = new ArrayList<View>();
		for (int i = 0; i < content.getChildCount(); i++)
			items.add(content.getChildAt(i));
		return items;
	}

	/**
	 * Only WYCImageView children add a name, so other views such as the group that holds the alpha
	 * seek bar are skipped, and this list can be shorter than board's.
	 */
	static List<String> boardNames(Activity editor)
	{
		List<String> names = new ArrayList<String>();
		for (View v : board(editor))
			if (v instanceof WYCImageView)
				names.add(((WYCImageView) v).getImageResourceStr());
		return names;
	}

	/**
	 * The car's decorated objects on one drawable layer; drop, delete and reload tests count or
	 * inspect them.
	 */
	static List<WYCDecoratedObject> placed(Activity editor, WYCDrawableLayerType layer)
	{
		return car(editor).getLayerManager().getLayerD(layer).getObjects();
	}

	/** Skips the ad that the action shows first, by clicking it. */
	public static void throughAd()
	{
		android.app.Dialog ad = dialog();
		// The ad is clicked only when the shown dialog holds the ad view, so this helper does
		// nothing harmful after an action that shows no ad.
		if (ad != null && ad.isShowing() && ad.findViewById(R.id.adView) != null) // not while its event is locked
			ad.findViewById(R.id.adView).performClick();
		// Runs the work posted by the click, so the action the ad delayed has happened before the
		// caller asserts.
		idle();
	}

	static File picture(String name, int color) throws Exception
	{
		// A 300x200 PNG in one solid colour under DCIM on external storage, which the gallery and
		// camera tests hand to the editor as a photo.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// Makes sure the folder exists before the stream opens; it returns false without harm when
		// the folder is already there.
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
		// The event gets downTime 0, the wall clock as eventTime and no meta state; idle after
		// each event lets the view's posted reactions run between the steps of a gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(0, System.currentTimeMillis(), action, x, y, 0));
		idle();
	}

	/** Drags a board item onto the car and lifts the finger at x, y. */
	static void drag(View item, float x, float y)
	{
		// The down lands inside the item; the move and up then use car coordinates, and the drop
		// tests find the new object under that point, for example 400, 250.
		touch(item, MotionEvent.ACTION_DOWN, 10, 10);
		touch(item, MotionEvent.ACTION_MOVE, x, y);
		touch(item, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void theTemplateIconsSwitchTheCarAndAskFirstOnceItHasChanges() throws Exception
	{
		EditActivity editor = start(EditActivity.class);
		// The indexes used below follow this order.
		List<View> items = board(editor); // gallery, camera, template 1, template 2
		// Template 2 is taken at once, because the car has no changes yet.
		items.get(3).performClick();
		assertEquals("cd_car_template_car_2", car(editor)._pictureIdStr);

		// Marks the car as edited, so the next template asks before it replaces the car.
		car(editor).setViewChanged(true);
		items.get(2).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.edit_template_change_message), message());
		// Until the user answers, the car keeps template 2.
		assertEquals("cd_car_template_car_2", car(editor)._pictureIdStr);
		// The neutral button is the one that goes on and switches the template.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("cd_car_template_car", car(editor)._pictureIdStr);
	}

	@Test
	public void aPictureFromTheGalleryBecomesTheCar() throws Exception
	{
		// Written before the editor starts, so the file exists when its path comes back as the
		// result.
		File photo = picture("mine.png", Color.RED);
		EditActivity editor = start(EditActivity.class);
		board(editor).get(0).performClick();
		throughAd();

		// The gallery item starts FileManagerActivity for a result; the test answers with the
		// chosen file in the FilePath extra.
		Intent files = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(FileManagerActivity.class.getName(), files.getComponent().getClassName());
		shadowOf(editor).receiveResult(files, Activity.RESULT_OK, new Intent().putExtra("FilePath", photo.getAbsolutePath()));
		assertEquals(photo.getAbsolutePath(), car(editor).getPictureFilePath());
		// The source type records that the picture came from a file, as opposed to the camera case
		// below.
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
		// Registered before the camera item is clicked, so calls to the media authority reach
		// MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		EditActivity editor = start(EditActivity.class);
		board(editor).get(1).performClick();
		throughAd();

		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent points at CarWYCViewState.FilePath; the editor has to create that
		// file's folder before it starts the camera.
		File shot = new File(CarWYCViewState.FilePath);
		assertTrue(shot.getParentFile().isDirectory());
		// No camera runs here, so the test moves a picture to the path the camera was given.
		picture("x.png", Color.BLUE).renameTo(shot); // the camera writes the file it was given
		// Null result data: the editor has to take the picture from FilePath, not from the result
		// intent.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), car(editor).getPictureFilePath());
		assertEquals(WYCView.SOURCE_CAMERA, car(editor).getSoutceType());
	}

	@Test
	public void theCameraSaysSoWithoutWritableStorage() throws Exception
	{
		// Read-only storage means the camera has nowhere to write its picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		EditActivity editor = start(EditActivity.class);
		board(editor).get(1).performClick();
		throughAd();
		assertEquals(editor.getString(R.string.system_flash_memory_unavailable), message());
		// With no writable storage, the editor shows the message and starts no camera.
		assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());

		// Dropping the gallery item gives the car a change, and the save after it shows that
		// saving still works without external storage.
		drag(board(editor).get(0), 400, 250);
		saved(editor); // kept in the app's own files
		assertTrue(new File(car(editor).getWYCData()._screenshotFilePath).isFile());
	}

	@Test
	public void aBoardListsItsItemsLessTheExcludedOnesAndAnItemDropsWhereTheFingerLifts() throws Exception
	{
		EditActivity editor = start(EditActivity.class);
		editor.findViewById(R.id.cd_btn_4_struc).performClick();
		idle();
		// The struc board's item names in order; adding, removing or reordering an item on that
		// board changes this string.
		assertEquals("[cd_other_exost_01, cd_other_plate_01, cd_other_plate_02, cd_other_small_sticker_02, cd_other_small_sticker_03, "
				+ "cd_other_small_sticker_04, cd_other_spoiler_02, cd_other_spoiler_03, cd_other_sticker_01]", boardNames(editor).toString());

		drag(board(editor).get(1), 400, 250);
		List<WYCDecoratedObject> objects = placed(editor, WYCDrawableLayerType.WYC_OBJECTS);
		assertEquals(1, objects.size());
		// The rectangle's text is the failure message, so a drop that misses the finger's point
		// shows where the item went.
		assertTrue(objects.get(0).getTransform().getBoundingRect().toString(), objects.get(0).getTransform().getBoundingRect().contains(400, 250));
		assertTrue(car(editor).isViewChanged());

		View right = editor.findViewById(R.id.ib_btn_right);
		// A press and cancel on the right arrow: the cancel has to stop the repeated scrolling
		// that a held arrow starts.
		right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		right.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		assertTrue(shadowOf(android.os.Looper.getMainLooper()).isIdle()); // a cancelled hold scrolls no further
		// A second press with no lift; the test passes only if closing the editor with the arrow
		// still held throws nothing.
		right.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 1, 1, 0));
		close(editor); // an arrow still held as the editor closes
	}

	/** A finger on the car; the editor polls a held finger, so the UI thread runs after the finger lifts. */
	static void finger(View car, int action, float x, float y)
	{
		// Uses the wall clock as eventTime, which the double-tap and hold timings in the tests
		// rely on; callers run idle once the gesture ends.
		car.dispatchTouchEvent(MotionEvent.obtain(0, System.currentTimeMillis(), action, x, y, 0));
	}

	static void tap(View car, float x, float y)
	{
		// A down and an up at one point with no move between, then the queued work runs.
		finger(car, MotionEvent.ACTION_DOWN, x, y);
		finger(car, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	static void twoFingers(View car, int action, float x1, float y1, float x2, float y2)
	{
		// The pointer ids are 0 and 1; the first keeps the default id 0.
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x1;
		coords[0].y = y1;
		coords[1].x = x2;
		coords[1].y = y2;
		// Two pointers, no meta or button state, precision 1 on both axes and zero device, edge
		// flags, source and flags; callers put pointer index 1 in the action, so
		// ACTION_POINTER_DOWN becomes 5 | 1 << 8 = 0x105.
		car.dispatchTouchEvent(MotionEvent.obtain(0, System.currentTimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Opens the board of the given button and drops its first item at 400, 250, leaving one item
	 * placed on the car there.
	 */
	public static EditActivity editorWithOneItem(int button)
	{
		EditActivity editor = start(EditActivity.class);
		editor.findViewById(button).performClick();
		idle();
		drag(board(editor).get(0), 400, 250);
		return editor;
	}

	@Test
	public void aPlacedItemMovesUnderOneFingerFlipsOnADoubleTapAndScalesUnderTwo() throws Exception
	{
		EditActivity editor = editorWithOneItem(R.id.cd_btn_3_fire);
		WYCView car = car(editor);
		WYCDecoratedObject item = placed(editor, WYCDrawableLayerType.WYC_OBJECTS).get(0);

		// The item's centre before the move; the one-finger drag should shift it by the finger's
		// 50, 30.
		float x = item.getTransform().getBoundingRect().centerX(), y = item.getTransform().getBoundingRect().centerY();
		finger(car, MotionEvent.ACTION_DOWN, 400, 250);
		finger(car, MotionEvent.ACTION_MOVE, 450, 280);
		finger(car, MotionEvent.ACTION_UP, 450, 280);
		idle();
		// A tolerance of one pixel allows for rounding in the transform.
		assertEquals(x + 50, item.getTransform().getBoundingRect().centerX(), 1);
		assertEquals(y + 30, item.getTransform().getBoundingRect().centerY(), 1);

		assertFalse(item.isFlipped());
		Thread.sleep(400); // taps more than 350 ms apart do not flip
		// After the 400 ms pause this tap is a first tap, so nothing flips.
		tap(car, 450, 280);
		assertFalse(item.isFlipped());
		// This tap comes right after the last one, within 350 ms, so it counts as a double tap.
		tap(car, 450, 280);
		assertTrue(item.isFlipped());

		float width = item.getTransform().getBoundingRect().width();
		finger(car, MotionEvent.ACTION_DOWN, 440, 280);
		// The second finger goes down 20 px from the first; five moves then spread them to 390 and
		// 510, 120 px apart.
		twoFingers(car, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 440, 280, 460, 280);
		for (int i = 1; i <= 5; i++)
			twoFingers(car, MotionEvent.ACTION_MOVE, 440 - 10 * i, 280, 460 + 10 * i, 280);
		twoFingers(car, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 390, 280, 510, 280);
		finger(car, MotionEvent.ACTION_UP, 390, 280);
		idle();
		// The fingers' distance grows from 20 to 120 px, so the item must get more than 30 px
		// wider.
		assertTrue(item.getTransform().getBoundingRect().width() > width + 30);
	}

	@Test
	public void aHeldItemIsDeletedAfterTheConfirm() throws Exception
	{
		EditActivity editor = editorWithOneItem(R.id.cd_btn_2_rim);
		finger(car(editor), MotionEvent.ACTION_DOWN, 400, 250);
		// Each move goes 2 px, 20 px in all, so the editor sees a moving finger and not a hold.
		for (int i = 1; i <= 10; i++) // a slow drag is no hold
			finger(car(editor), MotionEvent.ACTION_MOVE, 400 + 2 * i, 250);
		// Forty 50 ms steps, about 2 s, each running one main-looper task, so the editor's polling
		// keeps pace with real time while the finger stays down.
		for (int i = 0; i < 40; i++)
		{
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		finger(car(editor), MotionEvent.ACTION_UP, 420, 250);
		idle();
		// The slow drag must not have asked to delete.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		finger(car(editor), MotionEvent.ACTION_DOWN, 400, 250);
		// A still finger: up to 100 steps of 50 ms, about 5 s, until the delete question shows.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
		{
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		finger(car(editor), MotionEvent.ACTION_UP, 400, 250);
		assertEquals(editor.getString(R.string.edit_delete_message), message());
		confirm();
		assertEquals(0, placed(editor, WYCDrawableLayerType.WYC_OBJECTS).size());
	}

	@Test
	public void theDeleteButtonDeletesTheSelectedItemAfterTheConfirm() throws Exception
	{
		EditActivity editor = editorWithOneItem(R.id.cd_btn_4_struc);
		List<View> items = board(editor);
		// The struc board's last item is the delete button; it acts on the item the drop selected.
		items.get(items.size() - 1).performClick();
		confirm();
		assertEquals(0, placed(editor, WYCDrawableLayerType.WYC_OBJECTS).size());
	}

	@Test
	public void aDroppedFrameReplacesTheFrame() throws Exception
	{
		EditActivity editor = editorWithOneItem(R.id.cd_btn_5_frames);
		// A second frame, dropped at another point, replaces the first one; it does not add a
		// layer object.
		drag(board(editor).get(2), 300, 200);
		List<WYCDecoratedObject> frames = placed(editor, WYCDrawableLayerType.FRAME);
		assertEquals(1, frames.size());
		// The frame's future state records which resource it shows.
		assertEquals("cd_frames_03", frames.get(0).getWYCDecoratedObjectState().futureState.mapObjects.get("resourceStr"));
	}

	@Test
	public void threeTapsOnEmptySpaceMoveTheTutorialOn() throws Exception
	{
		EditActivity editor = editorWithOneItem(R.id.cd_btn_2_rim);
		// The taps at 100, 100 are well away from the item at 400, 250, so they land on empty
		// space.
		for (int i = 0; i < 3; i++)
			tap(car(editor), 100, 100);
		assertEquals(editor.tm.getState(com.valtanor.application.whatsyourride.Tutorial.TutorialManager.EditThreeClicksState), editor.tm.getCurrentState());
	}

	@Test
	public void theBoardsShowTheItemsOfBoughtPackagesAndTheSliderOpensAndClosesThem() throws Exception
	{
		// Marks the sport1 package as bought before the editor starts, so the rims board includes
		// its items.
		mainData(d -> d.purchasedPackages.put("sport1", true));

		EditActivity editor = start(EditActivity.class);
		editor.findViewById(R.id.cd_btn_2_rim).performClick();
		idle();
		assertTrue(boardNames(editor).toString(), boardNames(editor).contains("shop_pack_sport1_rims_nitroboost01"));
		// The fun1 package is not bought, so none of its items are listed.
		assertFalse(boardNames(editor).toString().contains("fun1"));

		com.valtanor.application.whatsyourride.Widgets.CustomSlider slider = (com.valtanor.application.whatsyourride.Widgets.CustomSlider) editor.findViewById(R.id.bottomPanel);
		// 600 ms lets the slider's opening animation finish before its state is read.
		wait(600);
		assertTrue(slider.isOpened());
		editor.findViewById(R.id.slideHandleButton).performClick();
		wait(600);
		assertFalse(slider.isOpened());
		editor.findViewById(R.id.slideHandleButton).performClick();
		wait(600);
		assertTrue(slider.isOpened());
	}

	static int painted(EditActivity editor, int color)
	{
		// Counts the paint bitmap's pixels that are not fully transparent; a color of 0 counts
		// them all, and any other colour must match in the top four bits of red, green and blue.
		Bitmap paint = car(editor).getPaintObject().getBitmap();
		int count = 0;
		for (int x = 0; x < paint.getWidth(); x++)
			for (int y = 0; y < paint.getHeight(); y++)
				if (Color.alpha(paint.getPixel(x, y)) > 0 && (color == 0 || (paint.getPixel(x, y) & 0xf0f0f0) == (color & 0xf0f0f0)))
					count++;
		return count;
	}

	static void stroke(View car, float y)
	{
		// A level stroke across the car from x 300 to 500, in twenty 10 px moves.
		finger(car, MotionEvent.ACTION_DOWN, 300, y);
		for (int x = 310; x <= 500; x += 10)
			finger(car, MotionEvent.ACTION_MOVE, x, y);
		finger(car, MotionEvent.ACTION_UP, 500, y);
		idle();
	}

	static EditActivity paintScreen()
	{
		EditActivity editor = start(EditActivity.class);
		// The brush button opens the paint board behind an ad.
		editor.findViewById(R.id.sd_btn_1_brush).performClick();
		throughAd();
		return editor;
	}

	@Test
	public void theBrushPaintsInThePickedColourAndUndoTakesTheStrokeBack() throws Exception
	{
		EditActivity editor = paintScreen();
		board(editor).get(0).performClick(); // the brush opens the colour dialog the first time
		android.app.Dialog colours = dialog();
		View hue = colours.findViewById(R.id.hue_picker), satVal = colours.findViewById(R.id.satval_picker);
		hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, hue.getHeight() * 2 / 3f, 0)); // blue
		satVal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, satVal.getWidth() - 1, 1, 0)); // full and bright
		colours.findViewById(R.id.picker_button_accept).performClick();
		idle();

		stroke(car(editor), 240);
		assertTrue(painted(editor, Color.BLUE) > 100);
		// Every painted pixel is blue, so the stroke used only the picked colour.
		assertEquals(painted(editor, 0), painted(editor, Color.BLUE));

		board(editor).get(3).performClick(); // undo
		assertEquals(0, painted(editor, 0));
	}

	@Test
	public void theEraserErasesPaint() throws Exception
	{
		EditActivity editor = paintScreen();
		board(editor).get(0).performClick();
		// Accepts the picker's starting colour, so this stroke only needs some paint to erase.
		dialog().findViewById(R.id.picker_button_accept).performClick();
		stroke(car(editor), 240);
		int before = painted(editor, 0);
		assertTrue(before > 100);

		// The second paint item is the eraser; the same stroke must remove more than half the
		// paint.
		board(editor).get(1).performClick();
		stroke(car(editor), 240);
		assertTrue(painted(editor, 0) < before / 2);
	}

	@Test
	public void theAlphaBarSetsThePaintsTransparencyAndZoomAndPanMoveThePicture() throws Exception
	{
		EditActivity editor = paintScreen();
		List<View> items = board(editor);
		// The last paint item is a group whose second child is the alpha seek bar.
		android.widget.SeekBar alpha = (android.widget.SeekBar) ((ViewGroup) items.get(items.size() - 1)).getChildAt(1);
		alpha.setProgress(100);
		assertEquals(100, car(editor).getPaintObject().getAlpha());

		// The zoom and pan tools change the zoom state of the workspace image layer.
		com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Zoom.ZoomState zoom = car(editor).getLayerManager()
				.getLayerE(com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType.WORKSPACE_IMAGE).getZoomControl().getZoomState();
		// The fifth item is the zoom tool; a 100 px upward drag must zoom past 1.5.
		items.get(4).performClick();
		finger(car(editor), MotionEvent.ACTION_DOWN, 400, 300);
		finger(car(editor), MotionEvent.ACTION_MOVE, 400, 200);
		finger(car(editor), MotionEvent.ACTION_UP, 400, 200);
		assertTrue(zoom.getZoom() > 1.5f);

		float before = zoom.getZoom();
		finger(car(editor), MotionEvent.ACTION_DOWN, 300, 240);
		// The fingers start 200 px apart and the move spreads them to 300, which zooms in.
		twoFingers(car(editor), MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 240, 500, 240);
		twoFingers(car(editor), MotionEvent.ACTION_MOVE, 250, 240, 550, 240);
		float pinched = zoom.getZoom();
		twoFingers(car(editor), MotionEvent.ACTION_MOVE, 250, 240, 550, 240); // fingers held apart
		twoFingers(car(editor), MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 240, 550, 240);
		finger(car(editor), MotionEvent.ACTION_UP, 250, 240);
		assertTrue(pinched > before);
		// A move that leaves the fingers where they were must not change the zoom any further.
		assertEquals(pinched, zoom.getZoom(), 0.0001f);

		float panX = zoom.getPanX();
		// The sixth item is the pan tool; dragging the finger 100 px left must raise panX.
		items.get(5).performClick();
		finger(car(editor), MotionEvent.ACTION_DOWN, 400, 300);
		finger(car(editor), MotionEvent.ACTION_MOVE, 300, 300);
		finger(car(editor), MotionEvent.ACTION_UP, 300, 300);
		assertTrue(zoom.getPanX() > panX);
	}

	/**
	 * A drag on the car itself, unlike the board-item drag, in five equal steps: from 100, 100 to
	 * 140, 130 each step moves 8 px right and 6 px down.
	 */
	static void drag(View car, float x1, float y1, float x2, float y2)
	{
		finger(car, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++)
			finger(car, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		finger(car, MotionEvent.ACTION_UP, x2, y2);
		idle();
	}

	static String shape(WYCDecoratedObject item)
	{
		// The nine matrix values and the bounding rectangle as text; a perspective, scale or
		// rotation change shows up as a different string.
		float[] v = new float[9];
		item.getTransform().getTransformMatrix().getValues(v);
		return java.util.Arrays.toString(v) + item.getTransform().getBoundingRect();
	}

	@Test
	public void adjustmentsWithoutASelectedItemSaySo() throws Exception
	{
		EditActivity editor = start(EditActivity.class);
		editor.findViewById(R.id.sd_btn_2_adjustments).performClick();
		throughAd();
		// With no item placed, the adjustments button only shows this message.
		assertEquals(editor.getString(R.string.edit_message_no_object_to_adjust), message());
	}

	@Test
	public void adjustmentsChangeTheSelectedItemsPerspectiveScaleRotationAlphaAndDeleteIt() throws Exception
	{
		EditActivity editor = editorWithOneItem(R.id.cd_btn_3_fire);
		WYCDecoratedObject item = placed(editor, WYCDrawableLayerType.WYC_OBJECTS).get(0);
		editor.findViewById(R.id.sd_btn_2_adjustments).performClick();
		throughAd();
		List<View> tools = board(editor);

		// The loop takes the tools one at a time; each must change the item's shape.
		for (int tool = 1; tool <= 3; tool++) // perspective, scale, rotation
		{
			String before = shape(item);
			tools.get(tool).performClick();
			// The right-bottom touch point is the item's corner handle, read again for each tool
			// because the last tool moved it.
			com.valtanor.application.whatsyourride.MainWYCObjects.Editable.TouchPoint corner = item.getTransform().getTouchUpdated().getRightBottom();
			drag(car(editor), corner.getX(), corner.getY(), corner.getX() + 40, corner.getY() + 30); // a finger on the item's corner handle
			assertFalse("tool " + tool, before.equals(shape(item)));
		}

		// The eighth tool is a group with the item's alpha seek bar as its second child.
		android.widget.SeekBar alpha = (android.widget.SeekBar) ((ViewGroup) tools.get(7)).getChildAt(1);
		alpha.setProgress(60);
		assertEquals(60, item.getAlpha());

		// The seventh tool deletes the selected item after the confirm.
		tools.get(6).performClick();
		confirm();
		assertEquals(0, placed(editor, WYCDrawableLayerType.WYC_OBJECTS).size());
	}

	@Test
	public void theLayersToolDragsTheItemThatTheFingerPicks() throws Exception
	{
		EditActivity editor = editorWithOneItem(R.id.cd_btn_2_rim);
		WYCDecoratedObject rim = placed(editor, WYCDrawableLayerType.WYC_OBJECTS).get(0);
		editor.findViewById(R.id.cd_btn_3_fire).performClick();
		idle();
		// A decal dropped near the rim, so two objects are on the layer.
		drag(board(editor).get(0), 430, 270); // a decal over the rim
		editor.findViewById(R.id.sd_btn_2_adjustments).performClick();
		throughAd();
		// The first adjustments tool is the layers tool.
		board(editor).get(0).performClick(); // the layers tool
		// A copy taken before the drag, for comparing afterwards.
		android.graphics.RectF before = new android.graphics.RectF(rim.getTransform().getBoundingRect());
		drag(car(editor), before.left + 5, before.top + 5, before.left + 45, before.top + 35);
		// The rim moves by the finger's 40, 30, within a pixel.
		assertEquals(before.left + 40, rim.getTransform().getBoundingRect().left, 1);
		assertEquals(before.top + 30, rim.getTransform().getBoundingRect().top, 1);
	}

	/**
	 * Saves through the save button and confirm; returns the same editor so that a call can wrap
	 * start.
	 */
	public static EditActivity saved(EditActivity editor)
	{
		editor.findViewById(R.id.sd_btn_5_save).performClick();
		idle();
		assertEquals(editor.getString(R.string.edit_save_message), message());
		confirm();
		return editor;
	}

	@Test
	public void aSavedCarComesBackWithItsPictureItemsAndPaint() throws Exception
	{
		EditActivity editor = editorWithOneItem(R.id.cd_btn_2_rim);
		board(editor).get(0).performClick();
		// A second rim, so two objects are saved.
		drag(board(editor).get(1), 300, 200);
		editor.findViewById(R.id.sd_btn_1_brush).performClick();
		throughAd();
		board(editor).get(0).performClick();
		dialog().findViewById(R.id.picker_button_accept).performClick();
		stroke(car(editor), 240);
		// The painted pixel count before saving, to compare after the reload.
		int paint = painted(editor, 0);
		board(editor).get(2).performClick(); // the colour dialog
		board(editor).get(2).performClick();
		saved(editor);

		// A saved car has a database id above zero.
		int id = car(editor).getWycId();
		assertTrue(id > 0);
		com.valtanor.application.whatsyourride.Database.WYCDataObject data = car(editor).getWYCData();
		assertTrue(new File(data._screenshotFilePath).isFile());
		assertTrue(new File(data._paintDataFilePath).isFile());
		close(editor);
		close(GarageTest.garage()); // the first garage visit

		// The editor opened with the id extra loads that saved car.
		EditActivity again = start(EditActivity.class, new Intent().putExtra("id", id));
		assertEquals(id, car(again).getWycId());
		assertEquals(null, car(again).getWYCData()._pictureFilePath); // the template, not the screenshot
		assertEquals("cd_car_template_car", car(again)._pictureIdStr);
		assertEquals(2, placed(again, WYCDrawableLayerType.WYC_OBJECTS).size());
		// The reloaded paint may differ by up to a tenth of the pixels.
		assertEquals(paint, painted(again, 0), paint / 10);
	}

	/** A new car shared the way the share board's item at way offers, past the save confirm and the ad. */
	static EditActivity shareBy(int way)
	{
		EditActivity editor = start(EditActivity.class);
		editor.findViewById(R.id.sd_btn_4_f).performClick();
		idle();
		board(editor).get(way).performClick();
		confirm();
		throughAd();
		return editor;
	}

	@Test
	public void shareByMailSavesTheCarAndMailsItsScreenshot() throws Exception
	{
		EditActivity editor = shareBy(0);
		// The mail item starts a chooser that wraps the SEND intent in EXTRA_INTENT.
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(car(editor).getScreenshotPath(), ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Sharing saved the car first, so it has an id.
		assertTrue(car(editor).getWycId() > 0);
	}

	@Test
	public void shareOnFacebookSavesTheCarUploadsItAndMarksItShared() throws Exception
	{
		EditActivity editor = shareBy(1);
		org.robolectric.shadows.ShadowActivity.IntentForResult upload = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(FBActivity.class.getName(), upload.intent.getComponent().getClassName());
		// The upload is started with request code 102, and the result below goes back under that
		// code.
		assertEquals(102, upload.requestCode);
		assertEquals(car(editor).getWycId(), upload.intent.getIntExtra("id", 0));

		// Stands in for the upload screen's answer, with the car's id and a Facebook id.
		shadowOf(editor).receiveResult(upload.intent, Activity.RESULT_OK, new Intent().putExtra("id", car(editor).getWycId()).putExtra("FBId", "1000"));
		assertTrue(car(editor).getWYCData().isValidFbObject());
		com.valtanor.application.whatsyourride.Database.DatabaseHelper db = new com.valtanor.application.whatsyourride.Database.DatabaseHelper(editor);
		com.valtanor.application.whatsyourride.Database.WYRViewsCursor row = db.getWYCView(car(editor).getWycId());
		// The database row is read back and deserialized, to check that the Facebook id was
		// stored, not only kept in memory.
		assertEquals("1000", ((com.valtanor.application.whatsyourride.Database.WYCDataObject) com.valtanor.application.whatsyourride.Database.DataHelper.deserializeObject(row.getData(), null))._fbid);
		row.close();
		db.close();
	}

	@Test
	public void anUnchangedCarGoesToTheShopWhoseBackReturnsToIt() throws Exception
	{
		// A saved car reopened by id has no changes, so the shop starts without a question.
		EditActivity editor = saved(start(EditActivity.class));
		int id = car(editor).getWycId();
		close(editor);
		editor = start(EditActivity.class, new Intent().putExtra("id", id));
		editor.findViewById(R.id.sd_btn_3_shop).performClick();
		Intent shop = shadowOf(editor).getNextStartedActivity();
		assertEquals(205, shop.getIntExtra("Request", 0));
		// The editor finishes when it hands over to the shop.
		assertTrue(editor.isFinishing());

		// The shop runs with the intent the editor sent; its escape button has to reopen the
		// editor on the same car.
		ShopActivity shopScreen = start(ShopActivity.class, shop);
		shopScreen.findViewById(R.id.es_btn_esc).performClick();
		Intent back = shadowOf(shopScreen).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(id, back.getIntExtra("id", 0));
	}

	@Test
	public void aChangedCarAsksToSaveExitOrCancelBeforeTheShop() throws Exception
	{
		EditActivity editor = editorWithOneItem(R.id.cd_btn_2_rim);
		wait(600); // the board closes after the drop
		editor.findViewById(R.id.sd_btn_3_shop).performClick();
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.edit_quit_message), message());
		// The negative button cancels: the editor stays open.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		wait(600);
		assertFalse(editor.isFinishing());
		// Cancelling also leaves the item board closed.
		assertFalse(car(editor).getItemBoardView().isPanelOpened()); // the shop has no board

		editor.findViewById(R.id.sd_btn_3_shop).performClick();
		idle();
		// Confirming saves the car and then opens the shop.
		confirm();
		Intent shop = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		// The shop gets the id of the car that was just saved.
		assertTrue(shop.getIntExtra("WYCVIEW_ID", 0) > 0); // saved first
		assertTrue(editor.isFinishing());
	}

	@Test
	public void theHelpButtonAndTheTutorialStatesAreKeptAcrossARestart() throws Exception
	{
		EditActivity editor = start(EditActivity.class);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.helpWindow).getVisibility());
		// Closing the first help window turns the help button off.
		editor.findViewById(R.id.help_btn_esc).performClick(); // this message is not shown again
		assertFalse(editor.findViewById(R.id.es_btn_help).isSelected());
		close(editor);

		// After a restart the help button is still off, and that first message does not come back.
		editor = start(EditActivity.class);
		assertFalse(editor.findViewById(R.id.es_btn_help).isSelected());
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.helpWindow).getVisibility());
		editor.findViewById(R.id.cd_btn_2_rim).performClick();
		idle();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.helpWindow).getVisibility()); // the rims' first message
	}
}
