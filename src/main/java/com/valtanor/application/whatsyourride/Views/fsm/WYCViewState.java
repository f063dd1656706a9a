/*
 * The contract every editor mode keeps on top of FsmState: the views it gives the item board, its
 * touch listener, its selector and the editable layer it activates, plus enter, teardown and
 * bitmap recycling.
 */
package com.valtanor.application.whatsyourride.Views.fsm;

import android.view.View;

import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Views.ViewSelector;
import com.valtanor.application.whatsyourride.fsm.FsmState;

import java.util.List;

public interface WYCViewState extends FsmState
{
    void addContent(View v);
    List<View> getContent();
    void initContent();

    View.OnTouchListener getOnTouchListener();
    ViewSelector getSelector();
    WYCEditableLayerType getLayerTypeE();

    void enter();
    void destroy();
    void recycleBitmaps();
}
