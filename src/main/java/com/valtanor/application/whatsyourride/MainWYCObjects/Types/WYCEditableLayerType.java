/*
 * Names seven editable layer kinds, with NOT_DEFINED for an unset one.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Types;

public enum WYCEditableLayerType 
{
	WORKSPACE_IMAGE,
	PAINT,
	RIMS,
	DECALS,
	OTHER,
	FRAMES,
	NOT_DEFINED,
}
