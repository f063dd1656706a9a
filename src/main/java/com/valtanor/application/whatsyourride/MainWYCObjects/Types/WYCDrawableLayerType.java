/*
 * Names four drawable layer kinds, declared from WORKSPACE through FRAME.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Types;

public enum WYCDrawableLayerType 
{
	WORKSPACE,
	PAINT,
	WYC_OBJECTS,
	FRAME,
}
