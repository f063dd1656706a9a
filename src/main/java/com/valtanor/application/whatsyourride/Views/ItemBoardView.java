/*
 * Shows a horizontal strip of item views inside a sliding bottom panel. The constructor inflates
 * the board as a full-size child, finds the panel and its handle button in the host activity, and
 * swaps the handle's image on panel open and close. While an arrow button is held, a
 * self-reposting runnable on the handler scrolls the strip 10 px per pass and updates the arrow
 * images; release or cancel removes it. updateData replaces the strip's contents, show and hide
 * animate the panel, and destroy stops scrolling and drops references.
 */
package com.valtanor.application.whatsyourride.Views;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Widgets.CustomSlider;
import com.valtanor.application.whatsyourride.Widgets.OnOffScrollView;

import java.util.List;

public class ItemBoardView extends RelativeLayout 
{
	
	View itemBoard;
    CustomSlider _panelInst;
 	OnOffScrollView _hScrollView;
 	LinearLayout _scrollContent;
 	Button _slideHandleButton;
 	ImageButton ibLeft, ibRight;
 	
 	RectF _boundingRect = new RectF();
 	
	public ItemBoardView(Activity context)
	{
		super(context);
	       
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	    itemBoard = inflater.inflate(R.layout.item_board     , null);
		this.addView(itemBoard, new RelativeLayout.LayoutParams(
				  RelativeLayout.LayoutParams.MATCH_PARENT, 
				  RelativeLayout.LayoutParams.MATCH_PARENT));
	        
	    // The panel and handle are looked up in the activity, not in this view, so the activity's
	    // content must already contain them.
	    _panelInst = (CustomSlider) context.findViewById(R.id.bottomPanel);
	     
     	// These two live in the inflated board, so they are found from this view.
     	_hScrollView = (OnOffScrollView)findViewById(R.id.ib_hscrollview);		
		_scrollContent = (LinearLayout) findViewById(R.id.ib_innerscrolllayout);
		_slideHandleButton = (Button)context.findViewById(R.id.slideHandleButton); 

		_panelInst.setOnDrawerOpenListener(new CustomSlider.OnDrawerOpenListener() {
			public void onDrawerOpened()
			{
				_slideHandleButton.setBackgroundResource(R.drawable.ib_btn_popdown);
			}
         });
		
		
		_panelInst.setOnDrawerCloseListener(new CustomSlider.OnDrawerCloseListener() {
			public void onDrawerClosed()
			{
				_slideHandleButton.setBackgroundResource(R.drawable.ib_btn_popup);
			}
        });	
        
        ibLeft = (ImageButton)this.findViewById(R.id.ib_btn_left);
        // Removing the runnable before posting keeps one copy running even after repeated downs.
        // Returning false leaves the button's own press handling in place.
        ibLeft.setOnTouchListener(new OnTouchListener() {
			
			@Override //scroll to left
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
			    if(action == MotionEvent.ACTION_DOWN) {
					mHandler.removeCallbacks(_updateScrollToRight);
					mHandler.postAtTime(_updateScrollToRight, SystemClock.uptimeMillis());    	  			    	
				}				    
				 else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				 {
					mHandler.removeCallbacks(_updateScrollToRight);	
				 }
				return false;
			}
		});    
        
        ibRight = (ImageButton)this.findViewById(R.id.ib_btn_right); 
        // The right arrow does the same with the opposite runnable.
        ibRight.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
			    if(action == MotionEvent.ACTION_DOWN) {					
			    	mHandler.removeCallbacks(_updateScrollToLeft);
			    	mHandler.postAtTime(_updateScrollToLeft, SystemClock.uptimeMillis());  	
			    }
			    else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			    {
			    	mHandler.removeCallbacks(_updateScrollToLeft);
			    }
				return false;			
			
			}
        });  	
   }

	public void destroy() {
		// a held arrow's scroll stops with the board
		mHandler.removeCallbacksAndMessages(null);
		// Callbacks are removed first so a pending run cannot reach the scroll view after it is
		// nulled.
		_hScrollView = null;
		_scrollContent = null;
		_slideHandleButton = null;
		_panelInst.setOnDrawerOpenListener(null);
		_panelInst.setOnDrawerCloseListener(null);
		_panelInst = null;			
		_boundingRect = null;		
		this.setOnClickListener(null);
		this.setOnTouchListener(null);
		this.removeView(itemBoard);				
	}
	
	/**
	 * Field initializers run before the constructor body, so the listeners and runnables always
	 * find this handler set.
	 */
	private Handler mHandler = new Handler();
    
	// Reposts itself while the left button is held, scrolling the item list
	private Runnable _updateScrollToRight = new Runnable() {
	    public void run() {
            // Reposted for immediate rerun, so this scrolls about 10 px per main-loop pass until
            // ACTION_UP or ACTION_CANCEL removes it.
            mHandler.postAtTime(this,SystemClock.uptimeMillis());
            // A negative x scrolls the content back toward its start.
            _hScrollView.scrollBy(-10, 0);
            // When the scroll view reports no change, the left arrow is greyed out; otherwise the
            // right arrow is restored.
            if (!_hScrollView.isScrollChanged())
            {
            	ibLeft.setImageResource(R.drawable.ib_btn_left_off);
        	}
            else
            {
            	ibRight.setImageResource(R.drawable.ib_btn_right);
        	}
	    }
	};    
	
	
	// Reposts itself while the right button is held, scrolling the item list
    private Runnable _updateScrollToLeft = new Runnable() {
	    public void run() {            		
            // This mirrors the left runnable: it moves +10 px per pass and greys the right arrow
            // when the scroll view reports no change.
            mHandler.postAtTime(this,SystemClock.uptimeMillis());
            _hScrollView.scrollBy(10, 0);
            if (!_hScrollView.isScrollChanged())
            {
            	ibRight.setImageResource(R.drawable.ib_btn_right_off);
        	}
            else
            {
            	ibLeft.setImageResource(R.drawable.ib_btn_left);
        	}
	    }
	};
	
	public void scrollToLeft()
	{
		// This jumps to the start and sets the arrows to match, with left off and right on.
		_hScrollView.fullScroll(View.FOCUS_LEFT);
		ibLeft.setImageResource(R.drawable.ib_btn_left_off);
		ibRight.setImageResource(R.drawable.ib_btn_right);
	}
	
	public void setBoundingRect(int left,int top, int right, int bottom)
	{
		// The bounds are stored as floats in the single RectF that getBoundingRect returns, so
		// holders of that object see later updates.
		_boundingRect.set(left, top, right, bottom);
	}
	
	public OnOffScrollView getScrollView()
	{
		return _hScrollView;
	}

	public RectF getBoundingRect()
	{
		return _boundingRect;
	}
	
	public void updateData(List<View> listView)
	{
		// A null list keeps the current items. A non-null list replaces them all, and an empty one
		// clears the strip. addView throws if an item still has another parent.
		if ( listView != null ){
			_scrollContent.removeAllViews();
			for (View item : listView)
			{	
				_scrollContent.addView(item);
			}		
		}
		_scrollContent.invalidate();
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
	    super.dispatchDraw(canvas);	    
	}

	public void show(){
		// The panel animates only from the opposite state, so repeated show or hide calls do
		// nothing.
		if(!_panelInst.isOpened()){
			_panelInst.animateOpen();
		}
	}
	
	public void hide(){
		if(_panelInst.isOpened()){
			_panelInst.animateClose();
		}
	}	
	
	public boolean isPanelOpened(){
		return _panelInst.isOpened();
	}	
}
