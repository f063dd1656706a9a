/*
 * Classifies touch events into gesture modes using a strategy chosen once at class load from the
 * SDK level. Below level 5 a stub always reports NORMAL; otherwise EclairVersion reads the first
 * two pointers. The static methods delegate to that instance. Pointer baselines, previous
 * positions and modes live in static fields that both getBaseMode and getAdvGestureMode read and
 * write. Events must therefore arrive in order, with POINTER_DOWN before MOVE, because baselines
 * are captured only when the second finger lands. _advMenuMode, set from outside, chooses whether
 * rotation or two-axis scaling is tracked.
 */
package com.valtanor.application.whatsyourride.Views;

import android.os.Build;
import android.view.MotionEvent;

import com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Objects.WYRMath;

public class WYCGesture {

    public static enum BaseGestureMode {
        NORMAL,
        ZOOM,
        TRANSLATE,
        TWO_FINGER
    }

    /**
     * Also used through _advMenuMode as the selection of which advanced gesture to track.
     */
    public static enum AdvGestureMode {
        NORMAL,
        SCALE_XY,
        ROTATE
    }

    /**
     * Both strategies reuse one instance and return it on every call, so a caller's reference
     * changes on the next event.
     */
    public static class AdvGestureData {
        public AdvGestureMode mode;
        public float deltaDistX = 0;
        public float deltaDistY = 0;
        public float angle = 0;

        public AdvGestureData() {
            super();
        }
    }

    public static interface versionedGesture {
        public WYCGesture.BaseGestureMode getBaseMode(MotionEvent event);

        public AdvGestureData getAdvGestureMode(MotionEvent event);

        public float spacing(MotionEvent event);
    }

    /**
     * Used before multi-pointer events existed: it never reads the event, always reports NORMAL
     * and gives a spacing of 0.
     */
    public static class CupCakeVersion implements versionedGesture {

        AdvGestureData data;

        public CupCakeVersion() {
            data = new AdvGestureData();
        }

        @Override
        public BaseGestureMode getBaseMode(MotionEvent event) {
            return BaseGestureMode.NORMAL;
        }

        @Override
        public AdvGestureData getAdvGestureMode(MotionEvent event) {
            data.mode = AdvGestureMode.NORMAL;
            return data;
        }

        @Override
        public float spacing(MotionEvent event) {
            return 0.0f;
        }
    }

    public static class EclairVersion implements versionedGesture {

        int ye = 0;
        int yn = 0;
        int xe = 0;
        int xn = 0;

        /**
         * Each vector is {startX, startY, endX, endY}, running from the pointer-down midpoint to
         * one finger; Old is taken at pointer-down and New on each move, and the pair goes to
         * WYRMath.AngleBetween2V.
         */
        float[] v1Old = new float[4];
        float[] v2Old = new float[4];
        float[] v1New = new float[4];
        float[] v2New = new float[4];

        float anglev1;
        float anglev2;
        /**
         * Holds the previous move's angle, so the difference gives the change for one move.
         */
        float anglev1Old;
        float anglev2Old;

        float lastXDistNew;
        float lastXDistOld;
        float lastYDistNew;
        float lastYDistOld;

        /**
         * Fixed at pointer-down and not updated while moving, so both vectors keep starting at the
         * original midpoint.
         */
        float centerX;
        float centerY;

        AdvGestureData _advData = new AdvGestureData();

        public EclairVersion() {
            super();
        }

