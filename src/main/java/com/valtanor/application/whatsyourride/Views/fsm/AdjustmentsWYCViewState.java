/*
 * An editing state for adjusting one decorated object on the workspace view. Its mode buttons
 * either switch the current object into a perspective, scale, rotate or move state through
 * toggleState, or put the view into zoom or translate mode on the WORKSPACE_IMAGE layer. A delete
 * button removes the last selected object after confirmation, and a seek bar writes the object's
 * alpha. The touch listener sends down, move and up events to the layer manager according to
 * _mode. _curObj, _mode, _curState, allLayersState and tempObj are shared by the buttons and touch
 * handling, and enter() resets them each time the state is shown.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.valtanor.application.whatsyourride.Advertising.Ad.AdHelper;
import com.valtanor.application.whatsyourride.Application.Help.StaticApplicationHelper;
import com.valtanor.application.whatsyourride.Facebook.SDK.Util;
import com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Objects.WYRObjectsControl;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm.ObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm.ObjectStateTransition;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Tutorial.TutorialManager;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.WYCView;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

public class AdjustmentsWYCViewState extends NormalWYCViewState {

    /**
     * Set to true only by the layers toggle button. While it is true, ACTION_DOWN picks whatever
     * object lies under the finger and makes it current, instead of keeping _curObj.
     */
    boolean allLayersState = false;
    /**
     * Holds the last object state that toggleState actually applied. ACTION_DOWN replays it so
     * that a touch re-enters the chosen edit mode.
     */
    ObjectState _curState;
    WYCDecoratedObject _curObj;
    /**
     * enter() resets this to NONE. While it is NONE, ACTION_DOWN skips all selection logic and
     * ACTION_MOVE matches no case, so touches only start and end a move on the layer.
     */
    AdjMode _mode = AdjMode.NONE;
    SeekBar _transparentBar;

    /**
     * Field initializers run after super(...) returns, so this call already sees the inherited
     * _stateTransition. Every button created in initContent shares this one params object.
     */
    private LinearLayout.LayoutParams _params = getLayoutParamsForButtons(_stateTransition.getResources(), -2, -2);

    /**
     * The progress value is passed straight through as the object's alpha. fromUser is ignored, so
     * the setProgress call in enter() also lands here and writes the object's current alpha back
     * to it.
     */
    SeekBar.OnSeekBarChangeListener _onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(_curObj != null) {
                _curObj.setAlpha(progress);
                _stateTransition.getWYCView().invalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public AdjustmentsWYCViewState(WYCViewStateTransition stateTransition, WYRImageButton btnStateInst, WYCEditableLayerType layerType, WYCDrawableLayerType layerTypeD) {
        super(stateTransition, btnStateInst, layerType, layerTypeD);
        // This runs after all field initializers, so _params and _onSeekBarChangeListener already
        // exist when the buttons and seek bar are built.
        this.initContent(stateTransition);
    }

    @Override
    public void destroy(){
        _curObj = null;
        _transparentBar = null;
        _onSeekBarChangeListener = null;
        _onTouchListener = null;
    }

    public void initContent(WYCViewStateTransition stateTransition) {
        ImageButton togleLayers = new ImageButton(stateTransition.getContext());
        togleLayers.setLayoutParams(_params);
        togleLayers.setBackgroundResource(R.drawable.sd_adjustments_layer_selector);
        togleLayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layer manager picks an object via selectAllObjects, which may return null.
                // That object is made current only when none was current before. If an object is
                // current, it is then forced through toggleState into MOVED_OBJECT, so pressing
                // this button again while the object is in that state drops it back to
                // SELECTED_OBJECT.
                allLayersState = true;
                viewSelector.selectAll(false);
                viewSelector.select(v, true);
                WYCDecoratedObject temp = _stateTransition.getWYCView().getLayerManager().selectAllObjects();
                if(temp != null) {
                	_stateTransition.getWYCView().getLayerManager().getLayerE(temp.getWYCEditableType()).selectObject(temp);
                }
                if(_curObj == null) {
                    _curObj = temp;
                    ViewHelper.setLastSelectedObject(_curObj);
                }
                if(_curObj != null) {
                    toggleState(ObjectStateTransition.MOVED_OBJECT);
                }
                _stateTransition.getWYCView().invalidate();
            }
        });

        ImageButton presicionBtn = new ImageButton(stateTransition.getContext());
        presicionBtn.setLayoutParams(_params);
        presicionBtn.setBackgroundResource(R.drawable.sd_adjustments_presicion_fit_selector);
        presicionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSelector.selectAll(false);
                viewSelector.select(v, true);
                // Each of these three edit buttons leaves all-layers mode and hands its object
                // state to toggleState. That call also sets _mode to EDIT_OBJECT, but only when
                // the state actually changes.
                allLayersState = false;
                toggleState(ObjectStateTransition.PERSPECTIVE_OBJECT);
            }
        });

        ImageButton scaleBtn = new ImageButton(stateTransition.getContext());
        scaleBtn.setLayoutParams(_params);
        scaleBtn.setBackgroundResource(R.drawable.sd_adjustments_scale_selector);
        scaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSelector.selectAll(false);
                viewSelector.select(v, true);
                allLayersState = false;
                toggleState(ObjectStateTransition.SCALED_OBJECT);
            }
        });

        //поворот
        ImageButton rotateBtn = new ImageButton(stateTransition.getContext());
        rotateBtn.setLayoutParams(_params);
        rotateBtn.setBackgroundResource(R.drawable.sd_adjustments_rotation_selector);
        rotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSelector.selectAll(false);
                viewSelector.select(v, true);
                allLayersState = false;
                toggleState(ObjectStateTransition.ROTATED_OBJECT);
            }
        });

        //zoom
        ImageButton zoomBtn = new ImageButton(stateTransition.getContext());
        zoomBtn.setLayoutParams(_params);
        zoomBtn.setBackgroundResource(R.drawable.sd_adjustments_zoom_selector);
        zoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a repeated press a no-op. The current object is returned to
                // plain selection, and the workspace image layer becomes active, so that moves now
                // change the view rather than the object.
                if(_mode != AdjMode.ZOOM) {
                    viewSelector.selectAll(false);
                    viewSelector.select(v, true);
                    if(_curObj != null) {
                        _curObj.changeStateTo(ObjectStateTransition.SELECTED_OBJECT);
                    }
                    _stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
                    allLayersState = false;
                    _mode = AdjMode.ZOOM;
                }
            }
        });

        //move
        ImageButton translateBtn = new ImageButton(stateTransition.getContext());
        translateBtn.setLayoutParams(_params);
        translateBtn.setBackgroundResource(R.drawable.sd_adjustments_translate_selector);
        translateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as zoom, but sets TRANSLATE. The touch handler then turns drags into pan
                // offsets instead of a zoom factor.
                if(_mode != AdjMode.TRANSLATE) {
                    viewSelector.selectAll(false);
                    viewSelector.select(v, true);
                    if(_curObj != null) {
                        _curObj.changeStateTo(ObjectStateTransition.SELECTED_OBJECT);
                    }
                    _stateTransition.getWYCView().getLayerManager().setActiveLayer(WYCEditableLayerType.WORKSPACE_IMAGE);
                    allLayersState = false;
                    _mode = AdjMode.TRANSLATE;
                }
            }
        });

        ImageButton deleteButton = new ImageButton(stateTransition.getContext());
        deleteButton.setLayoutParams(_params);
        deleteButton.setBackgroundResource(R.drawable.sd_adjustments_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WYCDecoratedObject tempObj = ViewHelper.getLastSelectedObject();
                // Only objects of type WYC_OBJECTS or FRAME can be deleted. For any other type, or
                // with nothing selected, the press does nothing.
                if(tempObj != null && (tempObj.getWYCDrawableType() == WYCDrawableLayerType.WYC_OBJECTS || tempObj.getWYCDrawableType() == WYCDrawableLayerType.FRAME)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(_stateTransition.getContext());
                    builder.setMessage(R.string.edit_delete_message);

                    builder.setPositiveButton(_stateTransition.getContext().getString(R.string.system_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The last selected object is read again when the user confirms, so
                            // the removal acts on the selection as it stands at that moment.
                            WYCDecoratedObject tempObj = ViewHelper.getLastSelectedObject();
                            if(tempObj != null) {
                                // _curObj is cleared before the removal, so the seek bar and mode
                                // buttons stop acting on the removed object. The shared
                                // last-selected reference is cleared as well.
                                _curObj = null;
                                _stateTransition.getWYCView().getLayerManager().removeWYCObject(tempObj);
                                _stateTransition.getWYCView().invalidate();
                                ViewHelper.setLastSelectedObject(null);
                                _stateTransition.getWYCView().getLayerManager().unselectAllObjects();
                            }
                        }
                    });
                    builder.setNegativeButton(_stateTransition.getContext().getString(R.string.system_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    // Because the dialog is not cancelable, it closes only through its yes or no
                    // buttons.
                    builder.setCancelable(false);
                    AlertDialog alertNoApplications = builder.create();

                    alertNoApplications.show();
                }
            }
        });

        // The seek bar is created here, and enter() relies on it being non-null when it sets its
        // progress.
        _transparentBar = new SeekBar(_stateTransition.getContext());
        LinearLayout transparentLayout = getTransparentLayout(_onSeekBarChangeListener, _transparentBar);


        //сунем кнопки в панелон
        viewSelector.addView(togleLayers);
        viewSelector.addView(presicionBtn);
        viewSelector.addView(scaleBtn);
        viewSelector.addView(rotateBtn);
        viewSelector.addView(zoomBtn);
        viewSelector.addView(translateBtn);

        //и сунем панельон в контент
        addContent(togleLayers);
        addContent(presicionBtn);
        addContent(scaleBtn);
        addContent(rotateBtn);
        addContent(zoomBtn);
        addContent(translateBtn);

        addContent(deleteButton);
        addContent(transparentLayout);
    }

    //переключатель между состояниями объекта
    void toggleState(ObjectState state) {
        if(_curObj != null) {


            if(_curObj.getObjectState() != state) {
                _curState = state;
                _curObj.changeStateTo(state);
                // The object's editable layer becomes active here, whereas zoom and translate
                // activate WORKSPACE_IMAGE. Which layer is active is what separates object edits
                // from view changes in this state.
                _stateTransition.getWYCView().getLayerManager().setActiveLayer(_curObj.getWYCEditableType());
                _mode = AdjMode.EDIT_OBJECT;
            } else {
                _curObj.changeStateTo(ObjectStateTransition.SELECTED_OBJECT);
            }
        }
        // The redraw happens even when no object is current.
        _stateTransition.getWYCView().invalidate();
    }

    /**
     * The object taken over at the start of the current gesture. ACTION_UP and ACTION_CANCEL clear
     * it, and the single-object branch of ACTION_DOWN uses its null value to know a gesture is
     * fresh.
     */
    WYCDecoratedObject tempObj = null;
    /**
     * _x and _y hold the previous event's coordinates, so each move uses only the delta since the
     * last event. _downX and _downY keep the gesture's start point, which serves as the zoom
     * focus.
     */
    private float _x;
    private float _y;
    float _downX;
    float _downY;



    View.OnTouchListener _onTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int action = event.getAction();

            // В переменные x и y получаем координаты события
            float x = event.getX();
            float y = event.getY();
            WYCView view = _stateTransition.getWYCView();

            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    if(_curObj != null && _mode != AdjMode.NONE) {
                        if(allLayersState) {
                            _stateTransition.getWYCView().getLayerManager().unselectAllObjects();
                            // Picking uses coordinates truncated to int and searches only the
                            // WYC_OBJECTS drawable layer. If nothing is hit, all objects stay
                            // unselected but _curObj keeps its old value.
                            tempObj = WYRObjectsControl.getPicked((int)x, (int)y, _stateTransition.getWYCView().getLayerManager().getLayerD(WYCDrawableLayerType.WYC_OBJECTS).getObjects());
                            if(tempObj != null) {
                                _curObj = tempObj;
                                _stateTransition.getWYCView().getLayerManager().getLayerE(tempObj.getWYCEditableType()).selectObject(tempObj);
                                _stateTransition.getWYCView().getLayerManager().setActiveLayer(tempObj.getWYCEditableType());
                            }
                        }

                        if(tempObj == null && _curObj != null && !allLayersState) {
                            // In zoom and translate mode, the selection is left untouched.
                            // Otherwise the stored edit state is reapplied through toggleState,
                            // with the same toggle rule as a button press.
                            if(_mode == AdjMode.ZOOM || _mode == AdjMode.TRANSLATE) {
                            } else {
                                _stateTransition.getWYCView().getLayerManager().unselectAllObjects();
                                if(_curState != null) {
                                    toggleState(_curState);
                                }
                                tempObj = _curObj;
                            }
                        }
                    }

                    // editObject and moveStart run on every down, whatever the mode and whether or
                    // not an object is current.
                    view.getLayerManager().getLayerE().editObject(x, y);
                    view.getLayerManager().getLayerE().moveStart(x, y);
                    _x = x;
                    _y = y;
                    _downX = x;
                    _downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:


                    switch (_mode) {
                        case EDIT_OBJECT:
                            view.getLayerManager().getLayerE().move(x, _x, y, _y);
                            break;
                        case ZOOM:
                            // The vertical drag is measured as a fraction of the view height, and
                            // the zoom factor is 20 raised to minus that fraction. Dragging up by
                            // a quarter of the height gives dY = -0.25 and a factor of about 2.11.
                            // Dragging down by the same amount gives about 0.47. The focus point
                            // is the normalized down point, so (540, 960) on a 1080x1920 view
                            // becomes (0.5, 0.5).
                            float dY = (y - _y) / v.getHeight();

                            view.getLayerManager().getLayerE().zoom((float)Math.pow(20d, -dY), _downX / v.getWidth(), _downY / v.getHeight());
                            break;
                        case TRANSLATE:
                            // Deltas are normalized by the view size and negated before pan. For
                            // example, dragging right by 108 px on a 1080 px wide view gives dX =
                            // 0.1, so pan receives -0.1.
                            float dX = (x - _x) / v.getWidth();
                            dY = (y - _y) / v.getHeight();

                            view.getLayerManager().getLayerE().pan(-dX, -dY);
                            break;
                    }


                    // The previous point is updated after every move, so zoom and pan each receive
                    // a step-by-step delta rather than the distance from the down point.
                    _x = x;
                    _y = y;
                    break;
                // UP and CANCEL are handled the same way: the layer's move ends and the picked
                // object is forgotten, so the next gesture starts with tempObj null.
                case MotionEvent.ACTION_UP:
                    view.getLayerManager().getLayerE().moveEnd();
                    tempObj = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view.getLayerManager().getLayerE().moveEnd();
                    tempObj = null;
                    break;
            }

            // Перерисовываем с учётом новых координат
            view.invalidate();
            // Returning true consumes every event, including ACTION_DOWN, so Android keeps
            // delivering the rest of the gesture to this listener.
            return true;
        }
    };

    /**
     * EDIT_OBJECT is set only by toggleState, ZOOM and TRANSLATE by their buttons, and NONE by
     * enter().
     */
    public enum AdjMode {
        ZOOM,
        TRANSLATE,
        EDIT_OBJECT,
        NONE
    }

    @Override
    public View.OnTouchListener getOnTouchListener() {
        return _onTouchListener;
    }

    @Override
    public void enter() {
        viewSelector.selectAll(false);
        _curObj = ViewHelper.getLastSelectedObject();
        _mode = AdjMode.NONE;

        if(_curObj != null) {
            _transparentBar.setProgress(_curObj.getAlpha());
            _curObj.changeStateTo(ObjectStateTransition.SELECTED_OBJECT);
        }

        if(_curObj == null || (_curObj.getWYCDrawableType() != WYCDrawableLayerType.WYC_OBJECTS && _curObj.getWYCDrawableType() != WYCDrawableLayerType.FRAME)) {
            Util.showAlert(_stateTransition.getContext(), _stateTransition.getContext().getString(R.string.system_notification), _stateTransition.getContext().getString(R.string.edit_message_no_object_to_adjust));
        }

        _stateTransition.getTm().toggleNextState(TutorialManager.EditAdjustmentsFirstState, TutorialManager.EditAdjustmentsNextState);


        AdHelper.ShowAdDialog(_stateTransition.getContext(), null, StaticApplicationHelper.EventEditMenu3d);
    }
}
