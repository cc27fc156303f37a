package com.cydara.iFilmarts.interfaces;

/**
 * Only the int value is passed up; what each language number means is set by the implementing
 * side.
 */
public interface LanguageController {
	/**
	 * you must report the selected language for parent node
	 * 
	 * @param iLanguage
	 */
	void changeLanguage(int iLanguage);
}