        @Override
        public float spacing(MotionEvent event) {
            // Reads pointer index 1, so the event must carry two pointers, as in POINTER_DOWN and
            // the two-pointer MOVE branches.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        @Override
        public BaseGestureMode getBaseMode(MotionEvent event) {
            // The mask drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Baselines for the whole two-finger gesture, taken when the second finger
                    // lands.
                    oldDist = spacing(event);
                    x1 = event.getX(0);
                    x2 = event.getX(1);
                    y1 = event.getY(0);
                    y2 = event.getY(1);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting any finger or cancelling returns to NORMAL; ACTION_DOWN leaves the
                    // mode unchanged.
                    _baseMode = BaseGestureMode.NORMAL;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 2) {
                        _baseMode = BaseGestureMode.TWO_FINGER;
                        float newDist = spacing(event);
                        lastx1 = event.getX(0);
                        lasty1 = event.getY(0);
                        lastx2 = event.getX(1);
                        lasty2 = event.getY(1);
                        // Each two-pointer move starts from TWO_FINGER. If the spread changed by
                        // more than 45 since pointer-down (for example 200 to 250), the result is
                        // ZOOM. Otherwise, both fingers moving more than 15 the same way on one
                        // axis gives TRANSLATE. spacingPoint(last, base) is base minus current, so
                        // y 500 to 480 gives 20.
                        if (Math.abs(newDist - oldDist) > 45f) {
                            _baseMode = BaseGestureMode.ZOOM;
                        } else if (spacingPoint(lasty1, y1) > 15f && spacingPoint(lasty2, y2) > 15f
                                || spacingPoint(lasty1, y1) < -15f && spacingPoint(lasty2, y2) < -15f
                                || spacingPoint(lastx1, x1) > 15f && spacingPoint(lastx2, x2) > 15f
                                || spacingPoint(lastx1, x1) < -15f && spacingPoint(lastx2, x2) < -15f) {
                            _baseMode = BaseGestureMode.TRANSLATE;
                        }
                    }
                    break;
            }
            // With more or fewer than two pointers on a move, the previous mode is returned
            // unchanged.
            return _baseMode;
        }

