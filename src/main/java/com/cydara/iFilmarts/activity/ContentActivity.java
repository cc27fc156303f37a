/*
 * Main screen that hosts each content window as a fragment in one frame and keeps the header in
 * step with the back stack. Windows open from a menu tap, the ticker or a push notification:
 * jumpToWindow fetches the window's data by URL, picks the language block, parses its argument
 * object by window type and hands it to getFragment. getFragment builds the fragment reflectively
 * and adds it to the back stack by name. The back stack listener reads that name to toggle the
 * back button and language icon, and both back paths stop at the bottom home entry. A broadcast
 * receiver registered in onCreate and removed in onDestroy turns in-app push broadcasts into a
 * prompt.
 */
package com.cydara.iFilmarts.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.base.BaseActivity;
import com.cydara.iFilmarts.api_client.FilmartAPI;
import com.cydara.iFilmarts.api_client.base.APIHelper;
import com.cydara.iFilmarts.common.SharedPrefManager;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.common.download.FilmartDownloadService;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.model.DrawableInfoModel;
import com.cydara.iFilmarts.model.MenuModel;
import com.cydara.iFilmarts.model.SystemConfigObject;
import com.cydara.iFilmarts.notifycations.TVBFilmartNotificationHandler;
import com.cydara.iFilmarts.widget.FilmartDialog;
import com.cydara.iFilmarts.widget.LanguageDialog;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	/**
	 * Menu items for the current language; onItemClick indexes it by list position and onLanguage
	 * replaces it.
	 */
	public List<MenuModel> mMenulist=new ArrayList<MenuModel>();
	public Dialog mErrorDialog;
	public static final int DIALOG_BACKKE = 1;
	private static final int DIALOG_LANGUAGE=-2;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public FragmentManager mFragmentManager;
	public Handler mHandler;

	public TextView mContent_title;
	public LinearLayout mBackBtnContainer;
	public ImageView mLangImageView;

	private float lastX,lastY;
	/**
	 * Per-language configuration keyed by locale codes such as "zh_TW"; the language icon shows on
	 * the home screen only when this holds entries, and onLanguage reads from it.
	 */
	public Map<String, SystemConfigObject> mSystemConfigObjectMap=null;
	/**
	 * Target of the ticker area; a tap does nothing while this is null.
	 */
	public MenuModel mTickerModel;
	public BroadcastReceiver mReceiver;
	private int commit;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_content);

			View myRelativeLayout=findViewById(R.id.content_my_relativelayout);
			mLangImageView=(ImageView)findViewById(R.id.content_language_set);
			// Header height keeps a 130:1080 ratio to the first screen dimension; e.g. 720 gives
			// 720/1080*130 = 86.67, cast down to 86.
			RelativeLayout.LayoutParams pageHeaderImage_LayoutParams=(RelativeLayout.LayoutParams)myRelativeLayout.getLayoutParams();
			//				1080 : 130
			pageHeaderImage_LayoutParams.height = (int) ((float)mPair.first/1080f * 130f);
			// Each drawable entry pairs by index with the view array passed below: the background
			// fills the decor view at full screen size, and the header image is sized to the
			// height just computed.
			mDrawableinfo=new DrawableInfoModel[]
					{                
					new DrawableInfoModel(R.drawable.background,mPair.first.intValue(),mPair.second.intValue(),false,1),
					new DrawableInfoModel(R.drawable.pageheaderimage,mPair.first.intValue(),pageHeaderImage_LayoutParams.height,false),
					};
			Util_Controller.getInstance().initViewDrawable(getApplicationContext(),new View[]{getDecorView(),myRelativeLayout}, mDrawableinfo);
			mFragmentManager=getSupportFragmentManager();
			// The listener reads the top entry's name, so it relies on the stack never emptying;
			// both back paths below pop only while more than one entry exists. It first runs after
			// a commit, which happens after onCreate has assigned the title and back-button
			// fields.
			mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

				@Override
					public void onBackStackChanged() {
						FragmentManager.BackStackEntry backStackEntry = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount()-1);
						System.out.println("onBackStackChanged backStackEntry fragmentName ==== "+backStackEntry.getName());
						// Only the home entry is named "Home_Menu" (see selectItem); any other
						// entry shows the back button and hides the language icon.
						if("Home_Menu".equals(backStackEntry.getName())){
							mContent_title.setText("");
							mBackBtnContainer.setVisibility(View.GONE);

							if(mSystemConfigObjectMap!=null&& mSystemConfigObjectMap.size()>0)
							{
								mLangImageView.setVisibility(View.VISIBLE);
							}
						}
						else {
							mBackBtnContainer.setVisibility(View.VISIBLE);
							mLangImageView.setVisibility(View.GONE);
						}

					}
				});

			mContent_title=(TextView)findViewById(R.id.content_content_title);
			mBackBtnContainer=(LinearLayout)findViewById(R.id.content_back_container);
			mLangImageView.setOnClickListener(new View.OnClickListener() {

				@Override
					public void onClick(View v) {
						showLanguageDialog();
					}
				});

			mBackBtnContainer.setOnClickListener(new View.OnClickListener() {

				@Override
					public void onClick(View v) {
						// The bottom entry is the home screen, so it is never popped here.
						if(mFragmentManager.getBackStackEntryCount()>1)
						{
							mFragmentManager.popBackStack();
						}
					}
				});

			// Only a fresh start loads the home screen; after a restore the fragment manager
			// rebuilds the stack itself. Posting defers the commit until onCreate has returned.
			if (savedInstanceState == null) {
				new Handler().post(new Runnable() {
					@Override
						public void run() {
							selectItem(1, null);
						}
					});
			} 

			IntentFilter filter = new IntentFilter(
					TVBFilmartNotificationHandler.SHOW_PUSH_VIEW);
			mReceiver = new BroadcastReceiver() {
				@Override
					public void onReceive(Context context, Intent intent) {
						showPushView(intent);
					}
			};
			// Registered for the activity's whole life and unregistered in onDestroy.
			registerReceiver(mReceiver, filter);
			checkPlayServicesAndFix();
			Intent intent=getIntent();
			boolean isFromPush=getIntent().getBooleanExtra(TVBFilmartNotificationHandler.FROM_PUSH, false);
			System.out.println("activity===onceate===="+isFromPush);
			// The flag is cleared and stored back so that the same intent, delivered again, does
			// not repeat the jump; a screen restored from saved state has already made it.
			if(isFromPush && savedInstanceState == null){
				intent.putExtra(TVBFilmartNotificationHandler.FROM_PUSH, false);
				setIntent(intent);
				pushJump();
			}

		}

	@Override
		protected void onDestroy() {
			unregisterReceiver(mReceiver);
			super.onDestroy();

		}
	protected void showPushView(Intent intent) {
		// The push payload arrives as a Bundle extra; a prompt appears only when its "title" is
		// non-empty, and confirming it runs the same redirect as tapping the notification.
		Bundle receive_dara=(Bundle)intent.getParcelableExtra(TVBFilmartNotificationHandler.RECEIVE_DARA);
		System.out.println("showPushView======="+receive_dara);
		if(receive_dara!=null){
			String push_content=receive_dara.getString("title");
			System.out.println("push_content==="+push_content);
			if(push_content!=null&&push_content.length()>0)
				FilmartDialog.getInstance().showPushMessDialog(this, new DialogInterface.OnClickListener() {

					@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							pushJump();
						}
				}, new DialogInterface.OnClickListener() {

					@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
				}, push_content);
		}
	}

	@Override
		protected void onNewIntent(Intent intent) {
			// Handles a push tap while this activity already exists, clearing the flag as onCreate
			// does so the jump runs once per delivery.
			boolean isFromPush=intent.getBooleanExtra(TVBFilmartNotificationHandler.FROM_PUSH, false);
			System.out.println("onNewIntent===="+isFromPush);
			if(isFromPush){
				intent.putExtra(TVBFilmartNotificationHandler.FROM_PUSH, false);
				setIntent(intent);
				pushJump();
			}
			super.onNewIntent(intent);
		}
	@Override
		protected void onStart() {
			// Only reads and logs the push flag; the jump itself happens in onCreate or
			// onNewIntent.
			boolean isFromPush=getIntent().getBooleanExtra(TVBFilmartNotificationHandler.FROM_PUSH, false);
			System.out.println("activity===onStart===="+isFromPush);
			super.onStart();
		}
	private void pushJump(){
			// Two-step redirect: the push redirect URL returns a MenuModel as JSON, and
			// jumpToWindow then fetches that model's own URL. A null response ends the chain with
			// no message.
			FilmartAPI.requestBaseModel(new APIHelper.APICallback() {

				@Override
					public void onCallback(Object obj) {
						if(obj!=null){
							MenuModel menuModel=JSON.parseObject(obj.toString(), MenuModel.class);
							jumpToWindow(menuModel);
						}
					}

				@Override
					public void onCallbackAgent(Object obj) {
						// Results that arrive once the activity is finishing are dropped, so no
						// fragment is committed on a closing screen.
						if(isFinishing()) return;
						onCallback(obj);
					}
			}, ServerConfig.getPushRedirect());
	}
	//	获取当前点击对应的Fragment
	private void selectItem(int position,MenuModel menuModelForWindows) {
		Bundle args = new Bundle();
		String fragmentName="";
		args.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ, menuModelForWindows);
		// A null model means home, named "Home_Menu" with window type "1"; a model with no window
		// type takes the position as its type and an empty name; otherwise the model's title names
		// the back stack entry.
		if(menuModelForWindows==null){
			fragmentName="Home_Menu";
			menuModelForWindows=new MenuModel();
			menuModelForWindows.setWindowType("1");
		}else 
		if(menuModelForWindows.getWindowType()==null||menuModelForWindows.getWindowType().length()==0){
			System.out.println("selectItem==position=="+position);
			menuModelForWindows.setWindowType(position+"");
		}else {
			fragmentName=menuModelForWindows.getTitle();
		}
		System.out.println("selectItem==position=="+menuModelForWindows);
		args.putString("title", fragmentName);
		try {
			// The model itself becomes the fragment's argument object; a failed lookup or
			// construction is printed and the screen stays as it is.
			getFragment(menuModelForWindows,fragmentName,menuModelForWindows);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addFragmentToActivity(Fragment fragment,String fragmentName, Bundle args)
	{
		if(fragment!=null)
		{
			fragment.setArguments(args);
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Adding to the back stack under fragmentName lets the back stack listener tell home
			// from other windows; the last two animations play when the entry is popped.
			commit=fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.anim.side_in_right, R.anim.side_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
				.replace(R.id.content_content_frame, fragment)
				.addToBackStack(fragmentName)
				.commit();
		}
	}

	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows map to window types from 2 upward, so row 0 gives type "2" when the item has no
			// type of its own; type "1" stays the home screen.
			selectItem(position+2, mMenulist.get(position));
		}

	@Override
		public void onBackPressed() {
			// Above the home entry the default back action pops one fragment; at home it asks to
			// exit instead of closing the activity.
			if( mFragmentManager.getBackStackEntryCount()>1){
				super.onBackPressed();
				return;
			}

			Dialog dialog = showExit();
			dialog.show();

		}

	/**严肃提示 dialog*/
	private Dialog showExit()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		return builder.setTitle(getString(R.string.exit_dialog_title))
			.setMessage(getString(R.string.exit_dialog_message))
			.setNegativeButton(getString(R.string.exit_dialog_cancel)
					,null)
			.setPositiveButton(getString(R.string.exit_dialog_ok)
					,new DialogInterface.OnClickListener(){
				@Override
					public void onClick(DialogInterface dialog, int whichButton){
						// Exit stops the download service, cancels this app's notifications and
						// clears both image caches before exitAPP runs.
						Intent mIntent=new Intent(ContentActivity.this, FilmartDownloadService.class);
						stopService(mIntent);
						NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancelAll();
						ImageLoader.getInstance().clearDiscCache();
						ImageLoader.getInstance().clearMemoryCache();
						Util_Controller.getInstance().exitAPP(getApplicationContext());
					}
			})
			.create();
		}

	//選語言dialog
	private void showLanguageDialog(){
		Util_Controller.getLanguageDialog(this).show();
	}
	@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			// 交给父类去分发事件
			return super.dispatchTouchEvent(event);
		}
	@Override
			public void onLanguage(int position) {
			// Each case expects the map to be loaded and to hold that locale key; any other
			// position leaves the list unchanged.
			switch (position) {
			case LanguageDialog.TRADITIONAL_CHINESE:
				mMenulist=mSystemConfigObjectMap.get("zh_TW").getModelArrayList();
				break;
			case LanguageDialog.CHINESE:
				mMenulist=mSystemConfigObjectMap.get("zh_CN").getModelArrayList();
				break;
			case LanguageDialog.ENGLISH:
				mMenulist=mSystemConfigObjectMap.get("en_US").getModelArrayList();
				break;
			}
		}


	@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.ticker_area:
					System.out.println("ticker_area=======");
					// Nothing happens until mTickerModel is set.
					if(mTickerModel!=null){
						jumpToWindow(mTickerModel);
					}
					break;
			}
		}
	//	设置跳转到哪个窗口
	private void jumpToWindow(final MenuModel menuModel) {
		// The callback dismisses this progress dialog first, whatever the outcome.
		FilmartDialog.getInstance().showProgressDialog(this, false);			
		FilmartAPI.requestBaseModel(new APIHelper.APICallback() {

			@Override
				public void onCallback(Object obj) {
					FilmartDialog.getInstance().dimissProgressDialog();
					// Window type "1" is home, so a result for it only closes the progress dialog.
					if(!"1".equals(menuModel.getWindowType())) {

						// modelMap gives the class to parse the argument object into, while
						// windowMap (in getFragment) gives the screen to open; with no modelMap
						// entry nothing opens.
						Class fragmentKey=ServerConfig.modelMap.get(menuModel.getWindowType());
						
						String baseModelStr=(String) obj;
						
						if(baseModelStr!=null){
							try {
								JSONObject baseModeljson=new JSONObject(baseModelStr);
								if(fragmentKey!=null){

									// The response holds one block per language, keyed by the code
									// stored in preferences; the title and argument object both
									// come from that block.
									String language=SharedPrefManager.getLanguageJson(getApplicationContext());
									String title=(String) baseModeljson.getJSONObject(language).get("title");
									JSONObject languageJson=baseModeljson.getJSONObject(language);


									Serializable argumentModel=null;
									// The argument may be a JSON array or a single object: the
									// array form is tried first, and a JSONException falls back to
									// the object form, giving a List or one model.
									try{
										JSONArray argumentJson=languageJson.getJSONArray(ServerConfig.SERVER_ARGUMENTOBJ);

										argumentModel=(Serializable) JSON.parseArray(argumentJson.toString(), fragmentKey);
									}catch(JSONException e){
										System.out.println("not JsonArry=====");
										JSONObject argumentJson=languageJson.getJSONObject(ServerConfig.SERVER_ARGUMENTOBJ);
										argumentModel= (Serializable) JSON.parseObject(argumentJson.toString(), fragmentKey);

									}
									// Window type "14" opens an Activity from windowMap, passing
									// the argument as an extra, instead of a fragment.
									if("14".equals(menuModel.getWindowType())){
										Intent intent=new Intent(ContentActivity.this, ServerConfig.windowMap.get(menuModel.getWindowType()));
										intent.putExtra(ServerConfig.SERVER_ARGUMENTOBJ, argumentModel);
										startActivity(intent);
										System.out.println("do on activity");
									}else
									getFragment(menuModel, title, argumentModel);
								}
							} catch (Exception e) {
								// Any parse, lookup or construction failure ends, like a null
								// response, in the no-network prompt.
								e.printStackTrace();
								FilmartDialog.getInstance().promptNoNetworkConnectivityDialog(ContentActivity.this);
							}
						}else {
							FilmartDialog.getInstance().promptNoNetworkConnectivityDialog(ContentActivity.this);
						}
					}
				}

			@Override
				public void onCallbackAgent(Object obj) {
					if(isFinishing()) return;
			
					onCallback(obj);
				}
		}, menuModel.getUrl());

	}

	private void getFragment(MenuModel menuModel,String fragmentName, Serializable args) throws Exception {
		Bundle _Bundle=new Bundle();
		_Bundle.putString("title", fragmentName);
		_Bundle.putSerializable(ServerConfig.SERVER_ARGUMENTOBJ, args);
		// windowMap maps a window type to a class with a public no-argument constructor; a missing
		// type leaves clazz null, and the exception reaches the caller's catch.
		Class clazz=ServerConfig.windowMap.get(menuModel.getWindowType());
		Constructor constructor = clazz.getConstructor();
		Fragment fragment = (Fragment) constructor.newInstance();
		addFragmentToActivity(fragment, fragmentName, _Bundle);
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it does not, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	public boolean checkPlayServicesAndFix() {
		boolean checkPlayServices=true;
		int errCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (errCode != ConnectionResult.SUCCESS) {
			System.out.println("checkPlayServices=errCode========"+errCode);
			// A resolution dialog is built only for a user-recoverable error and when no earlier
			// one is still showing, so repeated calls do not stack dialogs; any error returns
			// false either way.
			if (GooglePlayServicesUtil.isUserRecoverableError(errCode)&&(mErrorDialog == null||mErrorDialog.isShowing()==false)) {
				mErrorDialog = GooglePlayServicesUtil.getErrorDialog(errCode,this,PLAY_SERVICES_RESOLUTION_REQUEST);
				mErrorDialog.show();
			}
			
			checkPlayServices= false;
		}
		return checkPlayServices;
	}
}
