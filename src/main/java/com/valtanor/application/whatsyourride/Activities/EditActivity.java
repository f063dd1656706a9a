/*
 * Hosts the car editor. onCreate builds the item board and the drawing view, either from a car row
 * read from the database and deserialized, or from the template picture with fresh data, and then
 * opens the car tools. The tutorial manager is made before the view because the view takes it in
 * its constructor. The dialogs ask to save, to delete the last selected object, or to save and
 * leave; leaving reads the static DialogBundle to decide whether the shop opens next. Results from
 * the file browser, the camera and sharing rework the view, and pause and destroy keep the help
 * toggle and release the view, board and tutorial.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Database.DataHelper;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Database.WYCDataObject;
import com.valtanor.application.whatsyourride.Database.WYRViewsCursor;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.ItemBoardView;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.ViewSelector;
import com.valtanor.application.whatsyourride.Views.WYCView;
import com.valtanor.application.whatsyourride.Views.fsm.CarWYCViewState;

/**
 * The car editor. A new car starts from the template car; the extra "id" opens a saved car with
 * its picture, items and paint.
 */
public class EditActivity extends Activity
{
	/**
	 * Drawable name handed to WYCView as the picture when no saved row is loaded.
	 */
	public static final String DEFAULT_PICTURE = "cd_car_template_car";

	/**
	 * Set by the edit states before they show dialog 404; "BUNDLE_EDIT_SAVE" tells where the
	 * dialog goes on (502: the shop, 501: leave the editor).
	 */
	public static Bundle DialogBundle = new Bundle();

	/**
	 * Default preferences; they hold the help-button state, read in onCreate and written back in
	 * onPause.
	 */
	SharedPreferences appPreferences;

	RelativeLayout editRL;
	ImageButton helpBtn;

	/**
	 * Built in initTutorial before the view exists, because WYCView is constructed with it.
	 */
	TutorialManager tm;
	/**
	 * Added to the panel and also handed to the view, which works with the same board.
	 */
	ItemBoardView ib;
	WYCView view;

