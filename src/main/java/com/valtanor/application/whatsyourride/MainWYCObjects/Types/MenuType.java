/*
 * Lists six menu modes, from ZOOM and MOVE through object editing to PAINT.
 */
package com.valtanor.application.whatsyourride.MainWYCObjects.Types;

public enum MenuType 
{
	ZOOM,
	MOVE,
	ADD_OBJECT,
	PICK_OBJECT,
	EDIT_OBJECT,
	PAINT,
}
