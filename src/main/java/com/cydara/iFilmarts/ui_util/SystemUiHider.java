package com.cydara.iFilmarts.ui_util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Hides the system bars around a view; with FLAG_FULLSCREEN the status bar goes too.
 */
public class SystemUiHider {

	public static final int FLAG_FULLSCREEN = 0x2;

	private final Activity mActivity;
	private final View mAnchorView;
	private final int mFlags;

	private SystemUiHider(Activity activity, View anchorView, int flags) {
		mActivity = activity;
		mAnchorView = anchorView;
		mFlags = flags;
	}

	public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
		return new SystemUiHider(activity, anchorView, flags);
	}

	/**
	 * Lets the anchor view lay out under the bars, so hiding them doesn't move it.
	 */
	public void setup() {
		mAnchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	public void hide() {
		int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
		if ((mFlags & FLAG_FULLSCREEN) != 0) {
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		mAnchorView.setSystemUiVisibility(visibility);
	}
}
