/*
 * Shows the user's saved rides in a horizontal gallery, opens a larger preview of a tapped entry,
 * and offers edit, shop, share, delete and likes-refresh actions on that entry. onCreate shows a
 * spinner and, when external storage is available, loads every stored row on a background thread
 * while holding the db lock. A main-thread handler then attaches the adapter, starts a likes
 * refresh, builds the tutorial and wires the buttons. Likes come back from FBActivity through
 * onActivityResult: the bubbles are updated on the main thread while SaveLikesThread writes the
 * counts to the database under the same lock. onStop closes the database under that lock, and
 * onDestroy releases views, listeners and the tutorial through destroy.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtanor.application.whatsyourride.Activities.Garage.GarageData;
import com.valtanor.application.whatsyourride.Application.Help.ApplicationHelper;
import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Application.Help.LeaksManager;
import com.valtanor.application.whatsyourride.Database.DataHelper;
import com.valtanor.application.whatsyourride.Database.MainDataObject;
import com.valtanor.application.whatsyourride.Database.StaticDBData;
import com.valtanor.application.whatsyourride.Database.WYCDataObject;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Database.WYRViewsCursor;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.Adapters.GarageGalleryAdapter;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.ViewSelector;
import com.valtanor.application.whatsyourride.Widgets.AppRater;
import com.valtanor.application.whatsyourride.Widgets.WYCImageButton;
import com.valtanor.application.whatsyourride.Widgets.WYCImageView;

import java.io.File;
import java.util.ArrayList;

public class WYCGarageActivity extends Activity
{
	/**
	 * Image view of the most recently tapped gallery item. It is set only in onItemClick, and the
	 * edit, share and delete handlers and the sharing result read the entry's data from it.
	 */
	WYCImageView _currentWYCIV;
	/**
	 * The tapped gallery item layout, handed to garageAdapter.removeData when that entry is
	 * deleted.
	 */
	RelativeLayout _currentAdapterView;
	ImageView _garagePreviewImageView;
	RelativeLayout _garagePreviewLayout;
	WYCImageButton _likesPreviewBtn;
	Gallery _galleryWidget;
	LinearLayout _previewButtonsLayout;
	RelativeLayout _garageRLayout;
	GarageGalleryAdapter garageAdapter;
	DatabaseHelper db;
	Gallery.LayoutParams mainGalleryLayoutParams;
	RelativeLayout.LayoutParams imageViewParams;
	RelativeLayout.LayoutParams likesBtnParams;
	/**
	 * Id, Facebook id and likes of each entry that passed isValidFbObject. updateLikes sends it to
	 * FBActivity, and reinitLikes replaces it with the list that comes back.
	 */
	ArrayList<GarageData.FBData> fbdataList = new ArrayList<GarageData.FBData>();
	SharedPreferences appPreferences;
	ImageButton helpBtn;
	TutorialManager tm;
	/**
	 * Number of rows the last initGallery read, counting entries without Facebook data too;
	 * initTutorial picks its starting state from it.
	 */
	int garageCarsCount;
	private ProgressDialog mSpinner;
	
	/**
	 * Created while the activity is constructed on the main thread, so the message sent from the
	 * loading thread is handled on the main thread, where the gallery and buttons can be touched.
	 */
	private Handler handler = new Handler()
	{
		@Override
	    public void handleMessage(Message msg)
        {
			
            // Refreshing likes is the first step after loading. With an empty fbdataList,
            // updateLikes does nothing. A garage closed while it loaded has nothing to show.
            if(garageAdapter == null)
            	return;
            updateLikes(fbdataList);
            // The gallery gets its adapter only here, after every item was added on the loading
            // thread. The click listener uses tm, which is created further down in this same
            // message, before any click can be delivered on this thread.
            _galleryWidget = (Gallery)findViewById(R.id.garage_gallery);
            _galleryWidget.setAdapter(garageAdapter);
            _galleryWidget.setOnItemClickListener(_onItemClickListener);
            mSpinner.dismiss();
            initTutorial();
            initButtonsActions();
        }
	};
	
	/**
	 * Detaches listeners and drops view, adapter and tutorial references so nothing keeps the
	 * activity alive after onDestroy. The gallery and the tutorial exist only once loading has
	 * completed, and the other fields checked for null once an item has been opened.
	 */
	public void destroy()
	{
		if(_garagePreviewImageView != null)
		{
			_garagePreviewImageView.setOnClickListener(null);
			_garagePreviewImageView = null;	
		}
		if(_likesPreviewBtn != null)
		{
			_likesPreviewBtn.attacheState(null);
			_likesPreviewBtn = null;
		}
		if(_currentWYCIV != null)
		{
			_currentWYCIV.setOnClickListener(null);
			_currentWYCIV.destroy();
			_currentWYCIV = null;
		}
		
		if(_galleryWidget != null)
		{
			_galleryWidget.setOnItemClickListener(null);
			_galleryWidget.setAdapter(null);
			_galleryWidget = null;
		}
		garageAdapter.destroy();
		garageAdapter = null;
		_garagePreviewLayout.removeAllViews();
		_garagePreviewLayout = null;
		viewSelector.destroy();
		viewSelector = null;
		_previewButtonsLayout.removeAllViews();
		_previewButtonsLayout = null;
		_garageRLayout.removeAllViews();
		_garageRLayout = null;
		if(_currentAdapterView != null)
		{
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
		if(tm != null)
		{
			tm.destroy();
			tm = null;
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);    
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wycgarage);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        // The spinner stays up until the loading handler dismisses it, or until the storage check
        // below fails.
        mSpinner = new ProgressDialog(this);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage(getString(R.string.system_message_loading));
        mSpinner.show();
        garageAdapter = new GarageGalleryAdapter(this);
        LeaksManager.getThis().monitorObject(garageAdapter);
        _garagePreviewLayout = (RelativeLayout)this.findViewById(R.id.garagePreviewLayout);
        _garageRLayout = (RelativeLayout)this.findViewById(R.id.garageRLayout);
        _previewButtonsLayout = (LinearLayout)findViewById(R.id.garagepreviewbuttons);
        _previewButtonsLayout.setVisibility(View.INVISIBLE);
        helpBtn = (ImageButton)findViewById(R.id.garage_help_btn);
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Help button selection, on by default, is restored here and saved back by
        // commitPreferences on every pause.
        helpBtn.setSelected(appPreferences.getBoolean(Consts.PREF_GARAGE_IS_HELP_BTN_ON, true));
        db = new DatabaseHelper(this);
 
        DataHelper.ExtStorageState _state = DataHelper.getExtStorageState();
        // Without external storage no loading thread starts, so the handler never runs: the
        // gallery gets no adapter, no tutorial is built and none of the button actions are wired.
        if(_state == DataHelper.ExtStorageState.NOT_AVAILABLE)
        {
        	mSpinner.dismiss();
        	Util.showAlert(WYCGarageActivity.this, getString(R.string.system_warning), 
        			getString(R.string.system_flash_memory_unavailable));
        }
        else
        {
        	Thread thread = new Thread(new Runnable()
        	{
        		public void run()
        		{
        			// onStop closes db only once the load has finished with it
        			synchronized(db)
        			{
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
	 * Reads every stored view through one cursor. For each row it builds a RelativeLayout holding
	 * a WYCImageView and a likes bubble, and registers both the data object and those views with
	 * garageAdapter. It runs on the loading thread while that thread holds the db lock.
	 */
	public void initGallery()
	{
		WYRViewsCursor _wycViewCursor = db.getWYCViews();
        garageCarsCount = _wycViewCursor.getCount();

        if(_wycViewCursor.moveToFirst())
        {
        	do
	        {
        		// Each row's blob is deserialized to a WYCDataObject; only rows passing
        		// isValidFbObject join fbdataList, but every row gets a gallery item.
        		WYCDataObject _dataObject = (WYCDataObject)DataHelper.deserializeObject(_wycViewCursor.getData(), null);
        		if(_dataObject.isValidFbObject())
                	fbdataList.add(new GarageData.FBData(_dataObject._id, _dataObject._fbid, _dataObject._likes));
        		// New params objects are made on every pass, so the margin set below on
        		// imageViewParams belongs to this item alone.
        		initGalleryLayoutParams();
        		WYCImageView _wycImageView = new WYCImageView(WYCGarageActivity.this);
        		LeaksManager.getThis().monitorObject(_wycImageView);
        		_wycImageView.setBackgroundResource(R.drawable.garage_preview_frame);
        		_wycImageView.setWYCData(_dataObject);
        		_wycImageView.setLayoutParams(imageViewParams);
        		int leftmargin = ViewHelper.PxlsToDensity(40.0f, this.getResources());
        		// The view keeps a reference to imageViewParams, so setting the 40-unit left
        		// margin after setLayoutParams still takes effect.
        		imageViewParams.setMargins(leftmargin, 0, 0, 0);
        		
        		WYCImageButton _likesBtn = new WYCImageButton(WYCGarageActivity.this, null);
        		_likesBtn.setBackgroundResource(R.drawable.garage_buble_likes_top);
        		_likesBtn.setTextSize(20.0f);
        		_likesBtn.setTextColor(Color.WHITE);
        		_likesBtn.setPadding(ViewHelper.PxlsToDensity(17.0f, this.getResources()), 0, 0, 
        				ViewHelper.PxlsToDensity(7.0f, this.getResources()));
        		// Entries without Facebook data show "--" instead of a count.
        		if(_dataObject.isValidFbObject())
                	_likesBtn.setText(String.valueOf(_dataObject._likes));
        		else
            		_likesBtn.setText("--");
        		
        		RelativeLayout mainGalleryLayout = new RelativeLayout(WYCGarageActivity.this);
        		// The image view has to be added first: onItemClick reads it back with
        		// getChildAt(0).
        		mainGalleryLayout.addView(_wycImageView);
        		mainGalleryLayout.addView(_likesBtn);
	            mainGalleryLayout.setLayoutParams(mainGalleryLayoutParams);
	            
	            garageAdapter.addData(_dataObject);
	            // addData is called twice per row, once with the data object and once with the
	            // layout, image view, id and bubble. getLikesBtn and removeData later find the
	            // entry by that id.
	            garageAdapter.addData(mainGalleryLayout, _wycImageView, _dataObject._id, _likesBtn);
	        }
        	while(_wycViewCursor.moveToNext()); 
        }
        _wycViewCursor.close();
	}
	
	/**
	 * Scales the screenshot file to fit a box of Hkoeff times the display size while keeping its
	 * aspect ratio. It draws the result into a new RGB_565 bitmap as tall as the box, sets it on
	 * iv and returns it. Example with an 800x480 display and Hkoeff 0.7: the box is 560x336, and a
	 * 400x300 shot gives ksx 1.4, ksy 1.12, scale 1.12 and a 448x336 bitmap.
	 */
	public Bitmap adjustImageView(String screenshot, ImageView iv, float Hkoeff)
	{
		Bitmap imageViewBmp = BitmapFactory.decodeFile(screenshot); 
		// A missing or undecodable file is replaced by a blank 150x150 bitmap, so the preview
		// still opens.
		if(imageViewBmp == null)
    		imageViewBmp = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
		RectF rectF = new RectF(0,0,imageViewBmp.getWidth(),
				imageViewBmp.getHeight());

		int screenshotWidth = imageViewBmp.getWidth();
		int screenshotHeight = imageViewBmp.getHeight();
		
		float dx = (Hkoeff * ViewHelper.getDisplay(WYCGarageActivity.this).getWidth()), 
		dy = (Hkoeff * ViewHelper.getDisplay(WYCGarageActivity.this).getHeight());
		float ksx = dx/screenshotWidth;
		float ksy = dy/screenshotHeight;
		float dksx = 0f;
		// The smaller of the two ratios is used so that both width and height fit inside the box.
		if(ksx < ksy)
			dksx = ksx;
		else
			dksx = ksy;
		Matrix matrix = new Matrix();
		matrix.setScale(dksx, dksx);
		// When width limits the scale, the image is shorter than the box and is centred
		// vertically. A 600x200 shot in the 560x336 box scales by about 0.933 to about 560x187 and
		// moves down by about (336-187)/2, roughly 75.
		if(ksx < ksy)
			matrix.postTranslate(0, ((dy-dksx*screenshotHeight)/2));
		// Only the mapped width is used below; the translation moves the rectangle but does not
		// change its width.
		matrix.mapRect(rectF);
		
		Bitmap newScreenshot = Bitmap.createBitmap((int)rectF.width(), 
	    		(int)dy, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newScreenshot);
        canvas.drawBitmap(imageViewBmp, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        // The decoded source is recycled once it has been drawn, so only the returned bitmap stays
        // in memory.
        imageViewBmp.recycle();
        iv.setImageBitmap(newScreenshot);
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.MATRIX);
        
        return newScreenshot;
	}
	
	/**
	 * Groups the four action buttons registered at the end of initButtonsActions so that their
	 * selected state can be reset together. destroy sets it to null, and SaveLikesThread's handler
	 * checks for that.
	 */
	ViewSelector viewSelector = new ViewSelector();
	
	/**
	 * Opens the preview for a tapped item. It records the item as current, builds a larger image
	 * at 0.7 of the display size with its own likes bubble in _garagePreviewLayout, hides the
	 * gallery and shows the preview buttons. The escape button and a successful delete undo this.
	 */
	AdapterView.OnItemClickListener _onItemClickListener = 
		new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id)
		{
	      viewSelector.selectAll(false);
          _currentAdapterView = (RelativeLayout)v;
          WYCImageView iv = (WYCImageView)_currentAdapterView.getChildAt(0);
          _currentWYCIV = iv;
          WYCDataObject _wycData = (WYCDataObject)_currentWYCIV.getWYCData();
          _garagePreviewImageView = new ImageView(WYCGarageActivity.this);
          RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          _params.setMargins(ViewHelper.PxlsToDensity(70.0f, getResources()), 
        		  ViewHelper.PxlsToDensity(40.0f, getResources()), 0, 0);
          _garagePreviewImageView.setLayoutParams(_params);
          _garagePreviewImageView.setBackgroundResource(R.drawable.garage_preview_frame);
          // The returned bitmap's width decides where the preview bubble is placed.
          Bitmap _bmp = adjustImageView(_wycData._screenshotFilePath, _garagePreviewImageView, 0.7f);
          int bmpWidth = _bmp.getWidth();
          _likesPreviewBtn = new WYCImageButton(WYCGarageActivity.this, null);
          _likesPreviewBtn.setBackgroundResource(R.drawable.garage_buble_likes_top);
          _likesPreviewBtn.setTextSize(20.0f);
          _likesPreviewBtn.setTextColor(Color.WHITE);
          _likesPreviewBtn.setPadding(ViewHelper.PxlsToDensity(17.0f, WYCGarageActivity.this.getResources()), 
          0, 0, ViewHelper.PxlsToDensity(7.0f, WYCGarageActivity.this.getResources()));
          _likesPreviewBtn.setOnClickListener(new View.OnClickListener()
          {
				@Override
				public void onClick(View v)
				{
					Util.showAlert(WYCGarageActivity.this, 
							getString(R.string.system_notification), 
							getString(R.string.garage_likes));
				}
          });
          if(_wycData.isValidFbObject())
        	  _likesPreviewBtn.setText(String.valueOf(_wycData._likes));
          else
        	  _likesPreviewBtn.setText("--");
          
          RelativeLayout.LayoutParams _params2 = new RelativeLayout.LayoutParams(
  				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          _likesPreviewBtn.setLayoutParams(_params2);
          // The bubble's left margin is the converted resource margin plus the preview bitmap's
          // width, so a wider preview pushes the bubble further right. For the 448-wide example
          // above, the margin is 448 plus the converted resource value.
          int left_margin = ViewHelper.PxlsToDensity(WYCGarageActivity.this.getResources().
        		  getInteger(R.integer.garage_preview_likesview_margin_left), WYCGarageActivity.this.getResources()) + bmpWidth; 
          _params2.setMargins(left_margin, ViewHelper.PxlsToDensity(15.0f, WYCGarageActivity.this.getResources()), 0, 0);

          _garagePreviewLayout.addView(_garagePreviewImageView);
          _garagePreviewLayout.addView(_likesPreviewBtn);
  		  _garagePreviewLayout.setClickable(true);
		  _garagePreviewLayout.setVisibility(View.VISIBLE);
		  _galleryWidget.setVisibility(View.INVISIBLE);
		  _previewButtonsLayout.setVisibility(View.VISIBLE);
		  // The tutorial switches to the preview help text while the preview is open.
		  tm.changeStateTo(TutorialManager.GaragePicturePreview);
		}
	};
	
	/**
	 * Registers the four garage help states with TutorialManager. It starts at GarageFirstState
	 * when the last load found no rows and at GarageIfNoEmptyState otherwise; clicks and likes
	 * updates move it on later.
	 */
	public void initTutorial()
	{
		tm = new TutorialManager(this, _garageRLayout, helpBtn);
	    tm.addState(TutorialManager.GarageFirstState, R.string.help_garage_first);
	    tm.addState(TutorialManager.GarageIfNoEmptyState, R.string.help_garage_ifnotempty);
	    tm.addState(TutorialManager.GaragePicturePreview, R.string.help_garage_picturepreview);
	    tm.addState(TutorialManager.Garage15Likes, R.string.help_garage_15likes);
	    
	    if(garageCarsCount < 1)
	    	tm.changeStateTo(TutorialManager.GarageFirstState);
	    else
	    	tm.changeStateTo(TutorialManager.GarageIfNoEmptyState);
	}
	
	/**
	 * Called once per gallery row, so each row's views get their own params objects rather than
	 * sharing one.
	 */
	public void initGalleryLayoutParams()
	{
		mainGalleryLayoutParams = new Gallery.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		imageViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        likesBtnParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Asks FBActivity for fresh like counts of the given entries, using request code RESULT_LIKES;
	 * the answer arrives in onActivityResult. An empty list does nothing, and without a connection
	 * only a warning is shown.
	 */
	public void updateLikes(ArrayList<GarageData.FBData> fbdata)
	{
	    if(fbdata.size()>0)
		{
			if(ApplicationHelper.CheckInternetConnection(WYCGarageActivity.this))
			{
				Intent _intent = new Intent();
				_intent.setClass(WYCGarageActivity.this, FBActivity.class);
				_intent.putExtra(Consts.Request, Consts.REQUEST_LIKES);
				_intent.putParcelableArrayListExtra(Consts.FBData, fbdata);
				startActivityForResult(_intent, Consts.RESULT_LIKES);
			}
			else
			{
				Util.showAlert(WYCGarageActivity.this, getString(R.string.system_warning),
						getString(R.string.system_message_check_internet_connection));
			}
		}
	}
	
	/**
	 * Wires the action buttons once loading has finished. Edit, share and delete read
	 * _currentWYCIV, which is set only after a gallery item has been tapped. Edit and shop start
	 * another activity and finish this one.
	 */
	public void initButtonsActions()
	{
		  WYCImageButton btnEdit = (WYCImageButton)findViewById(R.id.garage_btn_edit);
	      btnEdit.setOnClickListener(new View.OnClickListener()
	      {
				@Override
				public void onClick(View v)
				{
					viewSelector.selectAll(false);
					ViewSelector.Select(v, true);
					
					WYCDataObject _wycData = (WYCDataObject)_currentWYCIV.getWYCData();
					
					Intent _intent = new Intent();
		            _intent.setClass(WYCGarageActivity.this, EditActivity.class);
		            _intent.putExtra(Consts.ID, _wycData._id);
		            startActivity(_intent); 
		            finish();
				}
		  });
		  	
		  WYCImageButton btnShop = (WYCImageButton)findViewById(R.id.garage_shop);
		  btnShop.setOnClickListener(new View.OnClickListener()
		  {
				@Override
				public void onClick(View v)
				{
					viewSelector.selectAll(false);
					ViewSelector.Select(v, true);
					
					Intent _intent = new Intent();
					_intent.setClass(WYCGarageActivity.this, ShopActivity.class);
	                _intent.putExtra(Consts.Request, Consts.REQUEST_SHOP_TO_GARAGE);
	                startActivity(_intent);  
	                finish();
				}
		  });
		  
		  WYCImageButton btnLikes = (WYCImageButton)findViewById(R.id.garage_update_likes);
		  btnLikes.setOnClickListener(new View.OnClickListener()
		  {
				@Override
				public void onClick(View v)
				{
					viewSelector.selectAll(false);
					ViewSelector.Select(v, true);
					
					// Starts a likes round trip for the current list; the result is handled like
					// the one started on load.
					updateLikes(fbdataList);
				}
		  });
		  
		  WYCImageButton btnShare = (WYCImageButton)findViewById(R.id.garage_btn_share);
		  btnShare.setOnClickListener(new View.OnClickListener()
		  {
				@Override
				public void onClick(View v)
				{
					viewSelector.selectAll(false);
					ViewSelector.Select(v, true);
					
					// Sharing asks for confirmation first. Cancelling clears the button highlight,
					// and setCancelable(false) means the dialog can only be closed through one of
					// its two buttons.
					AlertDialog.Builder builder = new AlertDialog.Builder(WYCGarageActivity.this);
	        		builder.setMessage(R.string.share_message);
	        		builder.setPositiveButton(getString(R.string.share_message_share), new DialogInterface.OnClickListener()
					{
	        			public void onClick(DialogInterface dialog, int id)
	        			{
	        				if(ApplicationHelper.CheckInternetConnection(WYCGarageActivity.this))
	        				{
	        					WYCDataObject wycData = (WYCDataObject)_currentWYCIV.getWYCData();
	        					FBActivity.StartSharing(wycData, WYCGarageActivity.this);
	        				}
	        				else
	        				{
	        					Util.showAlert(WYCGarageActivity.this, getString(R.string.system_warning),
	        							getString(R.string.system_message_check_internet_connection));
	        				}
	        			}			
					});
					builder.setNegativeButton(getString(R.string.system_cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
							viewSelector.selectAll(false);
						}
					});
					builder.setCancelable(false);
					builder.create().show();
				}
		  });
		  
		  WYCImageButton btnDelete = (WYCImageButton)findViewById(R.id.garage_delete);
		  btnDelete.setOnClickListener(new View.OnClickListener()
		  {
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(WYCGarageActivity.this);
					builder.setMessage(R.string.edit_delete_message);
					builder.setPositiveButton(getString(R.string.system_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// Only an entry with a positive id is deleted. Its files and its database
							// row are removed, and it leaves the likes list. Its likes move from
							// currentLikes to deletedLikes, so they still count once toward the total.
							WYCDataObject _wycData = (WYCDataObject)_currentWYCIV.getWYCData();
							if(_wycData != null && _wycData._id > 0)
			    			{
			    				File file = new File(_wycData._paintDataFilePath);
			    				file.delete();
			    				file = new File(_wycData._screenshotFilePath);
			    				file.delete();
			    				// a template entry has no picture file
			    				if(_wycData._pictureFilePath != null)
			    				{
			    					file = new File(_wycData._pictureFilePath);
			    					file.delete();
			    				}
			    				db.deleteWYCView(_wycData._id);
			    				// Leaving the loop right after remove matters, because continuing
			    				// a for-each over a list after removing from it throws
			    				// ConcurrentModificationException.
			    				for(GarageData.FBData fbData : fbdataList)
			    					if(fbData.id == _wycData._id)
			    					{
			    						fbdataList.remove(fbData);
			    						break;
			    					}
			    				MainDataObject _mainData = StaticDBData.getMainDataObject(db, ViewHelper.getIMEICrypt(WYCGarageActivity.this.getContentResolver()));
			    				// Example: deleting an entry with 6 likes turns currentLikes 20
			    				// into 14 and deletedLikes 3 into 9.
			    				_mainData.currentLikes -= _wycData._likes;
			    				_mainData.deletedLikes += _wycData._likes;
			    				// _mainData is changed in place, and updateMainData is then called
			    				// with only db and the key.
			    				StaticDBData.updateMainData(db, ViewHelper.getIMEICrypt(WYCGarageActivity.this.getContentResolver()));
			    				
			    				if(_previewButtonsLayout.getVisibility() == View.VISIBLE)
			    					_previewButtonsLayout.setVisibility(View.INVISIBLE);
			    				if(_garagePreviewImageView != null)
			    				{
			    					_garagePreviewLayout.removeView(_garagePreviewImageView);
			    					_garagePreviewLayout.removeView(_likesPreviewBtn);
			    					_garagePreviewLayout.setBackgroundColor(Color.TRANSPARENT);
			    					_garagePreviewLayout.setVisibility(View.INVISIBLE);
			    			        _garagePreviewLayout.setClickable(false);
			    					_garagePreviewImageView.setOnClickListener(null);
			    					_garagePreviewImageView = null;
			    				}
			    				// The deleted entry's layout is dropped, and the adapter is set
			    				// again so the gallery rebuilds from the shorter data.
			    				garageAdapter.removeData(_currentAdapterView, _wycData._id);
			    		    	_galleryWidget.setAdapter(garageAdapter);
			    		    	_galleryWidget.setVisibility(View.VISIBLE);
			    		    	_galleryWidget.invalidate();
			    			}
			              	else
			                	Util.showAlert(WYCGarageActivity.this, getString(R.string.system_notification), 
			                							getString(R.string.system_message_error));
						}
					});
					builder.setNegativeButton(getString(R.string.system_no), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
					builder.setCancelable(false);
					builder.create().show();
				}
		  });
		  
		  Button ib = (Button)findViewById(R.id.es_btn_esc);
		  ib.setOnClickListener(new View.OnClickListener()
		  {
				@Override
				public void onClick(View v)
				{
					// Escape closes an open preview and returns to the gallery and its tutorial
					// state; with no preview open it leaves the garage.
					if(_garagePreviewImageView != null && _likesPreviewBtn != null)
	    			{
						_garagePreviewLayout.removeView(_garagePreviewImageView);
						_garagePreviewLayout.removeView(_likesPreviewBtn);
						_garagePreviewLayout.setClickable(false);
						_garagePreviewLayout.setVisibility(View.INVISIBLE);
						_garagePreviewImageView.setOnClickListener(null);
						_garagePreviewImageView = null;
						_previewButtonsLayout.setVisibility(View.INVISIBLE);
						_galleryWidget.setVisibility(View.VISIBLE);
	    				tm.changeStateTo(TutorialManager.GarageIfNoEmptyState);
	    			}
					else
						finish();
				}
		  });
		  
		  helpBtn.setOnClickListener(new View.OnClickListener()
		  {
				  @Override
				  public void onClick(View button)
				  {
					  // The help button works as a toggle: its selected state turns the tutorial
					  // on or off, and commitPreferences saves it on pause.
					  ViewSelector.ToggleSelectedState(button);
					  tm.enable(button.isSelected());
					  _garageRLayout.invalidate();
				  }
		  });
		  
		  // Delete, escape and help are not added, so selectAll does not touch them.
		  viewSelector.addView(btnEdit);
		  viewSelector.addView(btnShop);
		  viewSelector.addView(btnLikes);
		  viewSelector.addView(btnShare);
	}
	
	/**
	 * Handles the two FBActivity answers: RESULT_LIKES carries updated counts, and RESULT_FBID
	 * arrives after a share. Results other than RESULT_OK are ignored.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			WYCDataObject _dataObject;
			Bundle extras = data.getExtras();
			switch(requestCode)
			{
				case Consts.RESULT_LIKES:
				{
					mSpinner = new ProgressDialog(WYCGarageActivity.this);
					mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mSpinner.setMessage(getString(R.string.share_message_updating_likes));
					mSpinner.show();
					// The database writes run on SaveLikesThread under the db lock, while the loop
					// below updates the on-screen bubbles from the same returned list on the main
					// thread.
					SaveLikesThread t = new SaveLikesThread(extras);
					t.start();
					
					_dataObject = null;
					if(_currentWYCIV != null)
						_dataObject = (WYCDataObject)_currentWYCIV.getWYCData();
					ArrayList<GarageData.FBData> allLikes = extras.getParcelableArrayList(Consts.FBData); 
		        	for(GarageData.FBData _fbData : allLikes)
		        	{
		        		// Each returned id is expected to have a bubble in the adapter; the ids
		        		// come from fbdataList, whose entries were built from rows that were added
		        		// to the adapter.
		        		WYCImageButton _likesBtn = garageAdapter.getLikesBtn(_fbData.id);
		        		_likesBtn.setText(String.valueOf(_fbData.likes));
		        		_likesBtn.invalidate();
		        		// The preview bubble is updated only when the open item's id matches the
		        		// returned entry.
		        		if(_likesPreviewBtn != null && _dataObject != null && _dataObject._id == _fbData.id)
		        		{
		        			_likesPreviewBtn.setText(String.valueOf(_fbData.likes));
		        			_likesPreviewBtn.invalidate();
		        		}
		        	}
				}
				break;
				
			    case Consts.RESULT_FBID:
			    {
			    	// The newly shared entry starts at zero likes and joins fbdataList, so the
			    	// next refresh includes it.
			    	_dataObject = FBActivity.UpdateDataAfterSharing(extras, db);
			    	_currentWYCIV.setWYCData(_dataObject);
        			fbdataList.add(new GarageData.FBData(_dataObject._id, _dataObject._fbid, _dataObject._likes));
        			if(_likesPreviewBtn != null)
        			{
        				_likesPreviewBtn.setText("0");
        				_likesPreviewBtn.invalidate();
        			}
        			garageAdapter.getLikesBtn(_dataObject._id).setText("0");
        			// The rating prompt is offered only while this preference flag is still false.
        			if(!appPreferences.getBoolean(Consts.PREF_APPRATER_SHAREFIRST_PROMT, false))
        				AppRater.ShowRateDialog(this, appPreferences, Consts.PREF_APPRATER_SHAREFIRST_PROMT, null);
        			
        			Util.showAlert(WYCGarageActivity.this, getString(R.string.system_notification), 
				        	getString(R.string.share_message_photo_uploaded));
			    }
			    break;
			}
		}
	}
	
	/**
	 * Writes the returned like counts to the database off the main thread. It holds the db lock so
	 * onStop cannot close the database in the middle of the writes, then tells the main thread to
	 * clear the highlights and hide the spinner.
	 */
	private class SaveLikesThread extends Thread
	{
		private Bundle extras;
		
		public SaveLikesThread(Bundle extras)
		{
			this.extras = extras;
		}
		
		@Override
		public void run()
		{
			synchronized(db)
			{
				reinitLikes(extras);
			}
        	handler.sendEmptyMessage(0);
		}
		
		/**
		 * Built with the thread object in onActivityResult, which runs on the main thread, so this
		 * handler runs there and not on the worker.
		 */
		private Handler handler = new Handler()
		{
			@Override
		    public void handleMessage(Message msg)
	        {
				// a garage closed while the likes were saved has nothing left to update
				if(viewSelector == null)
					return;
				viewSelector.selectAll(false);
				mSpinner.dismiss();
	        }
		};
	}
	
	/**
	 * Replaces fbdataList with the returned list and rewrites each entry's stored blob with its
	 * new like count. currentLikes becomes the sum, for example 5, 4 and 7 give 16. When
	 * getAllAvailableLikes reaches 15 or more, the tutorial moves to Garage15Likes. It runs on
	 * SaveLikesThread with the db lock held.
	 */
	public void reinitLikes(Bundle extras)
	{
		fbdataList = extras.getParcelableArrayList(Consts.FBData);
        int allLikes = 0;
        for(GarageData.FBData fbData : fbdataList)
        {
        	// Each row is read, given its new count, serialized again and written back by the same
        	// id.
        	WYRViewsCursor _wycViewCursor = db.getWYCView(fbData.id);
	    	final WYCDataObject _dataObject = (WYCDataObject)DataHelper.deserializeObject(_wycViewCursor.getData(), null);
	    	_dataObject._likes = fbData.likes;
	    	_wycViewCursor.close();
	    	byte[] serializedData = DataHelper.serializeObject(_dataObject, null);
	    	db.updateWYCView(fbData.id, serializedData);
	    	allLikes += _dataObject._likes;
        }
        // data is changed in place, and updateMainData is then called with only db and the key.
        MainDataObject data = StaticDBData.getMainDataObject(db, ViewHelper.getIMEICrypt(WYCGarageActivity.this.getContentResolver()));
	    data.currentLikes = allLikes;
	    if(data.getAllAvailableLikes() >= 15)
	    	tm.changeStateTo(TutorialManager.Garage15Likes);
	    StaticDBData.updateMainData(db, ViewHelper.getIMEICrypt(WYCGarageActivity.this.getContentResolver()));
	}
	
	/**
	 * Saves whether help is on and then lets the tutorial update; it runs on every pause.
	 */
	public void commitPreferences()
	{
		SharedPreferences.Editor editor = appPreferences.edit();
        editor.putBoolean(Consts.PREF_GARAGE_IS_HELP_BTN_ON, helpBtn.isSelected());
        editor.commit();
        if(tm != null)
        	tm.update();
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// onStop closes db; a closed helper opens the database again when it is next used.
		if(db == null)
			db = new DatabaseHelper(this);
		// Clears any button highlight left from before the activity was paused.
		viewSelector.selectAll(false);
	}
	
	@Override
    public void onPause()
	{
		super.onPause();
		commitPreferences();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Closing under the db lock makes close wait for a running initGallery or reinitLikes to
		// finish.
		synchronized(db)
		{
			db.close();
		}
		System.gc();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the views, listeners and tutorial held by this activity once the framework's
		// own teardown has run.
		destroy();
		System.gc();
	}
}
