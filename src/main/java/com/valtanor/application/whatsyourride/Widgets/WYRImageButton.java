/*
 * Button that carries an attached state object and shrinks its text to fit the width it measures
 * with no text. The first measure pass stashes the text and clears it. A later pass records the
 * text-free width, restores the text and lowers its size step by step.
 */
package com.valtanor.application.whatsyourride.Widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.valtanor.application.whatsyourride.fsm.FsmState;

public class WYRImageButton extends Button {
		public WYRImageButton(Context context) {
		super(context);
	}
	
	public WYRImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	FsmState _attachedState; // the attached state
	
	public void attacheState(FsmState state) {
		_attachedState = state;
	}
	
	public FsmState getAttachedState() {
		return _attachedState;
	}
	
	public int originalWidth;
	
	CharSequence tempText = "";
	
	boolean textOptimized = false;
	
	@Override 
	  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(!textOptimized) {
			tempText = getText();
			setText("");
			textOptimized = true;
		} else if(textOptimized && getText() == "" && tempText != "") {			
			originalWidth = getMeasuredWidth();			
			textOptimized = true;
			setText(tempText);
			shrinkToFit(originalWidth,tempText.toString());
		}
	}
	
	Rect rect = new Rect();	
	protected void shrinkToFit(int btnWidth, String text) {
		TextPaint tp = getPaint();
		tp.getTextBounds(text, 0, text.length(), rect);
		float txtWidth = rect.width();
		
		float size = getTextSize();
		
		// Each step drops the size by 10 px and measures again. For example, text of 220 px
		// against 180 px of room at size 48 tries 38, then 28, and stops once it fits or the size
		// is no longer above zero.
		if (txtWidth > btnWidth - getPaddingLeft() - getPaddingRight() && size > 0f) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 10);
			shrinkToFit(btnWidth, text);
		}
	}
}
