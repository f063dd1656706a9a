/*
 * A Drawable that holds a bitmap placed by a TransformObject, whose draw renders _image through
 * that transform's matrix with _paint. The bitmap is decoded from a resource or, through
 * ViewHelper.DecodeFile, from a file. With the size-only constructor it is left unset for a
 * subclass to assign. Alpha and the color filter are only stored here, and this draw applies
 * neither.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.TransformObject;
import com.valtanor.application.whatsyourride.Views.ViewHelper;

import java.io.File;

public class WYCDrawableObject extends Drawable
{
    protected Paint _paint;
    protected int _alpha = 255;
    protected ColorFilter _filter;
    protected Bitmap _image;

    TransformObject _transformObj;

    /**
     * Leaves _image null; it must be assigned before draw, getImageWidth or destroy, which all
     * dereference it.
     */
    public WYCDrawableObject( int bWidth, int bHeight )
    {
        _paint = new Paint();
        _transformObj = new TransformObject(bWidth, bHeight);
    }

    /**
     * Recycles the bitmap and drops the references, so the object can't be drawn or measured
     * afterwards.
     */
    public void destroy(){
        _filter = null;
        _paint = null;
        _transformObj.destroy();
        _transformObj = null;

        _image.recycle();
        _image = null;
    }

    public WYCDrawableObject(Resources res, int resid)
    {
        _paint = new Paint();
        _paint.setFilterBitmap ( true );
        _paint.setAntiAlias( true );

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the resource's own pixel size instead of scaling it to the screen density, so the
        // transform matches the real bitmap size.
        options.inScaled = false;

        _image=BitmapFactory.decodeResource(res, resid, options);
        _transformObj = new TransformObject(_image.getWidth(), _image.getHeight());
    }

    public WYCDrawableObject(String absPath)
    {
        _paint = new Paint();
        _paint.setAntiAlias(true);
        _paint.setFilterBitmap(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        _image=ViewHelper.DecodeFile(new File(absPath), 400);
        _transformObj = new TransformObject(_image.getWidth(), _image.getHeight());

    }

    public Paint getPaint()
    {
        return _paint;
    }

    public int getImageWidth()
    {
        return _image.getWidth();
    }

    public int getImageHeight()
    {
        return _image.getHeight();
    }

    public TransformObject getTransform()
    {
        return _transformObj;
    }

    /**
     * Stores the reference without copying, so the caller and this object share one transform.
     */
    public void setTransform(TransformObject t)
    {
        _transformObj = t;
    }

    // Draws the bitmap through the object's transform matrix.
    @Override
    public void draw(Canvas canvas)
    {
        canvas.drawBitmap(_image, _transformObj.getTransformMatrix(), _paint);
    }

    @Override
    public int getOpacity()
    {
        // Always TRANSLUCENT, whatever the bitmap contains.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Clamps to 0..255; for example, -5 becomes 0 and 300 becomes 255.
        if ( alpha < 0 ) alpha=0;
        _alpha = (alpha>255)?255:alpha;
    }

    @Override
    public int getAlpha()
    {
        return _alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        // Only stored; it is not applied to _paint here.
        _filter=cf;
    }
}
