package com.valtanor.application.whatsyourride.MainWYCObjects.Layers;

import android.graphics.Canvas;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.fsm.OnStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Warstwa do rysowania.
 * Przechowuje listę rysowanych elementów.
 */
public class WYRDrawableLayer {

    public final List<WYCDecoratedObject> _objects = new ArrayList<WYCDecoratedObject>(); //< objects for drawing.
    public int objectsRefsCount = 0; //References for objects counter.
    protected int _alpha = 100; //Transparency factor. Not used for now.
    boolean _isFilterBitmap = true; //Whether bitmap filtering is currently enabled.

    /**
     * Each added object gets a listener that moves it to the end of the list on any state change,
     * so it is drawn last and appears on top.
     */
    public void addObject(WYCDecoratedObject obj)
    {
        _objects.add(obj);
        objectsRefsCount++;
        obj.addOnStateListener(new OnStateListener() {
            @Override
            public void onStateChanged(WYCDecoratedObject object) {
                _objects.remove(object);//Change object location in a table.
                _objects.add(object);
            }
        });
    }

    /**
     * The cast holds only because the list is always built as an ArrayList; this returns the live
     * list, not a copy.
     */
    public ArrayList<WYCDecoratedObject> getObjects() {
        return (ArrayList<WYCDecoratedObject>)_objects;
    }

    public void deleteObject(WYCDecoratedObject obj)
    {
        _objects.remove(obj);
        objectsRefsCount--;
    }

    /**
     * Remove all objects and free resources.
     */
    public void removeAll()
    {
        // Entries are nulled after destroy so that the list holds no reference when it is cleared
        // below.
        for(int i=0;i<_objects.size();i++)
        {
            _objects.get(i).destroy();
            _objects.set(i,null);
        }
        _objects.removeAll(_objects);
        objectsRefsCount=0;
        System.gc();
    }

    /**
     * Draw non-dynamic objects on a layer with bitmap filtering.
     */
    public void draw(Canvas canvas){
        // Filtering is switched back on per object only after a non-filtered pass; dynamic objects
        // are skipped here.
        for (WYCDecoratedObject obj: _objects) {
            if(!_isFilterBitmap)
                obj.getPaint().setFilterBitmap(true);

            if(!obj.isDynamic())
                obj.draw(canvas);
        }
        _isFilterBitmap=true;
    }

    /**
     * Draw all objects without bitmap filtering.
     */
    public void drawNonFiltered(Canvas canvas)
    {
        // Unlike draw, this draws dynamic objects too.
        for (WYCDecoratedObject obj: _objects) {
            if(_isFilterBitmap)
                obj.getPaint().setFilterBitmap(false);

            obj.draw(canvas);
        }
        _isFilterBitmap=false;
    }
}
