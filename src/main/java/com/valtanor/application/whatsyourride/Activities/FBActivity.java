/*
 * Shows a Facebook login screen that either refreshes like counts for a list of garage entries or
 * uploads one screenshot as a photo, chosen by the request code in the launching intent. onCreate
 * sets up the spinner, buttons and Facebook session through initFBActivity and then branches on
 * that code. For likes, one async "<fbid>/likes" request runs at a time: RequestLikesListener
 * calls startUpdateLikes again until the iterator is empty, and endUpdateLikes returns the list.
 * For a photo, the upload button posts the screenshot as a JPEG, and UploadPhotoListener returns
 * the entry id with the new Facebook object id. Callers launch the screen with StartSharing and
 * store the returned id with UpdateDataAfterSharing.
 */
package com.valtanor.application.whatsyourride.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.valtanor.application.whatsyourride.Application.Help.Consts;
import com.valtanor.application.whatsyourride.Database.DataHelper;
import com.valtanor.application.whatsyourride.Database.DatabaseHelper;
import com.valtanor.application.whatsyourride.Database.Garage.GarageData;
import com.valtanor.application.whatsyourride.Database.WYCDataObject;
import com.valtanor.application.whatsyourride.Database.WYRViewsCursor;
import com.valtanor.application.whatsyourride.Facebook.Listeners.BaseRequestListener;
import com.valtanor.application.whatsyourride.Facebook.LoginButton;
import com.valtanor.application.whatsyourride.Facebook.SDK.AsyncFacebookRunner;
import com.valtanor.application.whatsyourride.Facebook.SDK.Facebook;
import com.valtanor.application.whatsyourride.Facebook.SDK.FacebookError;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.Facebook.SessionEvents;
import com.valtanor.application.whatsyourride.Facebook.SessionStore;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Views.ViewHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBActivity extends Activity 
{	 
	/**
	 * Passed to the Facebook object in initFBActivity, so every request this screen makes runs
	 * under this id.
	 */
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    private Button mUploadButton;
    private ProgressDialog mSpinner;
    private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Permissions requested when the user logs in through the login button set up in
	 * initFBActivity.
	 */
	String[] permissions = new String[] 
	                       {   "user_likes","user_photos","publish_stream",
	        					 "publish_checkins","offline_access","user_photo_video_tags"};
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Android needs window features requested before setContentView is called below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        
        if (APP_ID == null) { Util.showAlert(this, "Warning",
            "Facebook Applicaton ID must be " +
            "specified before running this example: see FBActivity.java");
        }
        
        this.setContentView(R.layout.facebook);
        
        this.overridePendingTransition(R.anim.fade, R.anim.hold);
        
        // Must run before the switch, because both branches use the spinner, the upload button and
        // the Facebook object it creates.
        this.initFBActivity();
        
        Intent intent = this.getIntent();
    	Bundle bundle = intent.getExtras();
    	
    	Button escButton = (Button)this.findViewById(R.id.es_btn_esc);
      	escButton.setOnClickListener(new View.OnClickListener(){   
			public void onClick(View v) 
			{
				finish();
			}});
    	  	
        if(bundle != null)
        {
        	// A code that matches neither case leaves only the login and escape buttons working.
        	switch(bundle.getInt(Consts.Request))
        	{
	        	case Consts.REQUEST_LIKES:
	        	{
	        		fbData = bundle.getParcelableArrayList(Consts.FBData);
	        		
	        		mSpinner.setMessage(getString(R.string.share_message_updating_likes));
	    			mSpinner.show();
	    			
	    			fbDataIterator = fbData.iterator();
	    			
	    			// Starts the one-at-a-time request chain; the spinner stays up until
	    			// endUpdateLikes dismisses it.
	    			startUpdateLikes();
	        	} break;
	        	case Consts.REQUEST_UPLOAD_PHOTO:
	        	{
	        		filePath = bundle.getString(Consts.ScreenshotPath);
	        		id = bundle.getInt(Consts.ID);
	        		
	        		mSpinner.setMessage(getString(R.string.share_message_photo_uploading));
	        		
	        		mUploadButton.setOnClickListener(uploadPhotoOnClick);
	        		// The button shows only when a restored session is still valid; the auth and
	        		// logout listeners change it later.
	        		mUploadButton.setVisibility(mFacebook.isSessionValid() ?
	                        View.VISIBLE :
	                        View.INVISIBLE);
	        	} break;
        	}
        }
    }
    
    /**
     * Set in the photo branch of onCreate and read later by the upload click handler and by
     * UploadPhotoListener when it builds the result.
     */
    private String filePath = "";
    private int id = 0;
    /**
     * Filled from the upload response's object_id before it is returned to the caller.
     */
    private String fbid = "";
    
    Iterator fbDataIterator;
    ArrayList<GarageData.FBData> fbData;
    
    /**
     * The entry whose likes request is in flight; one field is enough because a new request starts
     * only after the previous one completes.
     */
    GarageData.FBData curData;
    
    public void initFBActivity()
    {
    	this.mSpinner = new ProgressDialog(this);
		this.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LoginButton mLoginButton = (LoginButton)this.findViewById(R.id.login);
        this.mUploadButton = (Button)this.findViewById(R.id.uploadButton);
        
        Typeface tf = ViewHelper.CreateMainMenuFont(this.getAssets());
    	mLoginButton.setTypeface(tf);
    	mLoginButton.setTextSize(20);
    	mLoginButton.setTextColor(Color.WHITE);
    	    	
    	this.mUploadButton.setTypeface(tf);
    	this.mUploadButton.setTextSize(20);
    	this.mUploadButton.setTextColor(Color.WHITE);
        
        // Create the Facebook Object using the app id.
        mFacebook = new Facebook(APP_ID);
        // Instantiate the asynrunner object for asynchronous api calls.
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);   
         // restore session if one exists
        SessionStore.restore(mFacebook, this);
        // After a successful login the upload button appears; when logout finishes it is hidden
        // again.
        SessionEvents.addAuthListener(new SampleAuthListener());
        SessionEvents.addLogoutListener(new SampleLogoutListener());
        mLoginButton.init(this, mFacebook, permissions);
    }
    
    public void startUpdateLikes()
    {
    	// Each completed request calls back here, so with entries A and B the steps are request A,
    	// then request B, then endUpdateLikes; an empty list ends at once.
    	if(fbDataIterator.hasNext())
    	{
    		curData = (GarageData.FBData)fbDataIterator.next();
    		mAsyncRunner.request(curData.fbid + "/likes", new RequestLikesListener(this));
    	}
    	else
    	{
    		endUpdateLikes();
    	}
    }
    /**
     * The returned list holds the same entry objects whose likes fields the listener changed in
     * place.
     */
    public void endUpdateLikes()
    {
    	mSpinner.dismiss();
    	
    	Intent intent = new Intent();
    	
    	intent.putParcelableArrayListExtra(Consts.FBData, fbData);
    	
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
    }
    /*---------------------------------------------------------------------INFO-------------------------------------------------------------------*/
    public static void StartSharing(WYCDataObject _wyrData, Activity context)
    {	
    	if(!_wyrData.isValidFbObject())
    	{
    		Intent intent = new Intent();
    		intent.setClass(context, FBActivity.class);
    		
    		intent.putExtra(Consts.Request, Consts.REQUEST_UPLOAD_PHOTO);
    		intent.putExtra(Consts.ScreenshotPath, _wyrData._screenshotFilePath);
    		intent.putExtra(Consts.ID, _wyrData._id);
    		
    		context.startActivityForResult(intent, Consts.RESULT_FBID);
    	}
    	else
    	{
    		Util.showAlert(context, context.getString(R.string.system_notification), context.getString(R.string.share_message_photo_already_shared));   		
    	}
    }
    
    /**
     * Reads the stored view by id, deserializes it, sets the returned Facebook id, serializes it
     * again and writes it back; the cursor is closed once its data is read and before the update.
     */
    public static WYCDataObject UpdateDataAfterSharing(Bundle extras, DatabaseHelper db)
    {
    	String fbid = extras.getString(Consts.FBId);
		
		int id = extras.getInt(Consts.ID);
		
		WYRViewsCursor wycViewCursor = db.getWYCView(id);
		WYCDataObject dataObject = (WYCDataObject)DataHelper.deserializeObject(wycViewCursor.getData(), null);
		
		dataObject._fbid = fbid;
		
		wycViewCursor.close();
		
		byte[] buffer = DataHelper.serializeObject(dataObject, null);
		
		db.updateWYCView(id, buffer);
		
		return dataObject;
    }
    /*---------------------------------------------------------------LISTENERS--------------------------------------------------------------------*/
    View.OnClickListener uploadPhotoOnClick = new View.OnClickListener() {
    	public void onClick(View v) 
    	{      	
    		Bundle params = new Bundle();
    		
    		// The "method" parameter names the API call; the image and caption travel as further
    		// parameters.
    		params.putString("method", "photos.upload");
    		
    		try
    		{
    			// A screenshot that cannot be read or compressed is said so, and nothing is sent.
    			Bitmap b = BitmapFactory.decodeFile(filePath);
    			
    			ByteArrayOutputStream bos = new ByteArrayOutputStream();
    			b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
    			
    			byte[] data = bos.toByteArray();
    			
    			params.putByteArray("picture", data);
    			
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			Util.showAlert(FBActivity.this, getString(R.string.system_warning), getString(R.string.system_message_error));
    			return;
    		}
    		
    		params.putString("caption", getString(R.string.share_fb_message));
    		
    		// The spinner is shown only once the picture bytes are ready; UploadPhotoListener
    		// dismisses it on every path.
    		mSpinner.show();
    		
    		mAsyncRunner.request(null, params, "POST", new UploadPhotoListener(), null);
    	}
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Hands activity results to the Facebook object so that a login started from this screen
        // can finish.
        mFacebook.authorizeCallback(requestCode, resultCode, data);
    }
    /*---------------------------------------------------------------------ONS--------------------------------------------------------------------*/
    
    @Override
    public void onPause() 
    {
        super.onPause();
        System.gc();
    }
    
    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
        System.gc();
    }
    /*---------------------------------------------------------------------INNER------------------------------------------------------------------*/
    public class UploadPhotoListener extends BaseRequestListener 
    {
    	public void onComplete(final String response, final Object state)
    	{
            try 
            {
                Log.d("Facebook-FBActivity", "Response: " + response);
            	
            	JSONObject json = Util.parseJson(response);
            	
                // A response without object_id throws JSONException and takes the error path
                // below.
                fbid = json.getString("object_id");
                
                // On a JSON or Facebook error the catches below close the spinner and the screen
                // with no result.
                mSpinner.dismiss();
    			
    			Intent intent = new Intent();
    			// The caller passes this id and Facebook id to UpdateDataAfterSharing to save the
    			// link on the right stored entry.
    			intent.putExtra(Consts.ID, id);
    			intent.putExtra(Consts.FBId, fbid);
    			
    			setResult(Activity.RESULT_OK, intent);
    			finish();
            } 
            catch (JSONException e) 
            {
                Log.w("Facebook-FBActivity", "JSON Error in response");
                mSpinner.dismiss();
                finish();
            } 
            catch (FacebookError e) 
            {
                Log.w("Facebook-FBActivity", "Facebook Error: " + e.getMessage());
                mSpinner.dismiss();
                finish();
            }
        }
    }
    
    public class RequestLikesListener extends BaseRequestListener 
    {
    	Activity context;
    	
    	public RequestLikesListener(Activity context)
    	{
    		this.context = context;
    		
    	}
        /**
         * Counts the items in the response's "data" array and keeps the larger of that count and
         * the stored value, so a count never drops: stored 5 and 3 returned stays 5, stored 2 and
         * 4 returned becomes 4.
         */
        public void onComplete(final String response, final Object state) 
        {
            try 
            {
                Log.d("Facebook-FBActivity", "Response: " + response);
            	
                JSONObject json = Util.parseJson(response);
                
                JSONArray jsonArray = json.getJSONArray("data");
                
                Log.w("Facebook-FBActivity", jsonArray.toString());
                
                curData.likes = jsonArray.length() > curData.likes ? jsonArray.length() : curData.likes;
                             
            } 
            catch (JSONException e) 
            {
                Log.w("Facebook-FBActivity", "JSON Error in response");
            } 
            catch (FacebookError e) 
            {
                Log.w("Facebook-FBActivity", "Facebook Error: " + e.getMessage());
            }
            
            // Runs after errors as well, so one failed entry is logged and skipped instead of
            // stopping the chain.
            startUpdateLikes();
        }
    }
    
    public class SampleAuthListener implements SessionEvents.AuthListener 
    {
        public void onAuthSucceed() 
        {
            mUploadButton.setVisibility(Button.VISIBLE);
        }
        public void onAuthFail(String error) 
        {
             
        }
    }
    
    public class SampleLogoutListener implements SessionEvents.LogoutListener 
    {
        public void onLogoutBegin() 
        {
             
        }
        
        public void onLogoutFinish() 
        {
            mUploadButton.setVisibility(Button.INVISIBLE);
        }
    }
}
