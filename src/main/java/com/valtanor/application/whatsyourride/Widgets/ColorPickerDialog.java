/*
 * Shows a color picker with Choose and Cancel buttons and reports the outcome through
 * OnColorChangedListener before dismissing. The listener and the initial color come from the
 * constructor or the setters. Both must be in place before the first show, because onCreate reads
 * the initial color only once and every path calls the listener without a null check.
 */
package com.valtanor.application.whatsyourride.Widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Views.ViewHelper;

public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private OnColorChangedListener mListener;
    private int mInitialColor;
    LinearLayout colorPickerLayout;
    ColorPickerView cpv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Picks made directly in the ColorPickerView are forwarded and close the dialog, the same
		// as pressing Choose.
		OnColorChangedListener l = new OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				mListener.colorChanged(color);
				dismiss();
			}
		};
		setContentView(R.layout.color_picker_dialog);
		
	    cpv = (ColorPickerView)findViewById(R.id.colorPickerView);
	    cpv.setColor(mInitialColor);
	    cpv.setOnColorChangedListener(l);

		Typeface tf = ViewHelper.CreateMainMenuFont(getContext().getAssets());

		colorPickerLayout = (LinearLayout)findViewById(R.id.colorPickerLayout);
		
		Button btnChoose = new Button(getContext());
		btnChoose.setBackgroundResource(R.drawable.color_btn_choose);
		btnChoose.setText(R.string.edit_colordialog_choose);
		btnChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.colorChanged(cpv.getColor());
				dismiss();
			}
		});

		Button btnCancel = new Button(getContext());
		btnCancel.setBackgroundResource(R.drawable.color_btn_cancel);
		btnCancel.setText(R.string.system_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel resets the view before reporting, so the listener gets whatever color the
				// view holds after setInitialColor, not the last one picked.
				cpv.setInitialColor();
				mListener.colorChanged(cpv.getColor());
				dismiss();
			}
		});

		// If the selector cannot be loaded, the exception is ignored and cl stays null.
		ColorStateList cl = null;
		try
		{
			XmlResourceParser xpp = getContext().getResources().getXml(R.color.color_mainmenu_selector);
			cl = ColorStateList.createFromXml(getContext().getResources(), xpp);
			xpp.close();
		}
		catch (Exception e){}

		// Buttons are appended in call order, so Choose comes before Cancel.
		addButton(btnChoose, tf, cl);
		addButton(btnCancel, tf, cl);
	}

	@Override
	public void show()
	{
		// super.show() must come first, because on the first show it runs onCreate, which creates
		// cpv.
		super.show();
		cpv.update();
	}
	
	public void addButton(Button btn, Typeface tf, ColorStateList cl)
	{
		btn.setTypeface(tf);
		btn.setTextSize(20);
		btn.setTextColor(cl);
		colorPickerLayout.addView(btn, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
	}

    public ColorPickerDialog(Context context) {
        super(context, R.style.ColorDialog);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
    	mListener = listener;
    }
    
    public void setInitialColor(int color) {
    	mInitialColor = color;
    }

    public ColorPickerDialog(Context context, OnColorChangedListener listener,
            int initialColor) {
        super(context);

        mListener = listener;
        mInitialColor = initialColor;
    }
}
