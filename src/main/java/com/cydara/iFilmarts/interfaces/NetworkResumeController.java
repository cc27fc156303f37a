/*
 * Declares a single no-argument callback, request(), for implementers to run.
 */
package com.cydara.iFilmarts.interfaces;

public interface NetworkResumeController {
	// custom request
	void request();
}
