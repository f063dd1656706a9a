/*
 * Small 2D helpers for touch gestures: a signed angle between two segments, the rule for its sign,
 * and an inclusive range test.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Controls.Objects;


public class WYRMath {
    /**
     * Each array holds a segment as x0, y0, x1, y1. A NaN from acos, such as from a zero-length
     * segment, becomes 0. Example: (0,0,1,0) against (0,0,0,1) gives acos 90 and sign -1, so the
     * result is -90.
     */
    public static double AngleBetween2V(final float[] v1, final float[] v2){
    	float Vx1 = v1[2] - v1[0];
        float Vy1 = v1[3] - v1[1];
        float len1 = (float) Math.sqrt(Vx1*Vx1 + Vy1*Vy1);
       
        float Vx2 = v2[2] - v2[0];
        float Vy2 = v2[3] - v2[1];
        float len2 = (float) Math.sqrt(Vx2*Vx2 + Vy2*Vy2);

    	float cross = Vx1*Vx2 + Vy1*Vy2;
    	double angle = Math.acos(cross/(len1*len2));
    	if(Double.isNaN(angle)){
    		angle = 0;
    	}
    	return Math.toDegrees(angle*angleSign(Vx1,Vy1,Vx2,Vy2));
    }
    
    public static int angleSign(float x1, float y1, float x2, float y2){
    	return x1*y2 - y1*x2 > 0.0f ? -1 : 1;
    }
    
    public static boolean between(float alpha, float min, float max){
    	return alpha <= max ? alpha >= min : false;
    }
}
