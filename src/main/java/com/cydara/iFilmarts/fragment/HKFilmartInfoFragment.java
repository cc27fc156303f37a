/*
 * Shows the film-market information page in a web view. After the base setup it binds the layout's
 * WebView, configures it with initWebView, shows the progress dialog and then loads the current
 * menu item's URL.
 */
package com.cydara.iFilmarts.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.fragment.base.BaseWebViewFragment;
import com.cydara.iFilmarts.widget.FilmartDialog;

@SuppressLint("NewApi")
public class HKFilmartInfoFragment extends BaseWebViewFragment {

	@Override
	protected int getContentView() {
		return R.layout.fragment_info_webview;
	}

	@Override
	protected void initialUIComponents(View rootView) {
		super.initialUIComponents(rootView);
		webView = (WebView) rootView.findViewById(R.id.info_webView);
		initWebView();
		FilmartDialog.getInstance().showProgressDialog(mCurrentlyAssociatedActivity);
		webView.loadUrl(mMenu.getUrl());

	}

}
