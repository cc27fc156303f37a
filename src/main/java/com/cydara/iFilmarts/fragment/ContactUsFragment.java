/*
 * Shows the contact page in a web view. After the base setup it binds the WebView, configures it,
 * shows the progress dialog, loads the menu item's URL and logs that URL at verbose level.
 */
package com.cydara.iFilmarts.fragment;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.fragment.base.BaseWebViewFragment;
import com.cydara.iFilmarts.widget.FilmartDialog;

public class ContactUsFragment extends BaseWebViewFragment {

	protected static String TAG = "ContactUsFragment";

	@Override
	protected int getContentView() {
		return R.layout.fragment_content_us;
	}

	@Override
	protected void initialUIComponents(View rootView) {
		super.initialUIComponents(rootView);

		webView = (WebView) rootView.findViewById(R.id.contact_us_webView);

		initWebView();
		FilmartDialog.getInstance().showProgressDialog(mCurrentlyAssociatedActivity);
		webView.loadUrl(mMenu.getUrl());

		Log.v(TAG, "initialUIComponents url = " + mMenu.getUrl());

	}

}