	/*------------------------------------------------------------------------ACTIVITY------------------------------------------------------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.wycedit);

		this.overridePendingTransition(R.anim.fade, R.anim.hold);

		this.editRL = (RelativeLayout) this.findViewById(R.id.editRLayout);
		this.helpBtn = (ImageButton) this.findViewById(R.id.es_btn_help);

		this.appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Help starts on when the preference was never written, since getBoolean falls back to
		// true.
		this.helpBtn.setSelected(appPreferences.getBoolean(Consts.PREF_EDIT_IS_HELP_BTN_ON, true));

		// Must run after helpBtn is found, because the manager takes the button, and before the
		// view is built, because the view takes this.tm.
		this.initTutorial();

		this.ib = new ItemBoardView(this);
		((FrameLayout) this.findViewById(R.id.panelContent)).addView(this.ib);

		// a saved car: its row holds the data, the picture and the paint file
		WYCDataObject data = null;
		// A missing extra gives 0, and any id of 0 or below skips the database and starts a new
		// car.
		int id = this.getIntent().getIntExtra(Consts.ID, 0);
		if (id > 0)
		{
			DatabaseHelper db = new DatabaseHelper(this);
			WYRViewsCursor cursor = db.getWYCView(id);
			// An id with no row leaves data null, so the editor falls back to the template car.
			if (cursor.getCount() > 0)
				data = (WYCDataObject) DataHelper.deserializeObject(cursor.getData(), null);
			// Cursor and database are closed before the view is built; only the deserialized
			// object is kept.
			cursor.close();
			db.close();
		}

		if (data != null)
		{
			// The saved picture name is kept in the future state's object map; the row's picture
			// file path is passed next to it.
			String pictureName = (String) data.futureState.mapObjects.get(Consts.PictureSrring);
			this.view = new WYCView(this, this.ib, false, pictureName, data._pictureFilePath, this.tm);
			this.view.setWYCData(data);
			// The pixels are null when the row has no paint file or the file cannot be decoded.
			this.view.setPaintPixels(loadPaintPixels(data._paintDataFilePath));
		}
		else
		{
			this.view = new WYCView(this, this.ib, false, DEFAULT_PICTURE, null, this.tm);
			// a car made here keeps its own picture, so the garage's one-time copy pass skips it
			data = new WYCDataObject(null, 0, null, null, null, 0, "");
			data.futureState.varFloat1 = 1;
			this.view.setWYCData(data);
		}

		((FrameLayout) this.findViewById(R.id.innerFrame)).addView(this.view);

		this.helpBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button)
			{
				// Flips the button first, then enables or disables the tutorial to match; onPause
				// stores the new state.
				ViewSelector.ToggleSelectedState(button);

				EditActivity.this.tm.enable(button.isSelected());
			}
		});

		// the car tools come first
		this.findViewById(R.id.cd_btn_1_car).performClick();
	}

	public void initTutorial()
	{
		this.tm = new TutorialManager(this, this.editRL, this.helpBtn);

		// Each tutorial state pairs a name with the help string shown for it.
		this.tm.addState(TutorialManager.EditFirstState, R.string.help_edit_first);
		this.tm.addState(TutorialManager.EditThreeClicksState, R.string.help_edit_three_clicks);
		this.tm.addState(TutorialManager.EditCarFirstState, R.string.help_edit_car_first);
		this.tm.addState(TutorialManager.EditRimsFirstState, R.string.help_edit_rims_first);
		this.tm.addState(TutorialManager.EditDecalsFirstState, R.string.help_edit_decals_first);
		this.tm.addState(TutorialManager.EditOtherFirstState, R.string.help_edit_other_first);
		this.tm.addState(TutorialManager.EditFramesFirstState, R.string.help_edit_frames_first);
		this.tm.addState(TutorialManager.EditPaintFirstState, R.string.help_edit_paint_first);
		this.tm.addState(TutorialManager.EditPaintNextState, R.string.help_edit_paint_next);
		this.tm.addState(TutorialManager.EditAdjustmentsFirstState, R.string.help_edit_adjustments_first);
		this.tm.addState(TutorialManager.EditAdjustmentsNextState, R.string.help_edit_adjustments_next);
		this.tm.addState(TutorialManager.EditShopFirstState, R.string.help_edit_shop_first);
		this.tm.addState(TutorialManager.EditShareFirstState, R.string.help_edit_share_first);
		this.tm.addState(TutorialManager.EditSaveFirstState, R.string.help_edit_save_first);

		// Starts at the first edit hint once every state is registered.
		this.tm.changeStateTo(TutorialManager.EditFirstState);
	}

	/**
	 * The saved paint layer's pixels, or null when there is no readable paint file.
	 */
	private static int[] loadPaintPixels(String path)
	{
		// A car with no saved paint layer has no path.
		if (path == null)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at the file's stored pixel size instead of scaling for screen density.
		options.inScaled = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);
		if (bmp == null)
			return null;

