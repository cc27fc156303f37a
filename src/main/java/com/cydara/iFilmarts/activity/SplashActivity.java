/*
 * Launch screen that sets a full-screen background, registers push settings for the current
 * environment, then runs an update check, a one-second delay and Tag Manager setup before moving
 * to WelcomeActivity. Each step starts from the previous one's callback, so the launching intent's
 * push flag reaches the next screen only at the end.
 */
package com.cydara.iFilmarts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.tagmanager.DataLayer;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.base.BaseActivity;
import com.cydara.iFilmarts.common.TVBTagManager;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.model.DrawableInfoModel;
import com.cydara.iFilmarts.notifycations.PushManager;
import com.cydara.iFilmarts.notifycations.TVBFilmartNotificationHandler;

public class SplashActivity extends BaseActivity {

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			// An instance that is not the root of its task finishes at once, leaving the running
			// task as it was; super.onCreate still runs first because the platform requires it.
			if (!isTaskRoot()) {
				System.out.println("!=TaskRoot");
				super.onCreate(savedInstanceState);
				finish();
			} else {

				// Window features must be requested before content is set, so these calls precede
				// setContentView.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_splash);
				View rootViewGroup=getDecorView();

				mDrawableinfo=new DrawableInfoModel[]{
					new DrawableInfoModel(R.drawable.bg_splash,mPair.first.intValue(),mPair.second.intValue(),false),                
				};
				Util_Controller.getInstance().initViewDrawable(getApplicationContext(), new View[]{rootViewGroup}, mDrawableinfo);

				// The environment flag set in FilmartAPP selects the production or development
				// push settings.
				if("prod".equals(ServerConfig.APP_EVN)){
					PushManager.initPushConfig(getApplicationContext(), "YOUR_PROD_SENDER_ID","Endpoint=sb://prod-bus.example/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=YOUR_PROD_SHARED_ACCESS_KEY","YOUR_PROD_HUB_NAME");
				}else{
					PushManager.initPushConfig(getApplicationContext(), "YOUR_DEV_SENDER_ID","Endpoint=sb://dev-bus.example/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=YOUR_DEV_SHARED_ACCESS_KEY","YOUR_DEV_HUB_NAME");
				}
				Util_Controller.getInstance().checkForUpdate(this, new Util_Controller.ContinueListener() {
					@Override
					public void onContinue() {
						// Once the update check allows continuing, Tag Manager setup starts one
						// second later.
						new Handler().postDelayed(new Runnable() {

							@Override
								public void run() {
									initTagManager();
								}
						}, 1000);
					}
				});
			}
		}


	private void jumpToLogin(){
			Intent intent=new Intent(this, WelcomeActivity.class);
			// The push flag is forwarded with a default of false so a launch from a notification
			// can still run its redirect later; finishing keeps the splash off the back stack.
			intent.putExtra(TVBFilmartNotificationHandler.FROM_PUSH, getIntent().getBooleanExtra(TVBFilmartNotificationHandler.FROM_PUSH, false));
			finish();
			startActivity(intent);

	}

	@Override
		public void onLanguage(int languagePositon) {
		}

	private void initTagManager() {
		Log.e(TAG, "initTagManager: start");

		TVBTagManager.initTagManager(getApplicationContext(), new TVBTagManager.OnGTMContainerLoadLisenter() {
			
			@Override
			public void onGTMContainerload(boolean isLoadSuccess) {
				
				// The appStart event is sent only when the container loaded, but the jump runs
				// either way, so a failed load does not block startup.
				if (isLoadSuccess) {
					TVBTagManager.pushTag(getApplicationContext(), DataLayer.mapOf("event", "appStart") );
				}
				
				Log.e(TAG, "initTagManager: end==" + isLoadSuccess);
				
				jumpToLogin();
				
			}
		});	
	}
}
