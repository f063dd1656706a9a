/*
 * Builds the decorated drawing objects used by the layers, each factory call forwarding its
 * arguments straight to the matching constructor. An object can come from a resource id, from a
 * resource looked up by name, or from a file path, and a paint object is sized from a surface size
 * plus the measured view size.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Factory;

import android.content.res.Resources;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecratedPaintObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;
import com.valtanor.application.whatsyourride.Views.ViewHelper;

/**
 * Fabryka wykorzystywana do tworzenia obiektow.
 */
public class WYRObjectFactory {

    public static WYCDecoratedObject CreateDecorated(Resources res, int id, String resName, WYCEditableLayerType type, WYCDrawableLayerType typeD){
        return new WYCDecoratedObject(res, id, resName, type, typeD);
    }

    public static WYCDecoratedObject CreateDecoratedByResName(Resources res, int id, String resName, WYCEditableLayerType type, WYCDrawableLayerType typeD){
        // The name lookup wins over the given id, and the id is only a fallback when the lookup
        // returns 0. For example, a name with no matching resource makes the object use id, while
        // a found name ignores id entirely.
        int resId = ViewHelper.getResIdByName(resName);
        if(resId==0)
            resId=id;

        return new WYCDecoratedObject(res, resId, resName, type, typeD);
    }

    public static WYCDecoratedObject CreateDecorated(String filePath, WYCEditableLayerType type, WYCDrawableLayerType typeD){
        return new WYCDecoratedObject(filePath, type, typeD);
    }

    public static WYCDecratedPaintObject CreatePaint(int width, int height,int measureWidth, int measureHeight){
        return new WYCDecratedPaintObject(width,height,measureWidth, measureHeight);
    }


}
