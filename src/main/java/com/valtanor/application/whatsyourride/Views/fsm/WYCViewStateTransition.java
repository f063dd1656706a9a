/*
 * Drives the editor's mode switching. The constructor finds ten toolbar buttons, gives them one
 * shared click listener, creates one state object per mode and attaches each state to its button.
 * Clicking a button either toggles the item board panel for the current mode or switches mode;
 * after a switch, stateChanged points the view's active layer, item board content and touch
 * listener at the new state. The mode states live in static fields, so every instance shares them
 * and destroy() tears them all down together. Save and shop have no panel and rerun enter() when
 * their selected button is clicked again.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.WYCView;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

public class WYCViewStateTransition
{
    /**
     * Created by the constructor when simpleView is false and reset to null by destroy(). Because
     * they are static, the states from the most recently constructed instance replace any earlier
     * ones.
     */
    public static WYCViewState NORMAL_WYCVIEW = null;
    public static WYCViewState CAR_WYCVIEW = null;
    public static WYCViewState RIMS_WYCVIEW = null;
    public static WYCViewState DECALS_WYCVIEW = null;
    public static WYCViewState OTHERS_WYCVIEW = null;
    public static WYCViewState FRAMES_WYCVIEW = null;
    public static WYCViewState PAINT_WYCVIEW = null;
    public static WYCViewState ADJUSTMENTS_WYCVIEW = null;
    public static WYCViewState SHOP_WYCVIEW = null;
    public static WYCViewState SHARE_WYCVIEW = null;
    public static WYCViewState SAVE_WYCVIEW = null;

    private WYCViewState _state;
    private WYCView _WYRViewInstance;
    private Activity _context;
    private Resources _resources;
    private TutorialManager _tm;

    WYRImageButton cd_btn1, cd_btn2, cd_btn3, cd_btn4, cd_btn5;
    WYRImageButton sd_btn1, sd_btn2, sd_btn3, sd_btn4, sd_btn5;
    /**
     * The button currently shown as selected. The click listener deselects it when another button
     * is picked, and it stays null until the first click.
     */
    public WYRImageButton _lastSelectedWYRButton;

    /**
     * Handles three cases, chosen by button selection and panel state. Re-clicking the selected
     * button hides an open panel, or reopens a closed one and reselects the layer's objects; in
     * save and shop it reruns enter() instead. Clicking an unselected button switches mode. For
     * example, with car selected, clicking rims marks rims, clears object selection, switches to
     * RIMS_WYCVIEW, shows the panel, enters the state and then deselects car.
     */
    View.OnClickListener _wycOnClickChangeStateListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View button)
        {
            WYRImageButton btn = (WYRImageButton) button;
            if (btn.isSelected() && _WYRViewInstance.getItemBoardView().isPanelOpened())
            {
                if ((getState() == SAVE_WYCVIEW) || (getState() == SHOP_WYCVIEW))
                    getState().enter();
                else
                    _WYRViewInstance.getItemBoardView().hide();
            }
            else if (btn.isSelected() && !_WYRViewInstance.getItemBoardView().isPanelOpened())
            {
                if ((getState() == SAVE_WYCVIEW) || (getState() == SHOP_WYCVIEW))
                    getState().enter();
                else
                {
                    _WYRViewInstance.getItemBoardView().show();
                    _WYRViewInstance.getLayerManager().getLayerE().selectObjects();
                }
            }
            else if (!btn.isSelected())
            {
                btn.setSelected(true);
                _WYRViewInstance.getLayerManager().unselectAllObjects();
                // The switch happens before enter(), so enter sees the new state as current.
                // ShopWYCViewState's enter calls exit() on getState(), which at that point is the
                // shop state itself.
                _WYRViewInstance.changeStateTo((WYCViewState) btn.getAttachedState());
                // Save and shop have no panel.
                if ((getState() != SAVE_WYCVIEW) && (getState() != SHOP_WYCVIEW))
                    _WYRViewInstance.getItemBoardView().show();

                _WYRViewInstance.getItemBoardView().scrollToLeft();
                getState().enter();

                // disable last button
                if (_lastSelectedWYRButton != null && _lastSelectedWYRButton != btn)
                    _lastSelectedWYRButton.setSelected(false);
                _lastSelectedWYRButton = btn; // store last button
            }

            // Redraws the view after any of the three branches.
            _WYRViewInstance.invalidate();
        }
    };

    /**
     * Tears down every static mode state, including any another instance shares, then detaches
     * each found button's state and click listener so a later click runs nothing. The null checks
     * let this work after a simpleView construction, where the buttons are never looked up.
     */
    public void destroy()
    {
        _state = null;
        _WYRViewInstance = null;
        _context = null;
        _resources = null;
        _lastSelectedWYRButton = null;
        _wycOnClickChangeStateListener = null;
        _tm = null;

        if (NORMAL_WYCVIEW != null)
            NORMAL_WYCVIEW.destroy();
        NORMAL_WYCVIEW = null;

        if (CAR_WYCVIEW != null)
            CAR_WYCVIEW.destroy();
        CAR_WYCVIEW = null;

        if (RIMS_WYCVIEW != null)
            RIMS_WYCVIEW.destroy();
        RIMS_WYCVIEW = null;

        if (DECALS_WYCVIEW != null)
            DECALS_WYCVIEW.destroy();
        DECALS_WYCVIEW = null;

        if (OTHERS_WYCVIEW != null)
            OTHERS_WYCVIEW.destroy();
        OTHERS_WYCVIEW = null;

        if (FRAMES_WYCVIEW != null)
            FRAMES_WYCVIEW.destroy();
        FRAMES_WYCVIEW = null;

        if (PAINT_WYCVIEW != null)
            PAINT_WYCVIEW.destroy();
        PAINT_WYCVIEW = null;

        if (ADJUSTMENTS_WYCVIEW != null)
            ADJUSTMENTS_WYCVIEW.destroy();
        ADJUSTMENTS_WYCVIEW = null;

        if (SHOP_WYCVIEW != null)
            SHOP_WYCVIEW.destroy();
        SHOP_WYCVIEW = null;

        if (SHARE_WYCVIEW != null)
            SHARE_WYCVIEW.destroy();
        SHARE_WYCVIEW = null;

        if (SAVE_WYCVIEW != null)
            SAVE_WYCVIEW.destroy();
        SAVE_WYCVIEW = null;

        if (cd_btn1 != null)
        {
            cd_btn1.attacheState(null);
            cd_btn1.setOnClickListener(null);
        }
        if (cd_btn2 != null)
        {
            cd_btn2.attacheState(null);
            cd_btn2.setOnClickListener(null);
        }
        if (cd_btn3 != null)
        {
            cd_btn3.attacheState(null);
            cd_btn3.setOnClickListener(null);
        }
        if (cd_btn4 != null)
        {
            cd_btn4.attacheState(null);
            cd_btn4.setOnClickListener(null);
        }
        if (cd_btn5 != null)
        {
            cd_btn5.attacheState(null);
            cd_btn5.setOnClickListener(null);
        }
        if (sd_btn1 != null)
        {
            sd_btn1.attacheState(null);
            sd_btn1.setOnClickListener(null);
        }
        if (sd_btn2 != null)
        {
            sd_btn2.attacheState(null);
            sd_btn2.setOnClickListener(null);
        }
        if (sd_btn3 != null)
        {
            sd_btn3.attacheState(null);
            sd_btn3.setOnClickListener(null);
        }
        if (sd_btn4 != null)
        {
            sd_btn4.attacheState(null);
            sd_btn4.setOnClickListener(null);
        }
        if (sd_btn5 != null)
        {
            sd_btn5.attacheState(null);
            sd_btn5.setOnClickListener(null);
        }
        cd_btn1 = null;
        cd_btn2 = null;
        cd_btn3 = null;
        cd_btn4 = null;
        cd_btn5 = null;
        sd_btn1 = null;
        sd_btn2 = null;
        sd_btn3 = null;
        sd_btn4 = null;
        sd_btn5 = null;
    }

    /**
     * Context, resources and tutorial manager are stored before any state is built, because state
     * constructors read them through the getters; for example, ShareWYCViewState builds its
     * buttons with getContext() and getResources().
     */
    public WYCViewStateTransition(WYCView instance, Activity context, Resources res, boolean simpleView, TutorialManager tm)
    {
        _WYRViewInstance = instance;
        _context = context;
        // NORMAL_WYCVIEW is read here before this call creates it, so this holds null or a
        // previous instance's state. The assignment at the end is the one that counts.
        _state = NORMAL_WYCVIEW;
        _resources = res;
        _tm = tm;

        // With simpleView true, no buttons, listeners or states are set up, so _state ends as
        // whatever NORMAL_WYCVIEW already held: null unless an earlier instance created it.
        if (!simpleView)
        {
            // Each id must resolve to a WYRImageButton in the activity's current layout. A missing
            // id yields null, and the setOnClickListener calls below then throw.
            cd_btn1 = (WYRImageButton) getContext().findViewById(R.id.cd_btn_1_car);
            cd_btn2 = (WYRImageButton) getContext().findViewById(R.id.cd_btn_2_rim);
            cd_btn3 = (WYRImageButton) getContext().findViewById(R.id.cd_btn_3_fire);
            cd_btn4 = (WYRImageButton) getContext().findViewById(R.id.cd_btn_4_struc);
            cd_btn5 = (WYRImageButton) getContext().findViewById(R.id.cd_btn_5_frames);
            sd_btn1 = (WYRImageButton) getContext().findViewById(R.id.sd_btn_1_brush);
            sd_btn2 = (WYRImageButton) getContext().findViewById(R.id.sd_btn_2_adjustments);
            sd_btn3 = (WYRImageButton) getContext().findViewById(R.id.sd_btn_3_shop);
            sd_btn4 = (WYRImageButton) getContext().findViewById(R.id.sd_btn_4_f);
            sd_btn5 = (WYRImageButton) getContext().findViewById(R.id.sd_btn_5_save);
            cd_btn1.setOnClickListener(_wycOnClickChangeStateListener);
            cd_btn2.setOnClickListener(_wycOnClickChangeStateListener);
            cd_btn3.setOnClickListener(_wycOnClickChangeStateListener);
            cd_btn4.setOnClickListener(_wycOnClickChangeStateListener);
            cd_btn5.setOnClickListener(_wycOnClickChangeStateListener);
            sd_btn1.setOnClickListener(_wycOnClickChangeStateListener);
            sd_btn2.setOnClickListener(_wycOnClickChangeStateListener);
            sd_btn3.setOnClickListener(_wycOnClickChangeStateListener);
            sd_btn4.setOnClickListener(_wycOnClickChangeStateListener);
            sd_btn5.setOnClickListener(_wycOnClickChangeStateListener);

            // NORMAL_WYCVIEW has no button. Each other state pairs a button with the editable
            // layer it activates and a drawable layer type; ADJUSTMENTS, SHOP, SHARE and SAVE
            // reuse the workspace layers.
            NORMAL_WYCVIEW = new NormalWYCViewState(this, null, WYCEditableLayerType.WORKSPACE_IMAGE, WYCDrawableLayerType.WORKSPACE);
            CAR_WYCVIEW = new CarWYCViewState(this, cd_btn1, WYCEditableLayerType.WORKSPACE_IMAGE, WYCDrawableLayerType.WORKSPACE);
            RIMS_WYCVIEW = new RimsWYCViewState(this, cd_btn2, WYCEditableLayerType.RIMS, WYCDrawableLayerType.WYC_OBJECTS);
            DECALS_WYCVIEW = new DecalsWYCViewState(this, cd_btn3, WYCEditableLayerType.DECALS, WYCDrawableLayerType.WYC_OBJECTS);
            OTHERS_WYCVIEW = new OtherWYCViewState(this, cd_btn4, WYCEditableLayerType.OTHER, WYCDrawableLayerType.WYC_OBJECTS);
            FRAMES_WYCVIEW = new FramesWYCViewState(this, cd_btn5, WYCEditableLayerType.FRAMES, WYCDrawableLayerType.FRAME);
            PAINT_WYCVIEW = new PaintWYCViewState(this, sd_btn1, WYCEditableLayerType.PAINT, WYCDrawableLayerType.PAINT);
            ADJUSTMENTS_WYCVIEW = new AdjustmentsWYCViewState(this, sd_btn2, WYCEditableLayerType.WORKSPACE_IMAGE, WYCDrawableLayerType.WORKSPACE);
            SHOP_WYCVIEW = new ShopWYCViewState(this, sd_btn3, WYCEditableLayerType.WORKSPACE_IMAGE, WYCDrawableLayerType.WORKSPACE);
            SHARE_WYCVIEW = new ShareWYCViewState(this, sd_btn4, WYCEditableLayerType.WORKSPACE_IMAGE, WYCDrawableLayerType.WORKSPACE);
            SAVE_WYCVIEW = new SaveWYCViewState(this, sd_btn5, WYCEditableLayerType.WORKSPACE_IMAGE, WYCDrawableLayerType.WORKSPACE);

            // Attaching states lets the shared listener find the target mode through
            // getAttachedState() without knowing which button was pressed.
            cd_btn1.attacheState(CAR_WYCVIEW);
            cd_btn2.attacheState(RIMS_WYCVIEW);
            cd_btn3.attacheState(DECALS_WYCVIEW);
            cd_btn4.attacheState(OTHERS_WYCVIEW);
            cd_btn5.attacheState(FRAMES_WYCVIEW);
            sd_btn1.attacheState(PAINT_WYCVIEW);
            sd_btn2.attacheState(ADJUSTMENTS_WYCVIEW);
            sd_btn3.attacheState(SHOP_WYCVIEW);
            sd_btn4.attacheState(SHARE_WYCVIEW);
            sd_btn5.attacheState(SAVE_WYCVIEW);
        }

        _state = NORMAL_WYCVIEW;
    }

    public TutorialManager getTm() { return _tm; }

    public WYCView getWYCView() { return _WYRViewInstance; }
    public Activity getContext() { return _context; }
    public Resources getResources() { return _resources; }

    /**
     * Exits the old state and recycles its bitmaps, then initialises the new one, so stateChanged
     * reads content the new state has just set up. A null argument throws at initContent. A null
     * current state, as after a simpleView construction, skips the exit step.
     */
    public void changeStateTo(final WYCViewState objectState)
    {
        if (_state != null)
        {
            _state.exit();
            _state.recycleBitmaps();
        }

        _state = objectState;
        _state.initContent();

        stateChanged();
    }

    public WYCViewState getState() { return _state; }

    /**
     * Pushes the current state into the view: the active layer becomes its editable layer type,
     * the item board shows its content views, and its touch listener replaces the view's. For
     * RIMS_WYCVIEW, the active layer becomes RIMS.
     */
    public void stateChanged()
    {
        _WYRViewInstance.getLayerManager().setActiveLayer(getState().getLayerTypeE());
        _WYRViewInstance.getItemBoardView().updateData(getState().getContent());
        _WYRViewInstance.setOnTouchListener(getState().getOnTouchListener());
    }
}
