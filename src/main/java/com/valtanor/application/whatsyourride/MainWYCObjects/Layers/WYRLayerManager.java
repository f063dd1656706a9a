/*
 * Owns editable layers keyed by edit type and drawable layers keyed by draw type. Both sit in
 * TreeMaps, so iteration, and therefore drawing order, follows the enum keys' natural order. An
 * object joins the editable layer named by its own editable type and the drawable layer the caller
 * chooses, and both layers must exist for the add to happen. getLayerE() without an argument
 * returns the layer chosen by setActiveLayer. destroy clears the objects, then the layers, then
 * nulls every reference, so the manager cannot be used afterward.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Layers;

import android.graphics.Canvas;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Views.WYCView;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Manager of Layers.
 *
 */
public class WYRLayerManager {


    public interface OnViewPreparedListener
    {
        public void OnViewPrepared(int measureWidth, int measureHeight);
    }

    OnViewPreparedListener _onViewPreparedListener;

    public void setOnViewPreparedListener(OnViewPreparedListener listener){
        _onViewPreparedListener = listener;
    }

    /**
     * Calls the listener directly, so setOnViewPreparedListener must run first.
     */
    public void prepareView(int measureWidth,int measureHeight){
        _onViewPreparedListener.OnViewPrepared(measureWidth,measureHeight);
    }

    Map<WYCDrawableLayerType, WYRDrawableLayer> _drawableLayers; //< drawable layers by type.
    Map<WYCEditableLayerType, WYREditableLayer> _editableLayers; //< editable layers.

    WYCEditableLayerType _selectedEditableLayer;

    WYCView _mainView;

    public WYRLayerManager(WYCView view)
    {
        _mainView = view;
        _drawableLayers = new TreeMap<WYCDrawableLayerType, WYRDrawableLayer>();
        _editableLayers = new TreeMap<WYCEditableLayerType, WYREditableLayer>();
        // getLayerE() without an argument yields null until setActiveLayer names a layer that
        // exists, unless a NOT_DEFINED layer was added.
        _selectedEditableLayer = WYCEditableLayerType.NOT_DEFINED;
    }

    public void setParentEditableLayer(WYCEditableLayerType src,WYCEditableLayerType parent){
        // Both types must already have layers added; the parent also records the source layer as
        // its child.
        _editableLayers.get(src).setParentEditableLayer(_editableLayers.get(parent));
    }

    public void setWorkspaceImage(WYCDecoratedObject workspaceImage, int width, int height) {
        // Only stores the view size on the object's editable layer and redraws; the object itself
        // is not added here.
        _editableLayers.get(workspaceImage.getWYCEditableType()).prepareViewsMeasure(width,height);
        _mainView.invalidate();
    }

    public WYREditableLayer getLayerE(WYCEditableLayerType type){
        return _editableLayers.get(type);
    }

    public WYRDrawableLayer getLayerD(WYCDrawableLayerType type){
        return _drawableLayers.get(type);
    }

    public WYREditableLayer getLayerE() {
        return getLayerE(_selectedEditableLayer);
    }

    /**
     * Add object to proper layers.
     */
    public void addWYCObject(WYCDecoratedObject obj, WYCDrawableLayerType layer,int x, int y){

        // Only the WYC_OBJECTS and FRAME targets mark the view as changed, and this happens even
        // if the add below is skipped.
        if(layer==WYCDrawableLayerType.WYC_OBJECTS || layer==WYCDrawableLayerType.FRAME){
            _mainView.setViewChanged(true);
        }

        WYREditableLayer editableLayer =_editableLayers.get(obj.getWYCEditableType());
        WYRDrawableLayer drawableLayer = _drawableLayers.get(layer);
        // If either layer is missing, the object is silently not added to either one.
        if(editableLayer!=null && drawableLayer!=null) {
            editableLayer.addObject(obj, x, y);
            drawableLayer.addObject(obj);
        }
    }


    /**
     * Add object to proper layers.
     * All another objects are removed.
     */
    public void addWYCObjectSingle(WYCDecoratedObject obj, WYCDrawableLayerType layer,int x, int y){

        if(layer==WYCDrawableLayerType.WYC_OBJECTS || layer==WYCDrawableLayerType.FRAME ){
            _mainView.setViewChanged(true);
        }

        WYREditableLayer editableLayer =_editableLayers.get(obj.getWYCEditableType());
        WYRDrawableLayer drawableLayer = _drawableLayers.get(layer);
        if(editableLayer!=null && drawableLayer!=null) {
            // The editable layer only detaches listeners, and the drawable layer's removeAll then
            // destroys its objects before the new object is added to both.
            editableLayer.resetObjects();
            drawableLayer.removeAll();
            editableLayer.addObject(obj,x ,y);
            drawableLayer.addObject(obj);
        }
    }

