/*
 * Holds one shared int constant, -1, for the download library.
 */
package com.cydara.filmart_download.library;

public class Constants {
	public static final int INVALID_RES_ID = -1;
}
