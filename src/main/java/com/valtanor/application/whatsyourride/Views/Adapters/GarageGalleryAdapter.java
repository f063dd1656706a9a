/*
 * Backs a gallery of garage entries whose views the caller builds. Each item is registered through
 * the two addData overloads, which must be called in the same order so that a data object, its
 * layout and its image share one index. Like buttons are looked up by the data object's id.
 * getView binds screenshots lazily, in blocks of eight plus three items of lead-in, and scales
 * each one to a fraction of the display. destroy drops every held reference.
 */
package com.valtanor.application.whatsyourride.Views.Adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtanor.application.whatsyourride.Database.WYCDataObject;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Widgets.WYCImageButton;
import com.valtanor.application.whatsyourride.Widgets.WYCImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarageGalleryAdapter extends BaseAdapter {

	   /**
	    * Resource id read from the first GarageGallery styled attribute, or 0 when the theme does
	    * not set it.
	    */
	   int mGalleryItemBackground;
	   private Context context;
	   
	   private List<RelativeLayout> _views = new ArrayList<RelativeLayout>();
	   private Map<Integer, WYCImageButton> _buttonsById = new HashMap<Integer, WYCImageButton>();
	   private List<WYCDataObject> _wycObjects = new ArrayList<WYCDataObject>();
	   private List<WYCImageView> _images = new ArrayList<WYCImageView>();
	   
	   /**
	    * Exclusive end of the last bound block. Positions from initializedCur - 11 up to it count
	    * as bound. It starts at 0, so the first request always binds.
	    */
	   int initializedCur = 0;
	   final int val = 8;
	   
	  
	   public GarageGalleryAdapter(Context ctx) {
		   context = ctx;
		   TypedArray attr = ctx.obtainStyledAttributes(R.styleable.GarageGallery);
	       mGalleryItemBackground = attr.getResourceId(0, 0);
	       attr.recycle();
	       System.gc();
	   }
	   
	   public void destroy() {
		   context = null;
		   for (int i = 0; i < _views.size(); i++){
				((ViewGroup)_views.get(i)).removeAllViews();
				_views.set(i, null);
			}
		   _views.clear();
			
			
		   	for (Map.Entry<Integer, WYCImageButton> entry : _buttonsById.entrySet()) {
		   		entry.getValue().attacheState(null);
		   		entry.setValue(null);
		    }
		   	_buttonsById.clear();
			
		    for (int i = 0; i < _wycObjects.size(); i++){
				_wycObjects.set(i, null);
			}
		    _wycObjects.clear();
		    
		    for (int i = 0; i < _images.size(); i++){
		    	(_images.get(i)).destroy();
		    	(_images.get(i)).setImageBitmap(null);
				_images.set(i, null);
			}
		    _images.clear();
	   }
	   
	   public void addData(WYCDataObject o){
		   _wycObjects.add(o);
	   }
	   
	   /**
	    * Must be paired with addData(WYCDataObject) so that bindItem finds the matching data
	    * object at the same position. A repeated id replaces the earlier button in the map.
	    */
	   public void addData(RelativeLayout parent, WYCImageView iv, int id, WYCImageButton btn){
		   _views.add(parent);
		   _images.add(iv);
		   _buttonsById.put(id, btn);
	   }
	   
	   /**
	    * Removes the item from every list at its index, so the indices keep matching.
	    */
	   public void removeData(View v, int id){
		   int index = _views.indexOf(v);
		   _views.remove(index);
		   _images.remove(index);
		   _wycObjects.remove(index);
		   _buttonsById.remove(id);
	   }
	   
	   
	    @Override
	    public int getCount() {
	        return _views.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// convertView is ignored: every item returns its prebuilt layout once initViews has
	    	// made sure its image is bound.
	    	initViews(position);
	    	return _views.get(position);
	    }

	   

	    public WYCImageButton getLikesBtn(int id){
	    	return _buttonsById.get(id);
	    }
	    

	    // Binds the block of items around the requested position when it leaves the initialized range
	    public void initViews(int position){
	    	// After row 1 is bound, initializedCur is 19, so positions 8 to 18 return here.
	    	if (position < initializedCur && position >= initializedCur - val - 3)
	    		return;
	    	
	    	int row = position / val - 0;
	    	
	    	ViewHelper.recycleBitmaps();
	    	System.gc();
	    	// For row 0, startVal is clamped to 3 so the loop's three-item lead-in starts at 0,
	    	// not at a negative index. For example, position 10 gives row 1, startVal 8 and endVal
	    	// min(19, count), so items 5 to 18 are bound.
	    	int startVal = (row * val) > 3 ? (row * val) : 3;
	    	int endVal = (row + 1) * val + 3 < _views.size() ? ((row + 1) * val + 3) : _views.size(); 

	    	for (int x = startVal - 3; x < endVal; x++)
	    		bindItem(x);
	    	initializedCur = (row + 1) * val + 3;
	    	
	    }
	    
	    public void bindItem(int position){
	    	
	    	WYCDataObject dataObject = _wycObjects.get(position);
	    	ImageView iv = _images.get(position);
	    	Bitmap ivBmp2 = adjustImageView(dataObject._screenshotFilePath, iv, 0.63f);
	    	ViewHelper.addBitmap(ivBmp2);
	    	
	    	WYCImageButton likesBtn = getLikesBtn(dataObject._id);
	    	RelativeLayout.LayoutParams llikesBtnLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	
			likesBtn.setLayoutParams(llikesBtnLP);
			// The left margin places the button at the scaled image's right edge, minus the
			// configured margin converted by ViewHelper.PxlsToDensity. The top margin is 10,
			// converted the same way.
			llikesBtnLP.setMargins(
					ivBmp2.getWidth() - ViewHelper.PxlsToDensity(this.context.getResources()
									.getInteger(R.integer.garage_likesview_margin_left), this.context.getResources()), 
					ViewHelper.PxlsToDensity(10, this.context.getResources()),
					0, 0);
	    }
	    
		   
		public Bitmap adjustImageView(String screenshot, ImageView iv, float hKoeff){
			Bitmap ivBmp = BitmapFactory.decodeFile(screenshot);
			// A file that cannot be decoded yields a blank 150x150 bitmap, so there is always a
			// source to scale.
			ivBmp = (ivBmp == null) ? Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565) : ivBmp;
			RectF rectF = new RectF(0, 0, ivBmp.getWidth(), ivBmp.getHeight());
			int bmpWidth = ivBmp.getWidth();
		    int bmpHeight = ivBmp.getHeight();
		    float workWidth = ((float)ViewHelper.getDisplay(this.context).getWidth()) * hKoeff;
		    float workHeight = ((float)ViewHelper.getDisplay(this.context).getHeight()) * hKoeff;
		    float dw = workWidth / (float)bmpWidth;
	    	float dh = workHeight / (float)bmpHeight;
	    	float dtemp;
	    	// The three branches pick the smaller of dw and dh, so the image fits the work area
	    	// without distortion.
	    	if (dw < dh)
	    		dtemp = dw;
	    	else if(dw > dh)
	    		dtemp = dh;
	    	else
	    		dtemp = dw;
	    Matrix m = new Matrix();
	    		m.setScale(dtemp, dtemp);
	    		// When width is the limiting side, the image is shifted down to centre it. For
	    		// example, a 630x378 work area and an 800x200 screenshot give a 630x157.5 image
	    		// moved down by 110.25.
	    		if (dw < dh)
	    			m.postTranslate(0, (workHeight - (float)bmpHeight * dw)/2);
	    		m.mapRect(rectF);
	    		
		    		
		    	// The output always has the full work height but only the scaled width.
		    	Bitmap ivBmp2 = Bitmap.createBitmap((int)rectF.width(), (int)workHeight, Bitmap.Config.RGB_565);
				Canvas c = new Canvas(ivBmp2);
				c.drawBitmap(ivBmp, m, new Paint(Paint.FILTER_BITMAP_FLAG));
	    		// Only ivBmp2 stays in use once the source is recycled, and bindItem registers it.
	    		ivBmp.recycle();
		    		iv.setImageBitmap(ivBmp2);
		    		iv.setAdjustViewBounds(true);
			    	iv.setScaleType(ImageView.ScaleType.MATRIX);
		    	return ivBmp2;
		}
	}
