package com.cydara.filmart_download.library;

/**
 * A failed download step; errorCode is one of the codes client.DownloadManager names.
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public final int errorCode;

	public DownloadException(int errorCode) {
		super("download error " + errorCode);
		this.errorCode = errorCode;
	}
}
