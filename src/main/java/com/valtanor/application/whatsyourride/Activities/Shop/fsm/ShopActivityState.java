/*
 * Ties one state of a finite-state machine to a shop button and a shared image view. Entering
 * notifies the optional listener, then, on the first entry since the last exit, selects the button
 * and shows the state's drawable. It also moves the nested Fsm to its default sub-state and
 * refreshes every sub-state's button label. Exiting deselects the button, recycles the bitmap,
 * clears the entered flag and moves the nested Fsm to the empty state name, so the next enter()
 * runs the full setup again.
 */
package com.valtanor.application.whatsyourride.Activities.Shop.fsm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.valtanor.application.whatsyourride.Widgets.WYCImageButton;
import com.valtanor.application.whatsyourride.fsm.Fsm;
import com.valtanor.application.whatsyourride.fsm.FsmState;

import java.util.Map;

public class ShopActivityState implements FsmState
{
    private WYCImageButton btnState;
    private String name;
    private String defaultSubState;
    private ImageView mainFramesLayout;
    private int resId;
    private int textId;
    private Context context;
    private OnEnterStateListener onEnterStateListener;
    /**
     * Bitmap decoded on the first entry; exit() recycles it and sets it to null.
     */
    Bitmap image;
    /**
     * Holds the sub-states of this state; it is final and created here, so the null checks on it
     * in enter() and exit() always pass.
     */
    private final Fsm fsm = new Fsm();       //a fsm is declared for itself
    /**
     * Set by enter() and cleared by exit(), so calling enter() again before exit() does not decode
     * the image a second time.
     */
    boolean entered = false;

    public interface OnEnterStateListener
    {
        void onEnterState(String stateName);
    }

    /**
     * The button must not be null here, because it is given this state and its label right away.
     */
    public ShopActivityState(Context cont,WYCImageButton _btnState,
                             String _name, String _defaultSubState, ImageView _mainFramesLayout, int _resId,int _textId)
    {
        this.btnState = _btnState;
        this.name = _name;
        this.defaultSubState = _defaultSubState;
        this.mainFramesLayout = _mainFramesLayout;
        this.resId = _resId;
        this.textId = _textId;
        this.context = cont;

        _btnState.attacheState(this);
        _btnState.setText(_textId);
    }

    @Override
    public void update()
    {
        this.btnState.attacheState(this);
    }

    @Override
    public void enter()
    {
        // Fires on every call, before the entered check, so the listener runs even when the state
        // is already entered.
        if (onEnterStateListener != null) {
            onEnterStateListener.onEnterState(this.name);
        }

        if (this.btnState != null) {
            if (!entered) {
                this.btnState.setSelected(true);
                image = BitmapFactory.decodeResource(this.context.getResources(), this.resId);
                mainFramesLayout.setImageBitmap(image);
                entered = true;
                if (this.fsm != null) {
                    this.fsm.update();
                    // The default sub-state name is passed to the inner Fsm, which looks states up
                    // by name.
                    this.fsm.changeStateTo(defaultSubState);

                    Map<String, FsmState> st = this.fsm.getStates();

                    for(Map.Entry<String, FsmState> entry : st.entrySet())
                    {
                        // Every state in the inner Fsm must be a ShopActivityState, or this cast
                        // throws ClassCastException.
                        ShopActivityState h=(ShopActivityState)entry.getValue();
                        h.updateText();
                    }

                }
            }
        }
    }

    public void updateText()
    {
        this.btnState.setText(this.textId);
    }

    @Override
    public void exit()
    {
        if (this.btnState != null)
        {
            this.btnState.setSelected(false);

            if(image!=null)
            {
                image.recycle();
            }
            image=null;

            entered = false;

            if (this.fsm != null) {
                this.fsm.update();
                // Passing the empty name asks the inner Fsm to leave its current sub-state.
                this.fsm.changeStateTo("");
            }
        }

        System.gc();
    }

    public Fsm getInnerFsm()
    {
        return this.fsm;
    }

    public void setOnEnterStateListener(OnEnterStateListener onEnterStateListener) {
        this.onEnterStateListener = onEnterStateListener;
    }

    public String getName() {
        return this.name;
    }
}
