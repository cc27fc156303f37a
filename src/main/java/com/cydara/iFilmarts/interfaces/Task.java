package com.cydara.iFilmarts.interfaces;

/**
 * Switches the main screen's tab; the valid tag strings are defined by implementers.
 */
public interface Task {
	/**
	 * set the tag of main ui
	 * 
	 * @param tag
	 */
	void setCurrentTabByTag(String tag);
}
