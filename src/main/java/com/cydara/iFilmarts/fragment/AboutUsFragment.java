/*
 * Shows the about-us page in a web view. After the base setup it binds the layout's WebView,
 * configures it with initWebView, shows the progress dialog and then loads the URL of the current
 * menu item mMenu.
 */
package com.cydara.iFilmarts.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.fragment.base.BaseWebViewFragment;
import com.cydara.iFilmarts.widget.FilmartDialog;

@SuppressLint("NewApi")
public class AboutUsFragment extends BaseWebViewFragment {

	public static String TAG = "AboutUsFragment";

	@Override
	protected int getContentView() {
		return R.layout.fragment_about_us;
	}

	@Override
	protected void initialUIComponents(View rootView) {
		super.initialUIComponents(rootView);
		webView = (WebView) rootView.findViewById(R.id.about_us_webView);
		initWebView();
		FilmartDialog.getInstance().showProgressDialog(mCurrentlyAssociatedActivity);
		webView.loadUrl(mMenu.getUrl());
	}

}
