/*
 * Turns touch gestures into edits of a decorated object's transform while the object sits inside a
 * parent object. Most methods read the parent's transform matrix into the shared _values buffer
 * and divide screen deltas by its X and Y scale. That way, a finger movement in screen pixels
 * becomes a change in the parent's unscaled coordinates. A touch goes through selectTouch, then
 * perspective or scale moves that branch on the perspective touch state, then unselectTouch back
 * to NORMAL_TOUCH.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Objects;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.valtanor.application.whatsyourride.MainWYCObjects.Drawable.WYCDecoratedObject;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.PerspectiveTransform;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.TouchPoint;
import com.valtanor.application.whatsyourride.MainWYCObjects.Editable.TransformObject;

import java.util.List;

public class WYRObjectsControl {

    /**
     * Scratch buffer for Matrix.getValues. Every method that reads the parent's matrix overwrites
     * it, so its values hold only until the next such call.
     */
    private final float _values[] = new float[9];

    /**
     * Places a newly added object so that its center lands on touch point (_x, _y) in the parent's
     * unscaled space. It first applies a zero perspective move and then hands the parent's matrix
     * to the object before reapplying its transforms.
     */
    public void transformAdded(WYCDecoratedObject src, WYCDecoratedObject parent, int _x,int _y) {
        TransformObject tObjectSrc = src.getTransform();
        TransformObject tObjectParent = parent.getTransform();
        Matrix _tempMatrix = tObjectParent.getTransformMatrix();
        int dx,dy;
        float curx,cury;

        _tempMatrix.getValues(_values);

        tObjectSrc.perspective(0, 0);

        RectF rectParent = tObjectParent.getBasicRect();
        RectF rectSrc = tObjectSrc.getBoundingRect();
        curx = (_x - rectParent.left)/_values[Matrix.MSCALE_X]-rectSrc.width()/2;
        cury = (_y - rectParent.top)/_values[Matrix.MSCALE_Y]-rectSrc.height()/2;
        // dx + _x below gives back curx truncated toward zero. Example: parent left 100, X scale
        // 2, _x 300 and object width 50 give curx 75, dx -225, so setDX gets 75.
        dx = (int) (curx - _x);
        dy = (int) (cury - _y);

        tObjectSrc.setDX(dx + _x);
        tObjectSrc.setDY(dy + _y);

        tObjectSrc.setTransformMatrix(_tempMatrix);
        tObjectSrc.reapplyTransforms();
    }

    /**
     * Example: a 30 px drag with a parent X scale of 1.5 moves the object 20 units.
     */
    public void translate(float dx, float dy, WYCDecoratedObject src, WYCDecoratedObject parent) {
        TransformObject _postParentTo = parent.getTransform();
        Matrix _postParentTM = _postParentTo.getTransformMatrix();
        _postParentTM.getValues(_values);
        float factYScale = _values[Matrix.MSCALE_Y];
        dy/=factYScale;
        float factXScale = _values[Matrix.MSCALE_X];
        dx/=factXScale;

        src.getTransform().translate(dx, dy);
    }

    /**
     * Scans from the last element backwards and returns the first object whose bounding rect
     * contains the point, so later entries win where rects overlap. Returns null on no hit or on
     * an empty list.
     */
    public static WYCDecoratedObject getPicked(float x, float y, List<WYCDecoratedObject> _objects) {
        int size = _objects.size();
        WYCDecoratedObject retVal = null;

        for (int x2 = size - 1; x2 >= 0; x2--) {
            if (_objects.get(x2).getTransform().getBoundingRect().contains(x, y)) {
                retVal = _objects.get(x2);
                break;
            }
        }
        return retVal;
    }

    public boolean isPicked(int x, int y, final WYCDecoratedObject object) {
        return object.getTransform().getBoundingRect().contains(x, y);
    }

    /**
     * Switches the perspective state to that of the touched point; a touch that hits no point
     * leaves the current state unchanged.
     */
    public void selectTouch(float x, float y, WYCDecoratedObject object) {
        TouchPoint tempTP = object.getTransform().getTouchUpdated().selectPoint(x, y);
        if (tempTP != null) {
            object.getTransform().getPerspective().changeStateTo(tempTP.getTouchState());
        }
    }

    /**
     * After this, perspective ignores drags until selectTouch picks a point again.
     */
    public void unselectTouch(WYCDecoratedObject object) {
        PerspectiveTransform pt = object.getTransform().getPerspective();
        pt.changeStateTo(pt.getTouchStateTransition().NORMAL_TOUCH);
    }

    /**
     * In CENTERXY_TOUCH the drag moves the whole object. Any other state except NORMAL_TOUCH
     * reshapes it by the delta in parent units, and NORMAL_TOUCH ignores the drag.
     */
    public void perspective(float dx, float dy, WYCDecoratedObject src, WYCDecoratedObject parent) {
        TransformObject transformP = src.getTransform();
        PerspectiveTransform perspectiveState = transformP.getPerspective();

        if (perspectiveState.getTouchState() == perspectiveState.getTouchStateTransition().CENTERXY_TOUCH) {
            translate(dx, dy, src, parent);
        } else if (perspectiveState.getTouchState() != perspectiveState.getTouchStateTransition().NORMAL_TOUCH) {
            TransformObject _postParentTo = parent.getTransform();
            Matrix _postParentTM = _postParentTo.getTransformMatrix();
            _postParentTM.getValues(_values);
            dx/=_values[Matrix.MSCALE_X];
            dy/=_values[Matrix.MSCALE_Y];

            transformP.perspective(dx, dy);
        }
    }

    /**
     * Unlike perspective, every state other than CENTERXY_TOUCH scales, NORMAL_TOUCH included.
     */
    public void scale(float fx, float fy, WYCDecoratedObject src, WYCDecoratedObject parent) {
        TransformObject transformP = src.getTransform();
        PerspectiveTransform perspectiveState = transformP.getPerspective();

        if (perspectiveState.getTouchState() == perspectiveState.getTouchStateTransition().CENTERXY_TOUCH) {
            translate(fx, fy, src, parent);
        } else {
            TransformObject _postParentTo = parent.getTransform();
            Matrix _postParentTM = _postParentTo.getTransformMatrix();
            _postParentTM.getValues(_values);
            fx/=_values[Matrix.MSCALE_X];
            fy/=_values[Matrix.MSCALE_Y];

            transformP.scale(fx, fy);
        }
    }

    /**
     * Same parent-scale conversion as scale, but with no touch-state check.
     */
    public void scaleXYCoord(float fx, float fy, WYCDecoratedObject src, WYCDecoratedObject parent){

        TransformObject _postParentTo = parent.getTransform();
        Matrix _postParentTM = _postParentTo.getTransformMatrix();
        _postParentTM.getValues(_values);
        fx/=_values[Matrix.MSCALE_X];
        fy/=_values[Matrix.MSCALE_Y];

        src.getTransform().scaleXYCoord(fx, fy);
    }

    /**
     * Averages the two deltas so both axes change by the same amount. Example: fx 10, fy 20 and
     * parent scale 2 give 7.5 on each axis.
     */
    public void scaleXY45(float fx, float fy, WYCDecoratedObject src, WYCDecoratedObject parent){

        TransformObject _postParentTo = parent.getTransform();
        Matrix _postParentTM = _postParentTo.getTransformMatrix();
        _postParentTM.getValues(_values);
        float avgS = (fx + fy)/2;
        fx = avgS/_values[Matrix.MSCALE_X];
        fy = avgS/_values[Matrix.MSCALE_Y];

        src.getTransform().scaleXYCoord(fx, fy);
    }

    /**
     * The angle is measured at the center of the object's basic rect, from the start touch to the
     * end touch, and is signed by WYRMath.angleSign. The start-minus-end move, in parent units, is
     * passed along with the angle.
     */
    public void rotate(float sX, float sY, float eX, float eY, WYCDecoratedObject src, WYCDecoratedObject parent) {
        RectF brect = src.getTransform().getBasicRect();
        final float[] firstV = new float[]{brect.centerX(), brect.centerY(), sX, sY};
        final float[] secondV = new float[]{brect.centerX(), brect.centerY(), eX, eY};
        double angle = WYRMath.AngleBetween2V(firstV, secondV);

        TransformObject _postParentTo = parent.getTransform();
        Matrix _postParentTM = _postParentTo.getTransformMatrix();
        _postParentTM.getValues(_values);
        float fx = (sX - eX)/_values[Matrix.MSCALE_X];
        float fy = (sY - eY)/_values[Matrix.MSCALE_Y];
        src.getTransform().rotate((float)angle, fx, fy);
    }

    public void flipObjectH(WYCDecoratedObject src){
        if (!src.isFlipped())
            src.setFlipped(true);
        else
            src.setFlipped(false);
    }

}
