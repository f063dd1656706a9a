/*
 * A paint layer that strokes paths onto an ARGB_4444 bitmap and keeps a short undo history.
 * updatePath copies each stroke into a PathCommand, pushes it on currentStack and draws it onto
 * the bitmap. Each push runs executeAll(5), which merges the oldest commands into the _cleanPixels
 * snapshot so that at most five remain undoable. undo drops the newest command, then rebuilds the
 * bitmap from the snapshot by replaying the rest through releaseCommand. setColor recolors the
 * existing pixels, and draw composites the bitmap and the live path inside an alpha layer.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.valtanor.application.whatsyourride.Database.FutureObjectState;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCDrawableLayerType;
import com.valtanor.application.whatsyourride.MainWYCObjects.Types.WYCEditableLayerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WYCDecratedPaintObject extends WYCDecoratedObject
{
    /**
     * Scratch copy of the bitmap used only inside setColor, where it is allocated and then set
     * back to null.
     */
    int[] _pixels;
    /**
     * Snapshot of the bitmap with every baked-in stroke applied; replays always start from it, and
     * its row stride is _bmpWidth.
     */
    int[] _cleanPixels;

    float _width;
    boolean _clearMode;
    /**
     * Holds _clearMode across a full replay, because each releaseCommand overwrites the clear mode
     * with its own command's value.
     */
    boolean _currentClearMode;

    PorterDuffXfermode _pdxfModeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private int _bmpWidth;
    private int _bmpHeight;
    private Paint _pathPaint;
    private Path _path;
    private Canvas _canvas;

    /**
     * The brush outline is a circle of radius brushWidth at brushX/brushY, drawn only while this
     * is true.
     */
    boolean brushEnabled = false;
    private int brushX;
    private int brushY;
    private float brushWidth;
    private Paint _brushPaint;

    int _color;

    /**
     * Bounds of the alpha layer in draw, taken from cWidth and cHeight rather than from the bitmap
     * size.
     */
    private int _measureWidth;
    private int _measureHeight;

    public static class WYCDecoratedPaintObjectState implements Serializable
    {
        public int alpha;
        public int color;
        public FutureObjectState futureState = new FutureObjectState();
    }

    /**
     * One reused instance, refilled and returned by getWYCDecoratedPaintObjectState.
     */
    WYCDecoratedPaintObjectState _wycdobjectpaintstate = new WYCDecoratedPaintObjectState();

    /**
     * One recorded stroke: its path, clear mode and width. The color is not stored, so a replay
     * uses whatever color _pathPaint holds at that time.
     */
    public class PathCommand {
        public Path path;
        public boolean clearMode;
        public float width;

        public PathCommand(Path p, boolean cM, float w){
            path = p;
            clearMode = cM;
            width = w;
        }

    }

    /**
     * PathCommand entries, oldest first; addPathCmdToStack trims this list to at most five.
     */
    private List currentStack = new ArrayList();

    public void addPathCmdToStack(PathCommand pathCommand){
        currentStack.add(pathCommand);

        executeAll(5);
    }

    // Bakes the oldest commands into _cleanPixels so that only the last "steps" commands stay undoable.
    public void executeAll(int steps){

        if (currentStack != null) {
            Iterator iter = currentStack.iterator();

            int index = 0;
            int undoSteps = steps;
            // Sets how many of the oldest commands to bake. For example, six commands with steps 5
            // gives 1; five or fewer give zero or less, and nothing happens.
            int realUndoSteps = currentStack.size() - undoSteps;

            if (realUndoSteps > 0) {
                // Starts from the snapshot so that the baked commands land on the same pixels they
                // were first drawn over.
                _image.setPixels(_cleanPixels, 0, _bmpWidth, 0, 0, _bmpWidth, _bmpHeight);
                while (iter.hasNext()) {

                    // Checked before next(), so exactly realUndoSteps commands are drawn.
                    if (index >= realUndoSteps) {
                        break;
                    }
                    PathCommand command = (PathCommand)iter.next();
                    releaseCommand(command);
                    index++;
                }

                // The image now holds the snapshot plus the oldest commands, and it becomes the
                // new snapshot.
                _image.getPixels(_cleanPixels, 0, _bmpWidth, 0, 0, _bmpWidth, _bmpHeight);

                // Removes the baked commands from the front of the list; a fresh iterator is taken
                // below because the list changed.
                for(int i = 0; i < realUndoSteps; i++) {
                    currentStack.remove(0);
                }

                iter = currentStack.iterator();

                // Replays the remaining commands over the new snapshot so the bitmap shows every
                // stroke again. When reached through updatePath, the last command replayed was
                // built from the current clear mode and width, so the paint ends in the same
                // settings.
                while (iter.hasNext()) {

                    PathCommand command = (PathCommand)iter.next();
                    releaseCommand(command);
                    index++;
                }
            }

        }

    }

    /**
     * Switches _pathPaint to the command's clear mode and width, then strokes the path onto the
     * bitmap; those paint settings stay in effect afterwards.
     */
    public void releaseCommand(PathCommand command){
        setClearMode(false);
        if(command.clearMode) setClearMode(true);
        setWidth(command.width);

        _canvas.drawPath(command.path, _pathPaint);
    }

    /**
     * Rebuilds the bitmap from _cleanPixels by replaying every command, then restores the clear
     * mode saved beforehand. The stroke width is left at the last replayed command's value.
     */
    public void executeAll(){

        _currentClearMode = _clearMode;

        if (currentStack != null){
            _image.setPixels(_cleanPixels, 0, _bmpWidth, 0, 0, _bmpWidth, _bmpHeight);
            Iterator iter = currentStack.iterator();

            while(iter.hasNext())
            {
                PathCommand command = (PathCommand)iter.next();
                releaseCommand(command);
            }
        }
        setClearMode(_currentClearMode);
    }

    /**
     * With an empty stack nothing happens. Strokes already baked into _cleanPixels can't be
     * removed.
     */
    public void undo() {
        int size = currentStack.size();

        if (size > 0) {
           currentStack.remove(size-1);
           executeAll();
        }
    }

    /**
     * bWidth and bHeight size the bitmap and the pixel arrays; cWidth and cHeight only bound the
     * alpha layer in draw.
     */
    public WYCDecratedPaintObject( int bWidth, int bHeight, int cWidth, int cHeight){

        super(WYCEditableLayerType.PAINT, bWidth, bHeight, WYCDrawableLayerType.PAINT);

        _image = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_4444);

        _bmpWidth = bWidth;
        _bmpHeight = bHeight;
        _path = new Path ();
        _canvas = new Canvas(_image);

        _pathPaint = new Paint ();
        _brushPaint = new Paint();

        _measureWidth =  cWidth;
        _measureHeight = cHeight;

        _paint.setDither(true);
        _paint.setAntiAlias(true);

        System.gc();

        // A new int array is all zero, which is fully transparent, so the first replay starts from
        // an empty layer.
        _cleanPixels = new int[_bmpWidth * _bmpHeight];

        System.gc();

        setWidth(20.0F);

        brushWidth = 10.0F;

        _pathPaint.setAntiAlias(true);
        _pathPaint.setDither(true);
        _pathPaint.setColor(Color.GREEN);
        _pathPaint.setStyle(Paint.Style.STROKE);
        _pathPaint.setStrokeJoin(Paint.Join.ROUND);
        _pathPaint.setStrokeCap(Paint.Cap.ROUND);

        _brushPaint.setAntiAlias(true);
        _brushPaint.setStyle(Paint.Style.STROKE);
        _brushPaint.setColor(Color.GREEN);
        _brushPaint.setStrokeWidth(2.0F);

        // Layer opacity (0 to 255) applied by saveLayerAlpha in draw, replacing the inherited 255.
        _alpha = 100;
    }

    /**
     * Afterwards, any method that uses the canvas, the paints or the pixel buffers throws
     * NullPointerException.
     */
    @Override
    public void destroy(){
        super.destroy();

        _canvas = null;

        _path = null;
        _pathPaint = null;

        _brushPaint = null;

        _pixels = null;
        _cleanPixels = null;

        currentStack.clear();

        _pdxfModeClear = null;
        _wycdobjectpaintstate = null;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Drawn straight onto the target canvas before the layer is saved, so the layer alpha does
        // not dim the brush outline.
        if (brushEnabled) {
            canvas.drawCircle(brushX, brushY,  brushWidth, _brushPaint);
        }

        // Everything until restore goes into an offscreen layer that is composited with _alpha, so
        // the bitmap and the live path fade together.
        canvas.saveLayerAlpha(0, 0, _measureWidth, _measureHeight, _alpha, 23);
        canvas.drawBitmap(_image, _transformObj.getTransformMatrix(), _paint);
        // The live path uses canvas coordinates, without the bitmap's transform matrix.
        canvas.drawPath(_path, _pathPaint);
        canvas.restore();
    }

    public void setBrushEnabled(boolean brushEnabled){
        this.brushEnabled = brushEnabled;
    }

    public void setBrushWidth(float width){
        brushWidth = width;
    }

    public void setBrushY(int y){
        brushY = y;
    }

    public void setBrushX(int x){
        brushX = x;
    }

    public void setClearMode(boolean cM)
    {
        _clearMode = cM;
        // With CLEAR, strokes erase pixels to transparent; null returns the paint to normal
        // drawing.
        _pathPaint.setXfermode(cM?_pdxfModeClear:null);
    }

    public void updatePath(Path p)
    {
        // Stores a copy, so later changes to p don't alter the history. Any baking and replay run
        // here, before the stroke is drawn below.
        addPathCmdToStack(new PathCommand(new Path(p), _clearMode, _width));
        _path.set(p);
        _canvas.drawPath(_path,_pathPaint);
        // Emptied so that draw does not paint the stroke a second time over the bitmap.
        _path.reset();
    }

    /**
     * Returns the live path that draw renders, so a caller's changes to it appear on the next
     * draw.
     */
    public Path getPath()
    {
        return _path;
    }

    public void setWidth(float f)
    {
        _width = f;
        _pathPaint.setStrokeWidth(f);
    }

    /**
     * Reads the paint's color rather than _color; the two agree after setColor.
     */
    public int getColor()
    {
        return _pathPaint.getColor();
    }

    public void setColor(int c)
    {
        _color = c;

        _pathPaint.setColor(c);
        _paint.setColor(c);
        _brushPaint.setColor(c);

        // Crunch Pixels

        System.gc();

        _pixels = new int[_bmpWidth * _bmpHeight];

        _image.getPixels(_pixels, 0, _bmpWidth, 0, 0, _bmpWidth, _bmpHeight);

        for(int x = 0; x < _bmpWidth; x++)
        {
            for(int y = 0; y < _bmpHeight; y++)
            {
                // Row-major index with stride _bmpWidth, matching getPixels; for example, width
                // 100, x 3 and y 2 give 203.
                int idx = y * _bmpWidth + x;

                // Every non-zero pixel, including half-transparent antialiased edges, becomes
                // exactly c. For example, a faint green edge turns opaque if c is opaque; zero
                // pixels stay transparent.
                if (_pixels[idx] != 0) {
                    _image.setPixel(x, y, c);
                }

                // Recoloring the snapshot as well keeps later replays, which start from
                // _cleanPixels and draw in the new color, in one color.
                if (_cleanPixels[idx] != 0){
                    _cleanPixels[idx] = c;
                }
            }
        }

        _pixels = null;

        System.gc();
    }

    /**
     * Callers get the same object each time, so they also see values written by later calls;
     * futureState is not touched.
     */
    public WYCDecoratedPaintObjectState getWYCDecoratedPaintObjectState ()
    {
        _wycdobjectpaintstate.color = _color;
        _wycdobjectpaintstate.alpha = _alpha;
        return _wycdobjectpaintstate;
    }

    /**
     * Stores color and alpha only; the paints and pixels keep their color until setColor is
     * called.
     */
    public void setWYCDecoratedPaintObjectState ( WYCDecoratedPaintObjectState oS )
    {
        _color = oS.color;
        _alpha = oS.alpha;
    }

    public Bitmap getBitmap()
    {
        return _image;
    }

    /**
     * Null is ignored. The array must hold at least _bmpWidth*_bmpHeight values, and the clone
     * keeps the caller's array unshared. Commands still on the stack are replayed over these
     * pixels on the next undo.
     */
    public void setPixels(int[] pixels)
    {
        if (pixels != null)
        {
            _cleanPixels = pixels.clone();
            _image.setPixels(_cleanPixels, 0, _bmpWidth, 0, 0, _bmpWidth, _bmpHeight);
        }
    }
}