        @Override
        public AdvGestureData getAdvGestureMode(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    x1 = event.getX(0);
                    x2 = event.getX(1);
                    y1 = event.getY(0);
                    y2 = event.getY(1);

                    ye = 0;
                    yn = 0;
                    xe = 0;
                    xn = 0;
                    lastXDistOld = spacingPoint(x1, x2);
                    lastYDistOld = spacingPoint(y1, y2);
                    // Equals (x1+x2)/2; for example 100 and 300 give 200.
                    centerX = x1 - (x1 - x2) / 2;
                    centerY = y1 - (y1 - y2) / 2;
                    v1Old[0] = centerX;
                    v1Old[1] = centerY;
                    v1Old[2] = x1;
                    v1Old[3] = y1;
                    v2Old[0] = centerX;
                    v2Old[1] = centerY;
                    v2Old[2] = x2;
                    v2Old[3] = y2;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing the previous positions and angles means the next gesture starts
                    // without values left over from this one.
                    _advMode = AdvGestureMode.NORMAL;
                    lastXDistNew = 0f;
                    lastXDistOld = 0f;
                    lastYDistNew = 0f;
                    lastYDistOld = 0f;
                    lastx1 = 0f;
                    lastx2 = 0f;
                    lasty1 = 0f;
                    lasty2 = 0f;
                    anglev1Old = 0f;
                    anglev2Old = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 2) {
                        lastXDistNew = spacingPoint(event.getX(0), event.getX(1));
                        lastYDistNew = spacingPoint(event.getY(0), event.getY(1));

                        v1New[0] = centerX;
                        v1New[1] = centerY;
                        v1New[2] = event.getX(0);
                        v1New[3] = event.getY(0);
                        v2New[0] = centerX;
                        v2New[1] = centerY;
                        v2New[2] = event.getX(1);
                        v2New[3] = event.getY(1);

                        anglev1 = (float) WYRMath.AngleBetween2V(v1Old, v1New);
                        anglev2 = (float) WYRMath.AngleBetween2V(v2Old, v2New);

                        // Zeroed on every move, so values belonging to an inactive mode read as 0.
                        _advData.deltaDistX = 0;
                        _advData.deltaDistY = 0;
                        _advData.angle = 0;

                        // Entering ROTATE happens before the rotate branch, so rotation is
                        // reported from the first move.
                        if (_advMenuMode == AdvGestureMode.ROTATE && _advMode == AdvGestureMode.NORMAL)
                            _advMode = AdvGestureMode.ROTATE;
                        if (_advMenuMode == AdvGestureMode.ROTATE && _advMode == AdvGestureMode.ROTATE) {
                            // A NaN angle is replaced by 0, so callers never receive NaN.
                            if (!Double.isNaN(anglev1Old - anglev1))
                                _advData.angle = anglev1Old - anglev1;
                            else
                                _advData.angle = 0;
                        }
                        // x1 and x2 here are how far each finger moved left since the last move.
                        // For example, finger 0 going 100 to 90 gives 10 and finger 1 going 300 to
                        // 310 gives -10; with finger 0 on the left, the delta is -10 - 10 = -20.
                        // Equal coordinates leave the delta at 0.
                        if (_advMenuMode == AdvGestureMode.SCALE_XY && _advMode == AdvGestureMode.SCALE_XY) {
                            float x1 = lastx1 - event.getX(0);
                            float x2 = lastx2 - event.getX(1);
                            if (event.getX(0) < event.getX(1))
                                _advData.deltaDistX = x2 - x1;
                            if (event.getX(0) > event.getX(1))
                                _advData.deltaDistX = x1 - x2;
                            float y1 = lasty1 - event.getY(0);
                            float y2 = lasty2 - event.getY(1);
                            if (event.getY(0) < event.getY(1))
                                _advData.deltaDistY = y2 - y1;
                            if (event.getY(0) > event.getY(1))
                                _advData.deltaDistY = y1 - y2;
                        }
                        // Entering SCALE_XY happens after the scale branch, so the first move
                        // reports no delta while the fingers' positions are recorded; the previous
                        // positions were zeroed at the last lift.
                        if (_advMenuMode == AdvGestureMode.SCALE_XY && _advMode == AdvGestureMode.NORMAL)
                            _advMode = AdvGestureMode.SCALE_XY;

                        // These static previous positions are also written by getBaseMode, so both
                        // methods share them.
                        lastx1 = event.getX(0);
                        lastx2 = event.getX(1);
                        lasty1 = event.getY(0);
                        lasty2 = event.getY(1);
                        anglev1Old = anglev1;
                        anglev2Old = anglev2;
                    }
                    break;

            }
            _advData.mode = _advMode;
            return _advData;
        }
    }

    public static float spacingPoint(float x1, float x2) {
        // Returns the second value minus the first.
        return x2 - x1;
    }

    /**
     * Static pointer-down baselines shared by both strategy methods.
     */
    static float x1;
    static float x2;
    static float y1;
    static float y2;

    /**
     * Runs at class load, so the strategy is fixed for the life of the process.
     */
    static versionedGesture _gesture = getVersionedGesture();

    public static versionedGesture getVersionedGesture() {
        // Multi-pointer MotionEvent access arrived with API level 5, which is why that level picks
        // EclairVersion.
        return (Integer.parseInt(Build.VERSION.SDK) < 5) ? new CupCakeVersion() : new EclairVersion();
    }

    public static BaseGestureMode getBaseMode(MotionEvent event) {
        return _gesture.getBaseMode(event);
    }

    public static AdvGestureData getAdvGestureMode(MotionEvent event) {
        return _gesture.getAdvGestureMode(event);
    }

    public static BaseGestureMode _baseMode = BaseGestureMode.NORMAL;
    public static AdvGestureMode _advMode = AdvGestureMode.NORMAL;
    /**
     * Set from outside; while it stays NORMAL, getAdvGestureMode only reports NORMAL with zero
     * data.
     */
    public static AdvGestureMode _advMenuMode = AdvGestureMode.NORMAL;
    static float oldDist = 0;
    static float lastx1 = 0;
    static float lasty1 = 0;
    static float lastx2 = 0;
    static float lasty2 = 0;

    public static float spacing(MotionEvent event) {
        return _gesture.spacing(event);
    }
}