    /**
     * Remove from layers and destroy
     */
    public void removeWYCObject(WYCDecoratedObject obj){

        WYREditableLayer editableLayer =getLayerE(obj.getWYCEditableType());
        // Uses the object's own drawable type, so this finds the right layer only when that type
        // matches the layer the object was added to.
        WYRDrawableLayer drawableLayer = getLayerD(obj.getWYCDrawableType());

        // Listeners go first so that destroying the object cannot reorder the lists, and then the
        // object leaves both layers.
        obj.removeOnStateListeners();

        //Destroy object
        obj.destroy();

        editableLayer.deleteObject(obj);
        drawableLayer.deleteObject(obj);
        //Recover as much as possible
        System.gc();
    }

    /**
     * Remove all objects from all layers.
     */
    public void removeAllWYCObject(){

        // Editable layers are reset before the drawable layers destroy their objects.
        Iterator iterator = _editableLayers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pairs = (Map.Entry)iterator.next();
            WYREditableLayer l = (WYREditableLayer) pairs.getValue();
            l.resetObjects();
        }

        iterator = _drawableLayers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pairs = (Map.Entry)iterator.next();
            WYRDrawableLayer l = (WYRDrawableLayer) pairs.getValue();
            l.removeAll();
        }

        ViewHelper.setLastSelectedObject(null);

        System.gc();
    }

    public WYCDecoratedObject unselectAllObjects()
    {
        for(Map.Entry<WYCEditableLayerType, WYREditableLayer> entry: _editableLayers.entrySet())
        {
            WYREditableLayer l = entry.getValue();
            l.unSelectObjects();
        }
        // Unselecting does not clear the global last-selected object, so that object is what gets
        // returned.
        return ViewHelper.getLastSelectedObject();
    }

    public WYCDecoratedObject selectAllObjects()
    {
        WYCDecoratedObject temp = null;
        for(Map.Entry<WYCEditableLayerType, WYREditableLayer> entry: _editableLayers.entrySet())
        {
            WYREditableLayer l = entry.getValue();
            // Ends with the last-listed object of the last layer in key order that has any
            // objects, or null if every layer is empty.
            WYCDecoratedObject temp2 = l.selectObjects();
            if(temp2!=null) temp=temp2;
        }
        return temp;
    }

    public void addDrawableLayer(WYCDrawableLayerType type)
    {
        // Replaces any existing layer of this type without destroying its objects.
        _drawableLayers.put(type, new WYRDrawableLayer());
    }

    public void addEditableLayer(WYCEditableLayerType type)
    {
        _editableLayers.put(type, new WYREditableLayer(type));
    }

    public void removeAllLayers()
    {
        for(Map.Entry<WYCEditableLayerType, WYREditableLayer> entry: _editableLayers.entrySet())
        {
            WYREditableLayer l = entry.getValue();
            // Only editable layers have a destroy call; drawable layers are dropped, so their
            // objects should be removed first, as destroy does.
            l.destroy();
        }
        _editableLayers.clear();
        _drawableLayers.clear();
    }

    public void setActiveLayer(WYCEditableLayerType layer) {
        _selectedEditableLayer = layer;
    }

    /**
     * Draw drawablelayers
     */
    public void drawLayers(Canvas canvas)
    {
        // Later key types draw over earlier ones, and each layer skips its dynamic objects.
        for(Map.Entry<WYCDrawableLayerType, WYRDrawableLayer> entry: _drawableLayers.entrySet()) {
            WYRDrawableLayer l = entry.getValue();
            l.draw(canvas);
        }

    }

    public void drawLayersNonFiltered(Canvas canvas)
    {
        for(Map.Entry<WYCDrawableLayerType, WYRDrawableLayer> entry: _drawableLayers.entrySet()) {
            WYRDrawableLayer l = entry.getValue();
            // WORKSPACE and PAINT are drawn unfiltered and including dynamic objects; other layers
            // draw as in drawLayers.
            if(entry.getKey() == WYCDrawableLayerType.WORKSPACE || entry.getKey() == WYCDrawableLayerType.PAINT)
                l.drawNonFiltered(canvas);
            else
                l.draw(canvas);
        }
    }

    public void destroy() {
        // Objects must be cleared before the layers, because removeAllLayers drops the maps that
        // removeAllWYCObject walks.
        removeAllWYCObject();
        removeAllLayers();
        _selectedEditableLayer = null;
        _onViewPreparedListener = null;
        _drawableLayers = null;
        _editableLayers = null;
        _mainView = null;
    }
}
