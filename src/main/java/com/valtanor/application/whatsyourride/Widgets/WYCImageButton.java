/*
 * A button that keeps its label within the width it measures. onMeasure first measures with the
 * text removed to get that width, then puts the text back. shrinkToFit then lowers the text size
 * in 10px steps until the text bounds fit between the paddings or the size is no longer positive.
 */
package com.valtanor.application.whatsyourride.Widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.valtanor.application.whatsyourride.fsm.FsmState;

public class WYCImageButton extends Button {

	 /**
	  * Set through attacheState. The gallery adapter clears it with null in destroy.
	  */
	 FsmState _attachedState;
	 
	 CharSequence tempText = "";
	 boolean textOptimized = false;
	 public int originalWidth;

	 public WYCImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	 }

	 public WYCImageButton(Context context) {
			super(context);
			
	}
	 
	 public void attacheState(FsmState state){
		_attachedState = state;  
	 }
	 
	 public FsmState getAttachedState(){
		return _attachedState;  
	 }
	 
	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	  if(!textOptimized)
	  {
	   tempText = getText();//用tempText来存储文本内容
	   setText("");//清空文本内容
	   textOptimized = true;
	  }
	  else if(textOptimized && getText() == "" && tempText != "")
	  {
	   originalWidth = getMeasuredWidth();
	   textOptimized = true;
	   setText(tempText);//把文本内容还回去
	   shrinkToFit(originalWidth, tempText.toString());//然后把你要显示的文字传进去，获取一个
	   //比original小的文字大小（字体）
	  }
	 }
	 

	 Rect rect = new Rect();
	 protected void shrinkToFit(int btnWidth, String text){
	  TextPaint tp = getPaint();
	  tp.getTextBounds(text, 0, text.length(), rect);
	  // For example, a btnWidth of 220 with paddings of 10 leaves 200, so a 240px-wide label drops
	  // from 40px to 30px and is measured again.
	  float txtWidth = rect.width();
	  float size = this.getTextSize();
	  if(txtWidth > (btnWidth - getPaddingLeft() - getPaddingRight()) && size > 0)
	  {
	   this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 10);//缩小字体大小
	   shrinkToFit(btnWidth, text);
	  }
	 }
    
    
}
