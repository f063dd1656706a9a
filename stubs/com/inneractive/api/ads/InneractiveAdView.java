// Stand-in for the Inneractive ad SDK (an outside ad service): a plain view that shows it is an
// ad and tells its listener when it is clicked. No ad is fetched.
package com.inneractive.api.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InneractiveAdView extends TextView
{
	private InneractiveAdEventsListener listener;

	public InneractiveAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 220, 90));
		setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (listener != null)
					listener.onClickAd(InneractiveAdView.this);
			}
		});
	}

	public void setListener(InneractiveAdEventsListener listener)
	{
		this.listener = listener;
	}
}
