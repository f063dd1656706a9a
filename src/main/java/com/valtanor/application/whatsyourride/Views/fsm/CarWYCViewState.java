/*
 * An edit-screen state that fills its content strip with a gallery button, a camera button and two
 * template icons, each of which replaces the car image being edited. The gallery and camera
 * buttons first show an ad dialog, and only its skip callback starts the file manager or the
 * camera for a result, tagged Consts.RESULT_FILEPATH or Consts.RESULT_CAMERA. The camera target
 * path is kept in the static FilePath. A template icon reloads the workspace from its image id,
 * asking first when the view has unsaved changes. Entering the state clears the selection and
 * moves the tutorial to EditFirstState.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valtanor.application.whatsyourride.Activities.FileManagerActivity;
import com.valtanor.application.whatsyourride.Advertising.Ad.AdDialog;
import com.valtanor.application.whatsyourride.Advertising.Ad.AdHelper;
import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper;
import com.valtanor.application.whatsyourride.Database.DataHelper;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.WYCView;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class CarWYCViewState extends NormalWYCViewState{

	/**
	 * One set of wrap-content params is shared by every button here. Field initializers run after
	 * the super constructor returns, so _stateTransition must already be set by it, and _params is
	 * ready before initContent runs.
	 */
	LinearLayout.LayoutParams _params = getLayoutParams(_stateTransition.getResources(),LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

	//Camera Related
	public static String FilePath;
	
	public CarWYCViewState(WYCViewStateTransition stateTransition,
			WYRImageButton btnStateInst, WYCEditableLayerType layerType,
			WYCDrawableLayerType layerTypeD) {
		super(stateTransition, btnStateInst, layerType, layerTypeD);
		
		// Runs after super(), so the inherited viewSelector and content area are available.
		initContent(stateTransition);

	}
	
	private void initContent(WYCViewStateTransition stateTransition)
	{
		ImageButton galleryBtn = new ImageButton(stateTransition.getContext());
		galleryBtn.setLayoutParams(_params);
		galleryBtn.setBackgroundResource(R.drawable.cd_car_gallery_selector);
		galleryBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v){
				
				// The work runs only in the skip callback, and the event constant tells the ad
				// helper which action triggered it.
				AdHelper.ShowAdDialog(_stateTransition.getContext(), new AdDialog.OnClickSkipListener() {
					@Override
					public void onClick() {
						
						// Clears every selection, then marks only the pressed button.
						viewSelector.selectAll(false);
						viewSelector.select(v, true);
						
						// Bitmaps are recycled before leaving for the file manager, since the
						// workspace is expected to reload from the returned path.
						ViewHelper.recycleBitmaps();
						
						Intent intentFileManagerActivity = new Intent();
						intentFileManagerActivity.setClass(_stateTransition.getContext(), FileManagerActivity.class);
						_stateTransition.getContext().startActivityForResult(intentFileManagerActivity, Consts.RESULT_FILEPATH);
					}
				},StaticApplicationHelper.EventEditGallery);
		       }
		});
		
		ImageButton cameraBtn = new ImageButton(stateTransition.getContext());
		cameraBtn.setLayoutParams(_params);
		cameraBtn.setBackgroundResource(R.drawable.cd_car_camera_selector);
		cameraBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v){
				AdHelper.ShowAdDialog(_stateTransition.getContext(), new AdDialog.OnClickSkipListener() {
					@Override
					public void onClick() {
						
						viewSelector.selectAll(false);
						viewSelector.select(v, true);
						
					    //Check if storage is available
						DataHelper.ExtStorageState extStorageState = DataHelper.getExtStorageState();
					    // Only writable external storage continues; otherwise an alert is shown
					    // and nothing is created or launched.
					    if ( extStorageState == DataHelper.ExtStorageState.NOT_AVAILABLE || extStorageState == DataHelper.ExtStorageState.AVAILABLE_READONLY) {           
					      Util.showAlert(_stateTransition.getContext(), _stateTransition.getContext().getString(R.string.system_warning), _stateTransition.getContext().getString(R.string.system_flash_memory_unavailable));
					      return;
					    }
					    
						// Names come from the current time with a 24-hour "kk" and no seconds
						// fraction, so only two captures in the same second share a name.
						String format = "yyyy-MM-dd kk.mm.ss";
					    String imgName = DateFormat.format(format, new Date()).toString();
						// With the format above, the path looks like <external
						// storage>/Android/data/<package>/files/<date> 14.05.09.jpg.
						String fileId = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "Android/data/"+_stateTransition.getContext().getPackageName()+"/files/"+imgName + ".jpg";
					    
					    File _photoFile = new File(fileId);
					    try {
					        // Creates the parent folders and an empty file ahead of the capture.
					        // An IOException is only logged, and the camera is still launched with
					        // this path.
					        if (_photoFile.exists() == false) {
					           _photoFile.getParentFile().mkdirs();
					           _photoFile.createNewFile();
					        }
					      } catch (IOException e) {
					    	  Log.e("Error","Could not create file.", e);
					      }  
					    //Get photo path, to be used on manage image
					    Uri _fileUri = Uri.fromFile(_photoFile);
			
					    //Intent to call the camera
					    Intent _cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					    // EXTRA_OUTPUT asks the camera app to write the full-size image to this
					    // URI instead of returning a small thumbnail.
					    _cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, _fileUri);
					    
					    //save file path
					    FilePath = _photoFile.getPath();
					    
					    //Initiate photo taking
					    _stateTransition.getContext().startActivityForResult(_cameraIntent, Consts.RESULT_CAMERA);
						
					}
				},StaticApplicationHelper.EventEditCamera);
			}
		});
		
		// Registering the buttons with viewSelector lets selectAll and select cover them, and
		// addContent puts them on screen.
		viewSelector.addView(galleryBtn);
		viewSelector.addView(cameraBtn);
		
		addContent(galleryBtn);
		addContent(cameraBtn);
		
		// default templates
		addTemplateIcon(R.drawable.cd_car_template_icon_1,"cd_car_template_car");
		addTemplateIcon(R.drawable.cd_car_template_icon_2,"cd_car_template_car_2");
	}
	
	public void addTemplateIcon(int iconId, final String imageId)
	{
		// Decodes the icon at the itemboard element size, converted from the integer resource by
		// screen density.
		Bitmap bmp = ViewHelper.DecodeRes(_stateTransition.getResources(), iconId,ViewHelper.PxlsToDensity(_stateTransition.getResources().getInteger(R.integer.itemboard_elements_size), _stateTransition.getResources()));
		ImageButton templateBtn = new ImageButton(_stateTransition.getContext());
		

		templateBtn.setLayoutParams(_params);
		
		templateBtn.setImageBitmap(bmp);
		// A colour of 0 is fully transparent, so only the bitmap shows.
		templateBtn.setBackgroundColor(0);
		
		templateBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{		
				final Activity context = _stateTransition.getContext();
				
				// With no unsaved changes, the template loads at once; otherwise a three-way
				// dialog decides.
				if(_stateTransition.getWYCView().isViewChanged()){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
			        builder.setMessage(R.string.edit_template_change_message);
			        
			        // The neutral choice drops the current changes and loads the template.
			        builder.setNeutralButton(context.getString(R.string.edit_template_change_message_change),
			        		new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {

			            	   _stateTransition.getWYCView().reinitWorkspace("",imageId,WYCView.SOURCE_TEMPLATE);
			               }
			           });
			        
			        builder.setPositiveButton(context.getString(R.string.edit_template_change_message_save),
			        		new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   
			            	   WYCView WYRVIew = _stateTransition.getWYCView();
			      
			            	   // Saves the current work before reloading, then sets
			            	   // templateChanged after the new template is in place.
			            	   DataHelper.Save(context, WYRVIew, false);
			            	   WYRVIew.reinitWorkspace("",imageId,WYCView.SOURCE_TEMPLATE);
			            	   WYRVIew.templateChanged = true;
			               }
			           });
			        
			        // Cancel only closes the dialog and keeps the current workspace.
			        builder.setNegativeButton(context.getString(R.string.edit_template_change_message_cancel), new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			               }
			           });
			        // Not cancelable, so back or an outside tap can't dismiss it; one of the three
			        // buttons must be pressed.
			        builder.setCancelable(false);
			        final AlertDialog alert = builder.create();
			        alert.show();
				}
				else
					_stateTransition.getWYCView().reinitWorkspace("",imageId,WYCView.SOURCE_TEMPLATE);
	        }
		});
		
		addContent(templateBtn);
	}
	
	@Override
	public void enter()
	{
		// Starts each visit with nothing selected before the tutorial is moved to its first edit
		// step.
		viewSelector.selectAll(false);
		_stateTransition.getTm().changeStateTo(TutorialManager.EditFirstState);
	}

}
