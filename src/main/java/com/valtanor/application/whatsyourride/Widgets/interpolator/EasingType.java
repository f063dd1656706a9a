package com.valtanor.application.whatsyourride.Widgets.interpolator;

/**
 * Easing direction for the interpolators.
 */
public class EasingType {
	 public enum Type {
        ///<summary>Easing equation will accelerate toward the end</summary>
        IN,
        ///<summary>Easing equation will decelerate toward the end</summary>
        OUT,
        ///<summary>Combination of In and Out</summary>
        INOUT,
	}
}
