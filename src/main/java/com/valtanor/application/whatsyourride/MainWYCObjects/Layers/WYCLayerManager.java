/*
 * Keeps two sorted maps of layers keyed by layer type: editable layers that hold placed,
 * selectable objects, and drawable layers that render them. Each decorated object is filed into
 * one layer of each kind. The editable layer always comes from the object's own editable type,
 * while the drawable layer comes from the caller on add and from the object's drawable type on
 * remove. Layers must be registered with addEditableLayer and addDrawableLayer before objects are
 * added. destroy empties objects, then layers, then nulls every field, so the manager cannot be
 * used afterwards.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Layers;

import android.graphics.Canvas;
import android.view.View;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Views.ViewHelper;

import java.util.Map;
import java.util.TreeMap;

public class WYCLayerManager {

    /**
     * A TreeMap with enum keys iterates in declaration order, so drawLayers paints layers in that
     * order and later ones land on top of earlier ones on the canvas.
     */
    Map<WYCDrawableLayerType, WYCDrawableLayer> _drawableLayers;
    Map<WYCEditableLayerType, WYCEditableLayer> _editableLayers;
    /**
     * Starts as NOT_DEFINED, so getLayerE() returns null until setActiveLayer names a registered
     * type.
     */
    WYCEditableLayerType _selectedEditableLayer;
    View _mainView;
    OnViewPreparedListener _onViewPreparedListener;

    public interface OnViewPreparedListener {
        public void OnViewPrepared(int measureWidth, int measureHeight);
    }

    public void setOnViewPreparedListener(OnViewPreparedListener listener) {
        _onViewPreparedListener = listener;
    }

    /**
     * Needs setOnViewPreparedListener to have been called first, otherwise this throws
     * NullPointerException.
     */
    public void prepareView(int measureWidth, int measureHeight) {
        _onViewPreparedListener.OnViewPrepared(measureWidth, measureHeight);
    }

    public WYCLayerManager(View v) {
        _mainView = v;
        _drawableLayers = new TreeMap<WYCDrawableLayerType, WYCDrawableLayer>();
        _editableLayers = new TreeMap<WYCEditableLayerType, WYCEditableLayer>();
        _selectedEditableLayer = WYCEditableLayerType.NOT_DEFINED;
    }

    public void setParentEditableLayer(WYCEditableLayerType src, WYCEditableLayerType parent) {
        // src must be registered or this throws; an unregistered parent hands null to the layer.
        _editableLayers.get(src).setParentEditableLayer(_editableLayers.get(parent));
    }

    public void setWorkspaceImage(WYCDecoratedObject workspaceImage, int width, int height) {
        // Only the editable layer matching the image's type is re-measured; invalidate then
        // schedules a redraw of the main view.
        _editableLayers.get(workspaceImage.getWYCEditableType()).prepareViewsMeasure(width, height);
        _mainView.invalidate();
    }

    public WYCEditableLayer getLayerE(WYCEditableLayerType t) {
        return _editableLayers.get(t);
    }

    public WYCDrawableLayer getLayerD(WYCDrawableLayerType t) {
        return _drawableLayers.get(t);
    }

    public WYCEditableLayer getLayerE() {
        return getLayerE(_selectedEditableLayer);
    }

    /**
     * If either layer is not registered, the object is silently dropped rather than half-added.
     */
    public void addWYCObject(WYCDecoratedObject o, WYCDrawableLayerType drawableType, int x, int y) {
        WYCEditableLayer editableLayer = _editableLayers.get(o.getWYCEditableType());
        WYCDrawableLayer drawableLayer = _drawableLayers.get(drawableType);
        if (editableLayer != null && drawableLayer != null) {
            editableLayer.addObject(o, x, y);
            drawableLayer.addObject(o);
        }
    }

    /**
     * Clears the two target layers first, so the object ends up as the only one in each; other
     * layers keep their contents.
     */
    public void addWYCObjectSingle(WYCDecoratedObject o, WYCDrawableLayerType drawableType, int x, int y) {
        WYCEditableLayer editableLayer = _editableLayers.get(o.getWYCEditableType());
        WYCDrawableLayer drawableLayer = _drawableLayers.get(drawableType);
        if (editableLayer != null && drawableLayer != null) {
            editableLayer.resetObjects();
            drawableLayer.removeAll();
            editableLayer.addObject(o, x, y);
            drawableLayer.addObject(o);
        }
    }

    /**
     * The drawable layer is looked up from the object's own drawable type, so it must match the
     * type used when adding. Listeners are detached and the object destroyed before it leaves the
     * layers. An unregistered type throws NullPointerException here.
     */
    public void removeWYCObject(WYCDecoratedObject o) {
        WYCEditableLayer editableLayer = getLayerE(o.getWYCEditableType());
        WYCDrawableLayer drawableLayer = getLayerD(o.getWYCDrawableType());
        o.removeOnStateListeners();
        o.destroy();
        editableLayer.deleteObject(o);
        drawableLayer.deleteObject(o);
        System.gc();
    }

    public void removeAllWYCObject() {
        for (Map.Entry<WYCEditableLayerType, WYCEditableLayer> entry : _editableLayers.entrySet()) {
            WYCEditableLayer l = entry.getValue();
            l.resetObjects();
        }
        for (Map.Entry<WYCDrawableLayerType, WYCDrawableLayer> entry : _drawableLayers.entrySet()) {
            WYCDrawableLayer l = entry.getValue();
            l.removeAll();
        }
        // Drops the helper's reference so it does not keep pointing at a removed object.
        ViewHelper.setLastSelectedObject(null);
        System.gc();
    }

    public WYCDecoratedObject unselectAllObjects() {
        for (Map.Entry<WYCEditableLayerType, WYCEditableLayer> entry : _editableLayers.entrySet()) {
            WYCEditableLayer l = entry.getValue();
            l.unSelectObjects();
        }
        // The return value is whatever the helper last recorded, not something computed by the
        // loop.
        return ViewHelper.getLastSelectedObject();
    }

    /**
     * Returns the non-null result from the last layer in key order that gave one, or null if none
     * did.
     */
    public WYCDecoratedObject selectAllObjects() {
        WYCDecoratedObject ret = null;
        for (Map.Entry<WYCEditableLayerType, WYCEditableLayer> entry : _editableLayers.entrySet()) {
            WYCEditableLayer l = entry.getValue();
            WYCDecoratedObject temp = l.selectObjects();
            if (temp != null) {
                ret = temp;
            }
        }
        return ret;
    }

    public void addDrawableLayer(WYCDrawableLayerType type) {
        _drawableLayers.put(type, new WYCDrawableLayer());
    }

    public void addEditableLayer(WYCEditableLayerType type) {
        _editableLayers.put(type, new WYCEditableLayer(type));
    }

    /**
     * Only editable layers get destroy(); drawable layers are just dropped, so objects should be
     * removed first, as destroy() does.
     */
    public void removeAllLayers() {
        for (Map.Entry<WYCEditableLayerType, WYCEditableLayer> entry : _editableLayers.entrySet()) {
            WYCEditableLayer l = entry.getValue();
            l.destroy();
        }
        _editableLayers.clear();
        _drawableLayers.clear();
    }

    public void setActiveLayer(WYCEditableLayerType layerType) {
        _selectedEditableLayer = layerType;
    }

    public void drawLayers(Canvas canvas) {
        for (Map.Entry<WYCDrawableLayerType, WYCDrawableLayer> entry : _drawableLayers.entrySet()) {
            WYCDrawableLayer l = entry.getValue();
            l.draw(canvas);
        }
    }

    public void drawLayersNonFiltered(Canvas canvas) {
        for (Map.Entry<WYCDrawableLayerType, WYCDrawableLayer> entry : _drawableLayers.entrySet()) {
            WYCDrawableLayer l = entry.getValue();
            // WORKSPACE and PAINT are drawn unfiltered; every other layer draws the same as in
            // drawLayers.
            if (entry.getKey() == WYCDrawableLayerType.WORKSPACE || entry.getKey() == WYCDrawableLayerType.PAINT)
                l.drawNonFiltered(canvas);
            else
                l.draw(canvas);
        }
    }

    /**
     * Order matters: objects are removed while the maps still exist, and only then are the maps
     * nulled.
     */
    public void destroy() {
        removeAllWYCObject();
        removeAllLayers();
        _selectedEditableLayer = null;
        _onViewPreparedListener = null;
        _drawableLayers = null;
        _editableLayers = null;
        _mainView = null;
    }
}
