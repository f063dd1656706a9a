/*
 * Colour dialog that edits a private copy of a Paint through a hue picker and a saturation/value
 * picker, and returns the copy only on accept. A hue change is pushed into the saturation/value
 * picker. Both kinds of change update the copy and the accept button's text colour. Cancel just
 * dismisses and leaves the caller's paint alone.
 */
package com.valtanor.application.whatsyourride.Widgets.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Views.ViewHelper;

public class PickerDialog extends Dialog implements DialogInterface.OnShowListener {

	private final Paint mPaint;
	private Picker.OnColorChangedListener mListener;
	Button acceptButton;

	public PickerDialog(Context context, Picker.OnColorChangedListener listener, Paint initialPaint) {
		super(context, R.style.ColorDialog);
		mListener = listener;
		// Copied so that picker changes do not touch the caller's paint; the accept button hands
		// this same copy to the listener.
		mPaint = new Paint(initialPaint);
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		// Runs after onCreate has styled the buttons, so the accept text shows the current colour
		// instead of the selector colours set there.
		acceptButton.setTextColor(mPaint.getColor());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker);
		setOnShowListener(this);

		final Picker satValPicker = (Picker) findViewById(R.id.satval_picker);
		Picker.OnColorChangedListener satValLstr = new Picker.OnColorChangedListener() {
			@Override
			public void colorChanged(Paint paint) {
				acceptButton.setTextColor(paint.getColor());
				mPaint.setColor(paint.getColor());
			}
		};
		satValPicker.setOnColorChangedListener(satValLstr);
		// Seeds each picker with the starting colour.
		satValPicker.setColor(mPaint.getColor());


		Picker huePicker = (Picker) findViewById(R.id.hue_picker);
		Picker.OnColorChangedListener hueLstr = new Picker.OnColorChangedListener() {
			@Override
			public void colorChanged(Paint paint) {
				satValPicker.setColor(paint.getColor());
				acceptButton.setTextColor(paint.getColor());
				mPaint.setColor(paint.getColor());
			}
		};
		huePicker.setOnColorChangedListener(hueLstr);
		huePicker.setColor(mPaint.getColor());

		acceptButton = (Button) findViewById(R.id.picker_button_accept);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives mPaint itself rather than a new copy.
				mListener.colorChanged(mPaint);
				dismiss();
			}
		});

		Button cancelButton = (Button) findViewById(R.id.picker_button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        // Loads the button text colour selector from an XML colour resource; any exception is
        // ignored and leaves cl null.
        ColorStateList cl = null;
        try
        {
	    	XmlResourceParser xpp = getContext().getResources().getXml(R.color.color_mainmenu_selector);			
	    	cl = ColorStateList.createFromXml(getContext().getResources(), xpp);
	    	xpp.close();
        } catch (Exception ex)
        {
        	
        }
    	Typeface tf = ViewHelper.CreateMainMenuFont(getContext().getAssets());
    	
    	acceptButton.setText(R.string.edit_colordialog_choose);
    	acceptButton.setTypeface(tf);
    	// With no unit given, 20 is in scaled pixels (sp).
    	acceptButton.setTextSize(20);
    	acceptButton.setTextColor(cl);

    	cancelButton.setText(R.string.system_cancel);
    	cancelButton.setTypeface(tf);
    	cancelButton.setTextSize(20);
    	cancelButton.setTextColor(cl);
	}
}
