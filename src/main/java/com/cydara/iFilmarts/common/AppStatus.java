/*
 * Mutable holder for the app's run, foreground and current activity state.
 */
package com.cydara.iFilmarts.common;

public class AppStatus {
	public boolean isRunning = false;
	public boolean isForeGround = false;
	public int runningActivityNum;
	public String runningActivity;
}
