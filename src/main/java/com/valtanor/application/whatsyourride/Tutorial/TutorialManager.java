/*
 * Runs the app's help overlay as a state machine. Each tutorial step is a TutorialState made by
 * addState with a message resource, and switching steps shows or hides one shared help window
 * whose text is drawn in a single WebView. The manager owns the inflated window, the help button
 * and the default shared preferences, which each step reads to decide whether it still shows.
 * enable and disable park the machine in DisableState and remember the active step so it can be
 * resumed.
 */
package com.valtanor.application.whatsyourride.Tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.fsm.Fsm;
import com.valtanor.application.whatsyourride.fsm.FsmState;

public class TutorialManager extends Fsm
{	
	/**
	 * These names are state keys and also the shared-preference keys under which each step's
	 * enabled flag is stored.
	 */
	public static String MainMenuFirstState = "MainMenuFirstState";
	public static String EditFirstState = "EditFirstState";
	public static String EditThreeClicksState = "EditThreeClicksState";
	public static String EditCarFirstState = "EditCarFirstState";
	public static String EditRimsFirstState = "EditRimsFirstState";
	public static String EditDecalsFirstState = "EditDecalsFirstState";
	public static String EditOtherFirstState = "EditOtherFirstState";
	public static String EditFramesFirstState = "EditFramesFirstState";
	public static String EditPaintFirstState = "EditPaintFirstState";
	public static String EditPaintNextState = "EditPaintNextState";
	public static String EditAdjustmentsFirstState = "EditAdjustmentsFirstState";
	public static String EditAdjustmentsNextState = "EditAdjustmentsNextState";
	public static String EditShopFirstState = "EditShopFirstState";
	public static String EditShareFirstState = "EditShareFirstState";
	public static String EditSaveFirstState = "EditSaveFirstState";
	public static String GarageFirstState = "GarageFirstState";
	public static String GarageIfNoEmptyState = "GarageIfNoEmptyState";
	public static String GaragePicturePreview = "GaragePicturePreview";
	public static String Garage15Likes = "Garage15Likes";
	public static String ShopFirstState = "ShopFirstState";
	
	private View tutorialLayout;
    private LinearLayout helpWindow;
    private WebView tutorialWebView;
    private ImageView helpAvatar;
    private Context context;	
	
	private ImageButton helpBtn;
	
	public TutorialState LastState;
	public DisableTutorailState DisableState;
	
	private SharedPreferences sharedPreferences;
	
	@Override
	public void destroy() {
		super.destroy();
		context = null;
		helpBtn = null;
		helpAvatar.setOnClickListener(null);
	}
	
	/**
	 * Because a root is passed, inflate attaches the help layout to it and returns the root, so
	 * the lookups below search that whole root.
	 */
	public TutorialManager(Context context, ViewGroup alternativeroot, ImageButton helpBtn)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	    tutorialLayout = inflater.inflate(R.layout.helpwindow    , alternativeroot);

	    helpWindow = (LinearLayout)tutorialLayout.findViewById(R.id.helpWindow);
	    tutorialWebView = (WebView)this.tutorialLayout.findViewById(R.id.tutorialWebView);

	    helpAvatar = (ImageView)tutorialLayout.findViewById(R.id.help_avatar_view);
	    ImageView btnEsc = (ImageView)tutorialLayout.findViewById(R.id.help_btn_esc);

		this.context = context;
		this.helpBtn = helpBtn;
		
		// This runs after helpWindow is found, so the window starts hidden.
		show(false);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		LastState = null;
		
		// initialize special disable state
		DisableState = new DisableTutorailState("DisableTutorailState", -1, this);

		// Tapping the avatar or the escape view hides the window, clears the help button and calls
		// enable(false), which clears the enabled flag of the step that was showing.
		helpAvatar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				show(false);
				getHelpBtn().setSelected(false);
				enable(false);
			}
		});

		btnEsc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				show(false);
				getHelpBtn().setSelected(false);
				enable(false);
			}
		});
	}

	public void show(boolean show)
	{
	    if (this.tutorialLayout != null) {
	    	if (show) {
	    		this.helpWindow.setVisibility(View.VISIBLE);
	    	}
	    	else {
	    		this.helpWindow.setVisibility(View.INVISIBLE);
	    	}
	    }
	}
	
	public void disable() {
		changeStateTo(DisableState);		
	}

	@Override
	public void stateChanged(FsmState newState)
	{
		// The old state is exited and the new one entered only when nothing was current or the two
		// differ. Choosing the current state again keeps it without reloading its message.
		if ((currentState == null) || ((currentState != null) && !currentState.equals(newState))) {
			if (currentState != null) { currentState.exit(); }
			newState.enter();
		}
		else if (currentState == null) {
			newState.enter();
		}		
		currentState = newState;
	}
	
	public void addState(String name, int messageId) {
		super.addState(name, new TutorialState(name, messageId, this));
	}
	
	public void enable(boolean enable) {
		
		// The active step is remembered in LastState and replaced by DisableState. If DisableState
		// is already current, the step remembered earlier is kept. Parking here makes the later
		// switch back to LastState a real change.
		if ((getCurrentState() != null) && !(getCurrentState() instanceof DisableTutorailState)) {
			LastState = (TutorialState)getCurrentState();
			changeStateTo(DisableState);
		}
		
		// With no remembered step, enabling leaves the machine where it is.
		if (enable) {
			if (LastState != null) {
				LastState.setEnabled(enable);
				changeStateTo(LastState);
			}
		}
		else {
			// Disabling clears the remembered step's flag and always ends in DisableState.
			if (LastState != null) {
				LastState.setEnabled(enable);
			}
			changeStateTo(DisableState);
		}
	}
	
	public WebView getTutorialWebView() {
		return tutorialWebView;
	}
	
	public ImageButton getHelpBtn() {
		return helpBtn;
	}
	
	public Context getContext() {
		return context;
	}
	
	@Override
	public void update() {
		super.update();
	}
	
	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}
	
	/**
	 * A still-enabled step is shown. Otherwise the next step is entered with its flag already
	 * cleared, so its enter skips the message.
	 */
	public void toggleNextState(String currentStateName, String nextStateName) {
		TutorialState ts = (TutorialState)this.getState(currentStateName);
		if (ts.getEnabled()) {
			this.changeStateTo(currentStateName);
		}
		else {
			ts = (TutorialState)this.getState(nextStateName);
			ts.setEnabled(false);
			this.changeStateTo(nextStateName);
		}		
	}	
}