		// Row-major ARGB values with the stride equal to the width: a 4 by 3 bitmap gives a 12-int
		// array.
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		// The bitmap is freed at once; only the copied int array is returned.
		bmp.recycle();
		return pixels;
	}

	/*------------------------------------------------------------------------DIALOGS------------------------------------------------------------------------*/
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// One builder serves the three alert cases; 406 and unknown ids return before it is used.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id)
		{
		case Consts.DIALOG_SAVE_MESSAGE:
			builder.setMessage(R.string.edit_save_message);
			builder.setPositiveButton(R.string.system_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// Saves the current view; the editor stays open afterwards.
					DataHelper.Save(EditActivity.this, view, false);
				}
			});
			builder.setNegativeButton(R.string.system_no, null);
			break;

		case Consts.DIALOG_REMOVE_MESSAGE:
			builder.setMessage(R.string.edit_delete_message);
			builder.setPositiveButton(R.string.system_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// The object to delete is whatever ViewHelper last recorded as selected; with
					// nothing selected, yes does nothing.
					WYCDecoratedObject tempObj = ViewHelper.getLastSelectedObject();

					if (tempObj != null)
					{
						view.getLayerManager().removeWYCObject(tempObj);
						view.invalidate();
						// Clearing the selection keeps a later delete from acting on an object
						// already removed.
						ViewHelper.setLastSelectedObject(null);
					}
				}
			});
			builder.setNegativeButton(R.string.system_no, null);
			break;

		case Consts.DIALOG_SAVE_AND_EXIT_MESSAGE:
			builder.setMessage(R.string.edit_quit_message);
			builder.setPositiveButton(R.string.edit_quit_message_save, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// Saves, then leaves in the way DialogBundle says.
					DataHelper.Save(EditActivity.this, view, false);
					leaveEdit();
				}
			});
			builder.setNeutralButton(R.string.edit_quit_message_exit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// Leaves without saving.
					leaveEdit();
				}
			});
			// Cancel closes the dialog and keeps editing.
			builder.setNegativeButton(R.string.system_cancel, null);
			break;

		case 406:
			// Dialog 406 is the full-version offer built by ApplicationHelper.
			return ApplicationHelper.ShowBuyFullVersionAlert(this).create();

		default:
			return super.onCreateDialog(id);
		}
		return builder.create();
	}

	/**
	 * Leaves the editor the way the dialog bundle says: for the shop (502) the shop opens in its
	 * place and comes back to this car.
	 */
	private void leaveEdit()
	{
		// Any other value, including a bundle without the key (getInt gives 0), only finishes the
		// editor.
		if (DialogBundle.getInt(Consts.BUNDLE_EDIT_SAVE) == Consts.BUNDLE_EDIT_SAVE_SHOP)
		{
			Intent intent = new Intent();
			intent.setClass(this, ShopActivity.class);
			intent.putExtra(Consts.Request, Consts.REQUEST_SHOP_TO_EDIT);
			intent.putExtra(Consts.WYCVIEW_ID, view.getWycId());

			// The view's current state is exited before the shop starts.
			view.getStateTransition().getState().exit();
			startActivity(intent);
		}
		// Runs in both branches; on the shop path the shop has already been started.
		finish();
	}

	/*------------------------------------------------------------------------RESULTS------------------------------------------------------------------------*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results change nothing and cause no redraw.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode)
		{
		case Consts.RESULT_FILEPATH:
			// Rebuilds the workspace from the path FileManagerActivity returns under FilePath.
			view.reinitWorkspace(data.getStringExtra(Consts.FilePath), "", WYCView.SOURCE_FILE);
			break;
		case Consts.RESULT_CAMERA:
			// The picture is read from the path the car state holds, not from the result intent.
			view.reinitWorkspace(CarWYCViewState.FilePath, "", WYCView.SOURCE_CAMERA);
			break;
		case Consts.RESULT_FBID:
			DatabaseHelper db = new DatabaseHelper(this);
			// Sharing returns updated data; the view takes it and then drops its memento.
			view.setWYCData(FBActivity.UpdateDataAfterSharing(data.getExtras(), db));
			view.releaseMemento();
			db.close();
			break;
		}
		// Every OK result, handled or not, redraws the view.
		view.invalidate();
	}

	/*------------------------------------------------------------------------ON------------------------------------------------------------------------*/
	@Override
	public void onPause()
	{
		super.onPause();

		// The help toggle is stored on each pause, so the next editor start restores it.
		SharedPreferences.Editor editor = this.appPreferences.edit();
		editor.putBoolean(Consts.PREF_EDIT_IS_HELP_BTN_ON, this.helpBtn.isSelected());
		editor.commit();

		// Gives the tutorial manager its update on each pause.
		this.tm.update();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The view, board and tutorial are released in that order after the platform's own
		// teardown.
		this.view.destroy();
		this.ib.destroy();
		this.tm.destroy();
	}
}
