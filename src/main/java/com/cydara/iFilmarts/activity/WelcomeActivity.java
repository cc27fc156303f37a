/*
 * Forwards the app start to ContentActivity, copying the FROM_PUSH flag (false when absent), then
 * finishes itself.
 */
package com.cydara.iFilmarts.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cydara.iFilmarts.activity.base.BaseActivity;
import com.cydara.iFilmarts.notifycations.TVBFilmartNotificationHandler;

/**
 * Hands the start on to ContentActivity, with the push flag it was given.
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, ContentActivity.class);
		intent.putExtra(TVBFilmartNotificationHandler.FROM_PUSH, getIntent().getBooleanExtra(TVBFilmartNotificationHandler.FROM_PUSH, false));
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from ContentActivity doesn't
		// return here.
		finish();
	}

	/**
	 * Nothing is shown here, so a language change has nothing to update.
	 */
	@Override
	public void onLanguage(int language) {
	}
}
