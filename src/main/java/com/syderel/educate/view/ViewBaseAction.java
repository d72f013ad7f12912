/*
 * Show and hide hooks; each implementation shown leaves both empty.
 */
package com.syderel.educate.view;

public interface ViewBaseAction {
	public void show();

	public void hide();

}
