/*
 * Shows the user's saved cars in a horizontal gallery, with an enlarged preview of a tapped car
 * and buttons to edit, share, delete or refresh its Facebook likes. onCreate shows a spinner and
 * starts a worker thread that, holding the DatabaseHelper's lock, reads every stored view, builds
 * one gallery cell per car and collects the Facebook-linked cars into fbdataList. The main-thread
 * handler then attaches the adapter, starts a likes refresh, dismisses the spinner and wires the
 * tutorial and buttons. Returned likes reach onActivityResult, where SaveLikesThread writes them
 * under the same lock while the labels change at once. The gallery tap listener sets _currentWYCIV
 * and _currentAdapterView, which the edit, share and delete actions read later.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtanor.application.whatsyourride.Advertising.Ad.AdDialog;
import com.valtanor.application.whatsyourride.Advertising.Ad.AdHelper;
import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Application.Help.LeaksManager;
import com.valtanor.application.whatsyourride.Database.DataHelper;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Database.Garage.GarageData;
import com.valtanor.application.whatsyourride.Database.Garage.GarageData.FBData;
import com.valtanor.application.whatsyourride.Database.Garage.GarageGalleryAdapter;
import com.valtanor.application.whatsyourride.Database.MainDataObject;
import com.valtanor.application.whatsyourride.Database.StaticDBData;
import com.valtanor.application.whatsyourride.Database.WYCDataObject;
import com.valtanor.application.whatsyourride.Database.WYRViewsCursor;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.ViewSelector;
import com.valtanor.application.whatsyourride.Widgets.AppRater;
import com.valtanor.application.whatsyourride.Widgets.WYCImageView;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GarageActivity extends Activity {
	/**
	 * Progress dialog shown during loading; the likes branch of onActivityResult replaces it with
	 * a new one, which SaveLikesThread's handler dismisses.
	 */
	private ProgressDialog mSpinner;
	DatabaseHelper db;
	WYRImageButton _likesPreviewBtn;
	Gallery _galleryWidget;
	ImageButton helpBtn;
	/**
	 * Thumbnail of the gallery cell tapped last, set only by _onItemClickListener; the edit, share
	 * and delete actions take the selected car's data from it.
	 */
	WYCImageView _currentWYCIV;
	TutorialManager tm;
	/**
	 * Enlarged preview built on each tap; being non-null tells the escape button to close the
	 * preview instead of finishing the activity.
	 */
	ImageView _garagePreviewImageView;
	LinearLayout _previewButtonsLayout;
	RelativeLayout _garagePreviewLayout;
	RelativeLayout _garageRLayout;
	/**
	 * Gallery cell tapped last; delete passes it to garageAdapter.removeData.
	 */
	RelativeLayout _currentAdapterView;
	GarageGalleryAdapter garageAdapter;
	SharedPreferences appPreferences;
	/**
	 * Id, Facebook id and likes of each car whose data reports a valid Facebook object; filled on
	 * the loading thread, sent to FBActivity, and replaced by reinitLikes with the list that comes
	 * back.
	 */
	ArrayList<FBData> fbdataList = new ArrayList<FBData>();
	/**
	 * Rebuilt for every car by initGalleryLayoutParams, so no two cells share one params object.
	 */
	Gallery.LayoutParams mainGalleryLayoutParams;
	RelativeLayout.LayoutParams imageViewParams;
	RelativeLayout.LayoutParams likesBtnParams;
	/**
	 * Row count of the stored views, set by initGallery; it picks the tutorial's first state and
	 * whether the ad dialog is offered after loading.
	 */
	int garageCarsCount;
	
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so its
	 * messages are handled on the main looper, where touching views is allowed.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	// Runs on the UI thread once initGallery has finished on the worker thread, so the
        	// adapter and fbdataList are fully built here. Starting the likes refresh first means
        	// FBActivity returns with request code 103 when fbdataList is non-empty. A garage that was
        	// closed while it loaded has nothing left to show.
        	if(garageAdapter==null)
        		return;
        	updateLikes(fbdataList);
        	
        	// The gallery is looked up only here, so _galleryWidget stays null until loading has
        	// finished.
        	_galleryWidget = (Gallery) findViewById(R.id.garage_gallery);
			_galleryWidget.setAdapter(garageAdapter);
			_galleryWidget.setOnItemClickListener(_onItemClickListener);
			
			// The spinner shown in onCreate is dismissed here, or in onCreate when external
			// storage is unavailable and this handler never runs.
			mSpinner.dismiss();
			
			// The tutorial needs garageCarsCount, which is known only after initGallery has run.
			initTutorial();
			// Buttons are wired only after loading, so none of their actions can run before the
			// adapter and fbdataList are built.
			initButtonsActions();
			
			// The ad is offered only when the garage holds at least one car.
			if(garageCarsCount>0)
				AdHelper.ShowAdDialog(GarageActivity.this,null,com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper.EventGarageRun);
        }
    };
	
    /**
     * Called from onDestroy; detaches listeners, clears layouts and drops references.
     * garageAdapter, _garagePreviewLayout, _previewButtonsLayout, _garageRLayout and helpBtn are
     * dereferenced without checks, so this relies on onCreate having assigned them.
     */
    public void destroy(){
		if(_garagePreviewImageView!=null){
			_garagePreviewImageView.setOnClickListener(null);
			_garagePreviewImageView = null;
		}
		
		if(_likesPreviewBtn!=null){
			_likesPreviewBtn.attacheState(null);
			_likesPreviewBtn = null;
		}

		if(_currentWYCIV!=null){
			_currentWYCIV.setOnClickListener(null);
			_currentWYCIV.destroy();
			_currentWYCIV = null;
		}
		
		if(_galleryWidget!=null){
			_galleryWidget.setOnItemClickListener(null);
			_galleryWidget.setAdapter(null);
			_galleryWidget = null;
		}
		
		// Nulling the adapter is also what makes a load handler still pending return early.
		garageAdapter.destroy();
		garageAdapter = null;
		
		_garagePreviewLayout.removeAllViews();
		_garagePreviewLayout = null;
		
		// Nulling viewSelector is what SaveLikesThread's handler tests to see that the garage is
		// gone.
		viewSelector.destroy();
		viewSelector = null;
		
		_previewButtonsLayout.removeAllViews();
		_previewButtonsLayout = null;
		
		_garageRLayout.removeAllViews();
		_garageRLayout = null;
		
		if(_currentAdapterView!=null){
			_currentAdapterView.removeAllViews();
			_currentAdapterView.setOnClickListener(null);
			_currentAdapterView = null;
		}
		
		fbdataList.clear();
		fbdataList = null;
		
		mSpinner = null;
		
		helpBtn.setOnClickListener(null);
		helpBtn = null;
		
		appPreferences = null;
		
		if(tm!=null){
			tm.destroy();
			tm = null;
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
		setContentView(R.layout.wycgarage);
		overridePendingTransition(R.anim.fade,R.anim.hold);
	    
	    // Shown before any loading starts; with storage available, the load handler dismisses it.
	    mSpinner = new ProgressDialog(this);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage(getString(R.string.system_message_loading));
        mSpinner.show();
        
        garageAdapter = new GarageGalleryAdapter(this);
        
        LeaksManager.getThis().monitorObject(garageAdapter);
        
        _garagePreviewLayout = (RelativeLayout)findViewById(R.id.garagePreviewLayout);
        _garageRLayout = (RelativeLayout)findViewById(R.id.editRLayout);
        _previewButtonsLayout = (LinearLayout)findViewById(R.id.garagepreviewbuttons);
        
        // The preview buttons stay hidden until a car is tapped.
        _previewButtonsLayout.setVisibility(View.INVISIBLE);
        
        helpBtn = (ImageButton) findViewById(R.id.garage_help_btn);
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The help state defaults to on and is written back by commitPreferences in onPause.
        helpBtn.setSelected(appPreferences.getBoolean(Consts.PREF_GARAGE_IS_HELP_BTN_ON,true));
        
        db = new DatabaseHelper(this);
        
        DataHelper.ExtStorageState extStorageState = DataHelper.getExtStorageState();
        // Without external storage no load thread starts, so the gallery, tutorial and buttons are
        // never set up.
        if(extStorageState==DataHelper.ExtStorageState.NOT_AVAILABLE){
			mSpinner.dismiss();
			Util.showAlert(this,getString(R.string.system_warning),getString(R.string.system_flash_memory_unavailable));
		}else{
			// Loading runs off the main thread; the lock on db keeps onStop from closing the
			// helper in mid-read.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// onStop closes db only once the pass has finished with it
					synchronized(db){
						initGallery();
					}
					handler.sendEmptyMessage(0);
				}
			});
			thread.start();
		}
		
		System.gc();
	}
	
	/**
	 * Runs on the loading thread. The main data's futureState.varFloat1 works as a flag: while it
	 * is 0 each car not yet marked gets its screenshot copied to "<screenshot>.copy.jpg", which
	 * becomes its picture path, and the car is stored again with its own flag set to 1. Every car,
	 * marked or not, becomes a gallery cell of a framed thumbnail plus a likes label. After the
	 * loop the main flag is set to 1, so later openings skip the copy pass.
	 */
	public void initGallery(){
		//one-time pass: copy each screenshot to a picture file and mark the car as processed
		MainDataObject mdo = StaticDBData.getMainDataObject(db,ViewHelper.getIMEICrypt(getContentResolver()));
		// The float flag is truncated to int, so a stored 1.0 gives 1 and 0.0 gives 0.
		int buf = (int)mdo.futureState.varFloat1;
		
		WYRViewsCursor viewsCursor = db.getWYCViews();
		garageCarsCount = viewsCursor.getCount();
		
		// An empty cursor adds nothing; garageCarsCount is then 0 and the tutorial starts in
		// GarageFirstState.
		if (viewsCursor.moveToFirst()) {
			do {
				WYCDataObject dataObject = (WYCDataObject)DataHelper.deserializeObject(viewsCursor.getData(),null);
				
				if(dataObject.isValidFbObject()){
     				fbdataList.add(new GarageData.FBData(dataObject._id, dataObject._fbid, dataObject._likes));
     			}
				
				// Fresh params per car, because each view keeps a reference to the params object
				// it was given.
				initGalleryLayoutParams();
				
				//preview image
     			WYCImageView iv = new WYCImageView(this);
     			LeaksManager.getThis().monitorObject(iv);
     			iv.setBackgroundResource(R.drawable.garage_preview_frame);
     			iv.setWYCData(dataObject);
     			iv.setLayoutParams(imageViewParams);
     			
     			int mdp = ViewHelper.PxlsToDensity(40, getResources());
     			// The margin is set after setLayoutParams on the same object; the view holds that
     			// object, so the left margin still applies at layout.
     			imageViewParams.setMargins(mdp, 0, 0, 0);
     			
     			//likes button
     			WYRImageButton likesBtn = new WYRImageButton(this,null);
     			likesBtn.setBackgroundResource(R.drawable.garage_buble_likes_top);
     			likesBtn.setTextSize(20);
     			likesBtn.setTextColor(Color.WHITE);
     			likesBtn.setPadding(ViewHelper.PxlsToDensity(17, getResources()), 0, 0, ViewHelper.PxlsToDensity(7, getResources()));
     			
     			// Cars without Facebook data show "--" instead of a count.
     			if(dataObject.isValidFbObject())
     				likesBtn.setText(String.valueOf(dataObject._likes));
     			else
     				likesBtn.setText("--");
     			
     			//composition
     			RelativeLayout mainGalleryLayout = new RelativeLayout(this);
     			mainGalleryLayout.addView(iv);
     			mainGalleryLayout.addView(likesBtn);
     			mainGalleryLayout.setLayoutParams(mainGalleryLayoutParams);
     			
     			// The data object and the cell are added separately; the cell is keyed by the
     			// car's id, which getLikesBtn later uses to find its label.
     			garageAdapter.addData(dataObject);
     			garageAdapter.addData(mainGalleryLayout,iv,dataObject._id,likesBtn);
     			
     			if(buf==0){
     				// The per-car flag keeps a car already processed from being copied again.
     				if(dataObject.futureState.varFloat1==0){
     					dataObject.futureState.varFloat1=1;
     					
     					// A failed copy is swallowed: the picture path keeps its old value, yet
     					// the flag is still set and stored, so that car is not retried.
     					try{
							File scrFile = new File(dataObject._screenshotFilePath);
							File pctFile = new File(dataObject._screenshotFilePath+".copy.jpg");
							ViewHelper.CopyFile(scrFile, pctFile);
							dataObject._pictureFilePath=dataObject._screenshotFilePath+".copy.jpg";
						}catch(IOException e){
						}
     					
     					// The updated object is serialized and written back under its id.
     					byte[] sbo = DataHelper.serializeObject(dataObject,null);
     					db.updateWYCView(dataObject._id, sbo);
     				}
     			}
     			
			} while (viewsCursor.moveToNext());
		}
		
		viewsCursor.close();
		
		if(buf==0){
			// Main data is read again, flagged 1 and saved through updateMainData with the same
			// database and device key.
			mdo = StaticDBData.getMainDataObject(db,ViewHelper.getIMEICrypt(getContentResolver()));
			mdo.futureState.varFloat1=1;
			StaticDBData.updateMainData(db,ViewHelper.getIMEICrypt(getContentResolver()));
		}
	}
	
	/**
	 * Fits the screenshot inside a box of the display's size times hKoeff, keeping its aspect
	 * ratio. Example with hKoeff 0.7 on a 480x800 display and an 800x600 image: the box is
	 * 336x560, dw 0.42, dh about 0.93, scale 0.42; since dw < dh the image moves down by
	 * (560-252)/2 = 154, giving a 336x560 bitmap with the picture centred vertically.
	 */
	private static Bitmap adjustImageViewPrivate(Context c, String screenshot,ImageView iv, float hKoeff){
		Bitmap ivBmp = BitmapFactory.decodeFile(screenshot);
		if(ivBmp==null){
			// An unreadable file gives a blank 150x150 bitmap, so the rest of the method still has
			// a bitmap to scale.
			ivBmp = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
		}
		
		RectF rectF = new RectF(0,0,ivBmp.getWidth(),ivBmp.getHeight());
		
		int bmpWidth = ivBmp.getWidth();
		int bmpHeight = ivBmp.getHeight();
		
		float toWidth = ViewHelper.getDisplay(c).getWidth()*hKoeff;
		float toHeight = ViewHelper.getDisplay(c).getHeight()*hKoeff;
		
		float dw = toWidth/bmpWidth;
		float dh = toHeight/bmpHeight;
		
		float scale = Math.min(dw, dh);
		
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		
		// Only the width-limited case is centred; when height limits, the scaled image already
		// fills toHeight.
		if(dw < dh)
			m.postTranslate(0, (toHeight - bmpHeight*dw)/2);
		
		m.mapRect(rectF);
		
		// Width comes from the mapped rectangle and height is always toHeight, so every preview
		// has the same height for a given display.
		Bitmap ivBmp2 = Bitmap.createBitmap((int)rectF.width(),(int)toHeight,Bitmap.Config.RGB_565 );
		Canvas canvas = new Canvas(ivBmp2);
		canvas.drawBitmap(ivBmp, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		// The decoded bitmap is recycled because only the scaled copy is kept.
		ivBmp.recycle();
		iv.setImageBitmap(ivBmp2);
		iv.setAdjustViewBounds(true);
		// With MATRIX scaling and no matrix set, the bitmap is shown at its own pixel size.
		iv.setScaleType(ImageView.ScaleType.MATRIX);
		
		return ivBmp2;
	}
	
	/**
	 * On an OutOfMemoryError it shows an alert, requests garbage collection and tries once more; a
	 * second error propagates to the caller.
	 */
	public static Bitmap adjustImageView(Context c, String screenshot,ImageView iv, float hKoeff){
		Bitmap result;
		try{
			result = adjustImageViewPrivate(c,screenshot,iv,hKoeff);
		} catch (java.lang.OutOfMemoryError e) {
			Util.showAlert(c,c.getString(R.string.system_warning),c.getString(R.string.system_out_of_memory));
			System.gc();
			result = adjustImageViewPrivate(c,screenshot,iv,hKoeff);
		}
		
		return result;
	}
	
	/**
	 * Registers four help states with their texts, then starts in GarageFirstState for an empty
	 * garage or GarageIfNoEmptyState otherwise.
	 */
	public void initTutorial(){
		tm = new TutorialManager(this,_garageRLayout,helpBtn);
		
		tm.addState(TutorialManager.GarageFirstState, R.string.help_garage_first);
		tm.addState(TutorialManager.GarageIfNoEmptyState, R.string.help_garage_ifnotempty);
		tm.addState(TutorialManager.GaragePicturePreview, R.string.help_garage_picturepreview);
		tm.addState(TutorialManager.Garage15Likes, R.string.help_garage_15likes);
		
		if(garageCarsCount<1){
			tm.changeStateTo(TutorialManager.GarageFirstState);
		}else
			tm.changeStateTo(TutorialManager.GarageIfNoEmptyState);
	}
	
	public void initGalleryLayoutParams(){
		// Each cell takes the gallery's full height and only the width its content needs; the
		// thumbnail is centred inside it.
		mainGalleryLayoutParams = new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
     	
     	//preview image
		imageViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
     	imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
     	imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
     	
     	//label likes
     	likesBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Starts FBActivity to fetch likes for the given cars, with Consts.RESULT_LIKES as request
	 * code, so the answer arrives in the matching branch of onActivityResult. An empty list does
	 * nothing and shows no alert; without a connection only a warning is shown.
	 */
	public void updateLikes(ArrayList<GarageData.FBData> fbdata){
		if(fbdata.size()>0){
     		if(ApplicationHelper.CheckInternetConnection(GarageActivity.this)){
     			Intent intent = new Intent();
     			intent.setClass(GarageActivity.this, FBActivity.class);
     			intent.putExtra(Consts.Request, Consts.REQUEST_LIKES);
     			intent.putParcelableArrayListExtra(Consts.FBData, fbdata);
    			
     			startActivityForResult(intent,Consts.RESULT_LIKES);
     		}else
     			Util.showAlert(GarageActivity.this,getString(R.string.system_warning),getString(R.string.system_message_check_internet_connection));
     	}	
	}
	
	/**
	 * Wires the edit, shop, likes, share, delete, escape and help buttons. Edit and share first go
	 * through AdHelper.ShowAdDialog and continue in its skip listener. Edit, share and delete take
	 * the car from _currentWYCIV.
	 */
	public void initButtonsActions(){
		WYRImageButton btnEdit = (WYRImageButton) findViewById(R.id.garage_btn_edit);
		btnEdit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(final View v) {
				AdHelper.ShowAdDialog(GarageActivity.this,new AdDialog.OnClickSkipListener() {
				
					@Override
					public void onClick() {
				
						// Clears every registered highlight, then marks the pressed button.
						viewSelector.selectAll(false);
						ViewSelector.Select(v,true);
						
						WYCDataObject _wyrData = (WYCDataObject)_currentWYCIV.getWYCData();
				  				
				  		Intent _intent = new Intent();
				  		_intent.setClass(GarageActivity.this, EditActivity.class);
				  		// Only the car's id is passed; the garage then finishes and onDestroy
				  		// releases its views.
				  		_intent.putExtra(Consts.ID, _wyrData._id);
				  			  		
				  		startActivity(_intent);
				  		finish();
					}
				},com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper.EventGarageGoToEdit);
			}
		});
		
		WYRImageButton btnShop = (WYRImageButton) findViewById(R.id.garage_shop);
		btnShop.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				viewSelector.selectAll(false);
				ViewSelector.Select(v,true);
				
				Intent _intent = new Intent();
				_intent.setClass(GarageActivity.this, ShopActivity.class);
				_intent.putExtra(Consts.Request,Consts.REQUEST_SHOP_TO_GARAGE);
				startActivity(_intent);
				finish();
			}
		});
		
		WYRImageButton btnLikes = (WYRImageButton) findViewById(R.id.garage_update_likes);
		btnLikes.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				viewSelector.selectAll(false);
				ViewSelector.Select(v,true);
				
				// With no Facebook-linked cars there is nothing to refresh, so the user is told to
				// share first.
				if(fbdataList.size()>0)
					updateLikes(fbdataList);
				else
					Util.showAlert(GarageActivity.this,getString(R.string.system_notification),getString(R.string.shop_message_need_share));
			}
		});
		
		WYRImageButton btnShare = (WYRImageButton) findViewById(R.id.garage_btn_share);
		btnShare.setOnClickListener(new Button.OnClickListener() {
			public void onClick(final View v) {
				AdHelper.ShowAdDialog(GarageActivity.this,new AdDialog.OnClickSkipListener() {
				
					@Override
					public void onClick() {
				
						viewSelector.selectAll(false);
						ViewSelector.Select(v,true);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(GarageActivity.this);
						builder.setMessage(R.string.share_message);
						// The share confirmation asks for a method only when a connection exists:
						// item 0 shares through FBActivity, item 1 mails the screenshot file.
						builder.setPositiveButton(getString(R.string.share_message_share), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if(ApplicationHelper.CheckInternetConnection(GarageActivity.this)){
									final AlertDialog.Builder builder = new AlertDialog.Builder(GarageActivity.this);
									builder.setTitle("Select share method");
									CharSequence[] items = {"Facebook", "Email"};
									builder.setItems(items, new DialogInterface.OnClickListener() {
									    public void onClick(DialogInterface dialog, int item) {
									    	// The car is read when a method is picked, from the
									    	// cell tapped last.
									    	WYCDataObject _wyrData = (WYCDataObject)_currentWYCIV.getWYCData();
									    	switch(item){
									    		case 0:
									    			FBActivity.StartSharing(_wyrData, GarageActivity.this);
									    			break;
									    		case 1:
									    			ViewHelper.SendMail(_wyrData._screenshotFilePath, getString(R.string.share_mail_subject), getString(R.string.share_mail_text), GarageActivity.this);
									    			break;
									    	}
									    }
									});
									
									AlertDialog alert = builder.create();
									alert.show();
									
								}else
									Util.showAlert(GarageActivity.this,getString(R.string.system_warning),getString(R.string.system_message_check_internet_connection));
							}
						});
						builder.setNegativeButton(getString(R.string.system_cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// Cancelling clears the highlighted share button;
								// setCancelable(false) leaves the two buttons as the only ways
								// out.
								viewSelector.selectAll(false);
							}
						});
						builder.setCancelable(false);
						AlertDialog alert = builder.create();
						alert.show();
					}
				},com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper.EventGarageShare);
			}
		});
		
		WYRImageButton btnDelete = (WYRImageButton) findViewById(R.id.garage_delete);
		btnDelete.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GarageActivity.this);
				builder.setMessage(R.string.edit_delete_message);
				builder.setPositiveButton(getString(R.string.system_yes), new DialogInterface.OnClickListener() {
					// Deletes the car's paint data, screenshot and picture files, its database row
					// and its fbdataList entry, moves its likes into the deleted total, closes the
					// preview and removes its gallery cell.
					public void onClick(DialogInterface dialog, int id) {
						WYCDataObject _wyrData = (WYCDataObject)_currentWYCIV.getWYCData();
						
						// An id of 0 or below is treated as no stored record.
						if(_wyrData==null||_wyrData._id<=0){
				  			Util.showAlert(GarageActivity.this,getString(R.string.system_notification),getString(R.string.system_message_error));
				  		}else{
				  			File file = new File(_wyrData._paintDataFilePath);
				  			file.delete();
				  			
				  			file = new File(_wyrData._screenshotFilePath);
				  			file.delete();
				  			
				  			// a template car has no picture file
				  			if(_wyrData._pictureFilePath != null){
				  				file = new File(_wyrData._pictureFilePath);
				  				file.delete();
				  			}
				  			
				  			db.deleteWYCView(_wyrData._id);
				  			// a deleted car is no longer asked for its likes
				  			for(FBData fbData : fbdataList)
				  				if(fbData.id==_wyrData._id){
				  					fbdataList.remove(fbData);
				  					break;
				  				}
				  			
				  			MainDataObject mainData = StaticDBData.getMainDataObject(db,ViewHelper.getIMEICrypt(getContentResolver()));
				  			// The deleted car's likes move from the current total to a running total.
				  			// This keeps a record of likes that no longer belong to any stored car.
				  			mainData.currentLikes-=_wyrData._likes;
				  			mainData.deletedLikes+=_wyrData._likes;
				  			StaticDBData.updateMainData(db,ViewHelper.getIMEICrypt(getContentResolver()));
				  			
				  			if(_previewButtonsLayout.getVisibility() == View.VISIBLE){
				  				_previewButtonsLayout.setVisibility(View.INVISIBLE);
				  			}
				  			
				  			// The preview teardown mirrors the escape button's.
				  			if(_garagePreviewImageView != null){
				  				_garagePreviewLayout.removeView(_garagePreviewImageView);
				  				_garagePreviewLayout.removeView(_likesPreviewBtn);
				  				_garagePreviewLayout.setBackgroundColor(0);
				  				_garagePreviewLayout.setVisibility(View.INVISIBLE);
				  				_garagePreviewLayout.setClickable(false);
				  				
				  				_garagePreviewImageView.setOnClickListener(null);
				  				_garagePreviewImageView = null;
					  		}
				  			
				  			garageAdapter.removeData(_currentAdapterView, _wyrData._id);
				  			
					  		// Setting the adapter again makes the gallery rebuild its cells from
					  		// the adapter's reduced contents.
					  		_galleryWidget.setAdapter(garageAdapter);
					  		_galleryWidget.setVisibility(View.VISIBLE);
					  		_galleryWidget.invalidate();
				  		}
					}
				});
				builder.setNegativeButton(getString(R.string.system_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		Button ib = (Button) findViewById(R.id.es_btn_esc);
		ib.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// With a preview open, escape closes it and returns the tutorial to
				// GarageIfNoEmptyState; otherwise it leaves the garage.
				if(_garagePreviewImageView != null && _likesPreviewBtn != null){
					_garagePreviewLayout.removeView(_garagePreviewImageView);
					_garagePreviewLayout.removeView(_likesPreviewBtn);
					
					_garagePreviewLayout.setClickable(false);
					_garagePreviewLayout.setVisibility(View.INVISIBLE);

					_garagePreviewImageView.setOnClickListener(null);
					_garagePreviewImageView = null;
					
					_previewButtonsLayout.setVisibility(View.INVISIBLE);
					_galleryWidget.setVisibility(View.VISIBLE);
					
					tm.changeStateTo(TutorialManager.GarageIfNoEmptyState);
				}else
					finish();
			}
		});
		
		// Toggles the help button and switches the tutorial to match; the state is saved in
		// onPause.
		helpBtn.setOnClickListener(new ImageButton.OnClickListener() {
         	public void onClick(View button) {
         		ViewSelector.ToggleSelectedState(button);
         		tm.enable(button.isSelected());
         		_garageRLayout.invalidate();
         	}
        });
	
		// Only these four buttons take part in selectAll, so delete, escape and help are never
		// cleared by it.
		viewSelector.addView(btnEdit);
		viewSelector.addView(btnShop);
		viewSelector.addView(btnLikes);
		viewSelector.addView(btnShare);
	}
	
	ViewSelector viewSelector = new ViewSelector();
	
	/**
	 * Opens the preview of the tapped car: a framed image scaled to 0.7 of the display, a likes
	 * bubble to its right, the gallery hidden and the preview buttons shown.
	 */
	AdapterView.OnItemClickListener _onItemClickListener = new AdapterView.OnItemClickListener() {
     	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
     		viewSelector.selectAll(false);
     		
     		_currentAdapterView = (RelativeLayout)v;
     		// Child 0 is the thumbnail because initGallery adds the image before the likes label.
     		WYCImageView iv = (WYCImageView)_currentAdapterView.getChildAt(0);
     		
     		_currentWYCIV = iv;
     		WYCDataObject _wyrData = (WYCDataObject)_currentWYCIV.getWYCData();
     		
     		// The gallery is hidden while a preview shows, so a new tap comes after escape or
     		// delete has removed the previous preview.
     		_garagePreviewImageView = new ImageView(GarageActivity.this);
     		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
     		params.setMargins(ViewHelper.PxlsToDensity(70, getResources()), ViewHelper.PxlsToDensity(40, getResources()), 0, 0);
     		
     		_garagePreviewImageView.setLayoutParams(params);
     		_garagePreviewImageView.setBackgroundResource(R.drawable.garage_preview_frame);
     		
     		// The scaled bitmap's width positions the likes bubble just past the image's right
     		// edge.
     		Bitmap bmp2 = adjustImageView(GarageActivity.this,_wyrData._screenshotFilePath,_garagePreviewImageView,0.7f);
     		
     		int width = bmp2.getWidth();
     		
     		_likesPreviewBtn = new WYRImageButton(GarageActivity.this,null);
     		_likesPreviewBtn.setBackgroundResource(R.drawable.garage_buble_likes_top);
     		_likesPreviewBtn.setTextSize(20);
     		_likesPreviewBtn.setTextColor(Color.WHITE);
     		_likesPreviewBtn.setPadding(ViewHelper.PxlsToDensity(17, getResources()), 0, 0, ViewHelper.PxlsToDensity(7, getResources()));
     		_likesPreviewBtn.setOnClickListener(new Button.OnClickListener() {
     			public void onClick(View v) {
     				Util.showAlert(GarageActivity.this,getString(R.string.system_notification),getString(R.string.garage_likes));
     			}
     		});
     		
     		if(_wyrData.isValidFbObject())
     			_likesPreviewBtn.setText(String.valueOf(_wyrData._likes));
     		else
     			_likesPreviewBtn.setText("--");
     		
     		RelativeLayout.LayoutParams likesPreviewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
     		_likesPreviewBtn.setLayoutParams(likesPreviewParams);
     		
     		// Example: with a 336-pixel-wide preview the bubble's left margin is the converted
     		// resource value plus 336.
     		likesPreviewParams.setMargins(ViewHelper.PxlsToDensity(getResources().getInteger(R.integer.garage_preview_likesview_margin_left), getResources())+width, ViewHelper.PxlsToDensity(15, getResources()), 0, 0);
     		
     		_garagePreviewLayout.addView(_garagePreviewImageView);
     		_garagePreviewLayout.addView(_likesPreviewBtn);
     		
     		_garagePreviewLayout.setClickable(true);
     		_garagePreviewLayout.setVisibility(View.VISIBLE);
     		_galleryWidget.setVisibility(View.INVISIBLE);
     		
     		_previewButtonsLayout.setVisibility(View.VISIBLE);
     		
     		tm.changeStateTo(TutorialManager.GaragePicturePreview);		
     	}
    };
    
   

	/**
	 * Only RESULT_OK answers are handled; any other result code is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode == Activity.RESULT_OK) { 
			Bundle extras = data.getExtras();
        
			switch (requestCode) {
			case Consts.RESULT_FBID:	//share to FB result
				// UpdateDataAfterSharing returns the car's updated data, which replaces the tapped
				// thumbnail's data and joins fbdataList so later refreshes include it.
				WYCDataObject dataObject = FBActivity.UpdateDataAfterSharing(extras,db);
				
				_currentWYCIV.setWYCData(dataObject);
				fbdataList.add(new GarageData.FBData(dataObject._id, dataObject._fbid, dataObject._likes));
				
				if(_likesPreviewBtn != null){
					// A freshly shared car starts at zero likes on both the preview and its
					// gallery label.
					_likesPreviewBtn.setText("0");
					_likesPreviewBtn.invalidate();
				}
				
				garageAdapter.getLikesBtn(dataObject._id).setText("0");
				
				// The rating prompt is offered only while its preference key is still false.
				if(!appPreferences.getBoolean(Consts.PREF_APPRATER_SHAREFIRST_PROMT, false))
					AppRater.ShowRateDialog(this, appPreferences, Consts.PREF_APPRATER_SHAREFIRST_PROMT, null);
				
				Util.showAlert(this,getString(R.string.system_notification),getString(R.string.share_message_photo_uploaded));
				break;
			case Consts.RESULT_LIKES: //get likes from FB result
				// A new spinner covers the database write; SaveLikesThread's handler dismisses it.
				mSpinner = new ProgressDialog(this);
		        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        mSpinner.setMessage(getString(R.string.share_message_updating_likes));
		        mSpinner.show();
		        
				// The database write runs in the background while the labels below are updated at
				// once from the same extras.
				SaveLikesThread mThread = new SaveLikesThread(extras);
	    		mThread.start(); 
	    		
	    		WYCDataObject _wyrData = null;
	    		// With no car tapped yet, only gallery labels are updated.
	    		if(_currentWYCIV!=null)
	    			_wyrData = (WYCDataObject)_currentWYCIV.getWYCData();
	    		
				for (FBData fbData : extras.<FBData>getParcelableArrayList(Consts.FBData)) {
					WYRImageButton likesBtn = garageAdapter.getLikesBtn(fbData.id);
					likesBtn.setText(String.valueOf(fbData.likes));
					likesBtn.invalidate();
					
					if(_likesPreviewBtn != null && _wyrData != null && _wyrData._id == fbData.id){
						_likesPreviewBtn.setText(String.valueOf(fbData.likes));
						_likesPreviewBtn.invalidate();
					}
				}
				break;
			}
        }
    }
	
	/**
	 * Runs on SaveLikesThread while it holds the db lock. Replaces fbdataList with the returned
	 * list, writes each count into its stored car, and sets currentLikes to their sum;
	 * deletedLikes is left as is. Example: returned counts 5, 7 and 3 give currentLikes 15.
	 */
	public void reinitLikes(Bundle extras){
		fbdataList = extras.<FBData>getParcelableArrayList(Consts.FBData);
		
		int allLikes = 0;
		
		for (FBData fbData : fbdataList) {
			WYRViewsCursor wycViewCursor = db.getWYCView(fbData.id);
			WYCDataObject dataObject = (WYCDataObject)DataHelper.deserializeObject(wycViewCursor.getData(),null);
				
			dataObject._likes =fbData.likes;
				
			// The cursor is closed once the row is read, before the row is rewritten.
			wycViewCursor.close();
			byte[] serializedData = DataHelper.serializeObject(dataObject,null);
			db.updateWYCView(fbData.id, serializedData);
				
			allLikes+=dataObject._likes;
		}
			
		MainDataObject data = StaticDBData.getMainDataObject(db,ViewHelper.getIMEICrypt(getContentResolver()));
		
		data.currentLikes=allLikes;
				
		StaticDBData.updateMainData(db,ViewHelper.getIMEICrypt(getContentResolver()));
	}
	
	/**
	 * Saves the help button state; tm is null until loading has finished, hence the check.
	 */
	public void commitPreferences(){
		SharedPreferences.Editor editor = appPreferences.edit();
        editor.putBoolean(Consts.PREF_GARAGE_IS_HELP_BTN_ON, helpBtn.isSelected());
		editor.commit();
		
		if(tm!=null)
			tm.update();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if(db == null)
			db = new DatabaseHelper(this);
		
		// Clears button highlights whenever the garage comes back to the front.
		viewSelector.selectAll(false);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		commitPreferences();
	}
	
	@Override
	public void onStop(){
		super.onStop();
    	
		// The helper is closed when the activity stops, after a gallery load still reading it. A
		// closed helper opens the database again when it is next used.
		synchronized(db){
			db.close();
		}
		System.gc();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();

		destroy();
		System.gc();
	}
	
	/**
	 * Saves refreshed likes off the main thread. It locks db like the loading thread and onStop,
	 * and its handler is created when onActivityResult constructs the thread on the main thread,
	 * so the follow-up runs there.
	 */
	private class SaveLikesThread extends Thread {
		private Bundle extras;

		public SaveLikesThread(Bundle extras) {
			this.extras = extras;
		}

		public void run() {
			synchronized(db){
				reinitLikes(extras);
			}
			handler.sendEmptyMessage(0);
		}

		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// a garage closed while the likes were saved has nothing left to update
				if(viewSelector==null)
					return;
				viewSelector.selectAll(false);
				// Dismisses the spinner created in the likes branch of onActivityResult.
				mSpinner.dismiss();
				
				// read once reinitLikes has stored the new total
				if(StaticDBData.getMainDataObject(db,ViewHelper.getIMEICrypt(getContentResolver())).currentLikes>=15)
					tm.changeStateTo(TutorialManager.Garage15Likes);
			}
		};
	}
}
