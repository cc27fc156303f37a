/*
 * Keeps app-wide state in one lazily created instance: a stack of open activities, the context and
 * listener of a pending update check, and a small weak-reference drawable cache. checkForUpdate
 * sends an update request and then takes one of two paths: it shows a forced-update dialog that
 * opens the download link and ends the process, or it calls the listener and resets the shared
 * fields through clearParameter. checkNeedUpdate runs that check only when the stored status is
 * BACK_GROUND, the value saveAppStatus writes from a live getAppStatus scan. initViewDrawable
 * decodes downsampled backgrounds into views, and cleanDrawable later strips them from the view
 * trees. Static helpers cover locale-keyed config lookups, JSON built from maps, version info and
 * a fixed local notification.
 */
package com.cydara.iFilmarts.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.base.BaseActivity;
import com.cydara.iFilmarts.api_client.FilmartAPI;
import com.cydara.iFilmarts.api_client.base.APIHelper;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseSupportFragment;
import com.cydara.iFilmarts.model.DrawableInfoModel;
import com.cydara.iFilmarts.model.MenuModel;
import com.cydara.iFilmarts.model.SystemConfigObject;
import com.cydara.iFilmarts.notifycations.PushService;
import com.cydara.iFilmarts.notifycations.TVBFilmartNotificationHandler;
import com.cydara.iFilmarts.widget.FilmartDialog;
import com.cydara.iFilmarts.widget.LanguageDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class Util_Controller {

    /**
     * Created on the first getInstance call. The update callbacks read cxt and listener through
     * this reference rather than through an enclosing this.
     */
    private static Util_Controller controller = null;
    /**
     * While true, further checkForUpdate calls do nothing. It is reset by clearParameter or when
     * the forced-update dialog's button is pressed.
     */
    private static boolean isUpdateChecking;
    /**
     * Context of the activity that started the current update check. Null means no check is
     * pending, and onCallbackAgent then drops the response.
     */
    private Context cxt;
    /**
     * Activities in the order addActivity received them, so the last element is the newest. Null
     * until the first add.
     */
    public Stack<Activity> activityStack = null;
    /**
     * Must be true for getAppStatus to report the process as running. exitAPP sets it to false.
     */
    public static boolean appOpen;

    /**
     * Called at most once per check, on the no-update or failure path, and then cleared.
     */
    private ContinueListener listener;
    /**
     * Maps a resource id to its decoded drawable. The weak values let the garbage collector
     * reclaim bitmaps that no view still holds. initViewDrawable adds entries only while fewer
     * than four exist.
     */
    private Map<Integer, WeakReference<Drawable>> cacheDrawableMap = new HashMap<Integer, WeakReference<Drawable>>();

    private Util_Controller() {
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static Util_Controller getInstance() {
        if (controller == null) {
            controller = new Util_Controller();
        }
        return controller;
    }

    /**
     * A call made while a request is pending is ignored, including its listener. The progress
     * dialog is shown before the request and dismissed first thing in onCallback.
     */
    public synchronized void checkForUpdate(final Activity cxt, ContinueListener listener) {
        if (!isUpdateChecking) {
            this.cxt = cxt;
            this.listener = listener;
            isUpdateChecking = true;
            FilmartDialog.getInstance().showProgressDialog(cxt, false);

            FilmartAPI.requestUpdate(new APIHelper.APICallback() {
                @Override
                public void onCallbackAgent(Object t) {
                    // Responses that arrive after clearParameter has nulled cxt are discarded.
                    if (controller.cxt != null) {
                        onCallback(t);
                    }
                }

                @Override
                public void onCallback(Object t) {
                    try {
                        FilmartDialog.getInstance().dimissProgressDialog();
                        // A non-String response, or one missing "url" or "message", throws here.
                        // The catch below then treats it as if no update were needed.
                        JSONObject jo = new JSONObject((String) t);
                        final String version_url = jo.getString("url");
                        String update_msgStr = "";
                        // An empty message or the literal text "null" falls back to the go_update
                        // string resource.
                        if (null == jo.getString("message") || jo.getString("message").length() == 0
                                || "null".equals(jo.getString("message"))) {
                            update_msgStr = controller.cxt.getString(R.string.go_update);
                        } else {
                            update_msgStr = jo.getString("message");
                        }
                        // Defaults to false when absent, so only an explicit true takes the
                        // forced-update path.
                        boolean need_upgrade = jo.optBoolean("need_upgrade", false);
                        if (need_upgrade) {
                            System.err.println("update: version_url ==" + version_url);
                            // This path never calls clearParameter; the click handler resets only
                            // the guard flag before leaving the app.
                            FilmartDialog.getInstance().showPRODNeedUpdateDialog(controller.cxt, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isUpdateChecking = false;
                                    if (version_url != null && version_url.length() > 0) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(version_url));
                                        controller.cxt.startActivity(i);
                                    }
                                    // Runs even when the url is empty, so the app exits whether or
                                    // not a download page was opened.
                                    controller.exitAPP(controller.cxt);
                                }
                            }, update_msgStr);
                        } else {
                            // The listener, if one was given, is told to proceed before the shared
                            // fields are reset.
                            if (controller.listener != null) {
                                controller.listener.onContinue();
                            }
                            clearParameter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (controller.listener != null) {
                            controller.listener.onContinue();
                        }
                        clearParameter();
                    }
                }

            }, (getUpdateUrl(cxt.getApplicationContext())));
        }
    }

    /**
     * Resets the singleton's pending-check state so that the next checkForUpdate can start a
     * request.
     */
    private void clearParameter() {
        controller.listener = null;
        controller.cxt = null;
        isUpdateChecking = false;

    }

    /**
     * Builds the request address from the app version name, the SDK level, the saved locale and
     * fixed platform values, using ServerConfig.
     */
    private static String getUpdateUrl(Context context) {
        return ServerConfig.getUpdateAPI(CommonUtil.getAppVersionName(context), CommonUtil.getSDK_INT(context),
                SharedPrefManager.getLanguage(context).toString(), "tvbeye", ServerConfig.APP_EVN, "android");
    }

    @SuppressWarnings("rawtypes")
    public static JSONObject getJsonObjectFromMap(Map params) throws JSONException {
        Iterator iter = params.entrySet().iterator();
        JSONObject holder = new JSONObject();
        while (iter.hasNext()) {
            Map.Entry pairs = (Map.Entry) iter.next();
            String key = (String) pairs.getKey();
            String value = (String) pairs.getValue();
            holder.put(key, value);
        }
        return holder;
    }

    /**
     * Finishes every non-null activity in insertion order and then empties the stack. The stack
     * must already exist, so addActivity has to have run at least once.
     */
    public void clearAllActivity() {
        System.out.println("clearStack==" + activityStack.size());
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public void exitAPP(Context context) {
        // The stored status is set to FORE_GROUND, and checkNeedUpdate runs a check only on
        // BACK_GROUND.
        SharedPrefManager.setAppStatus(context, SharedPrefManager.FORE_GROUND);
        clearAllActivity();
        appOpen = false;
        // After the activities are finished and appOpen is cleared, the process is killed;
        // System.exit follows in case execution continues.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Creates the stack on the first add. The same activity can be added more than once.
     */
    public void addActivity(Activity activity) {
        if (activityStack != null) {
            activityStack.add(activity);
        } else {
            activityStack = new Stack<Activity>();
            activityStack.add(activity);
        }
    }

    /**
     * Matches by substring of the fully qualified class name, so a short fragment can match
     * several classes; the earliest-added match wins, and null is returned when nothing matches.
     */
    public Activity getActivityByName(String classNameStr) {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (activity.getClass().getName().indexOf(classNameStr) >= 0) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Removes the activity only when it is not finishing. The result is true whenever the stack
     * exists, whether or not anything was removed.
     */
    public boolean removeActivity(Activity activity) {
        boolean flag = false;
        if (activityStack != null) {
            if (!activity.isFinishing())
                activityStack.remove(activity);

            flag = true;
        }
        return flag;
    }

    /**
     * Returns the most recently added activity, or null when the stack is empty or has not been
     * created.
     */
    public Activity getLastActivity() {
        Activity a = null;
        if (activityStack != null && activityStack.size() > 0) {
            a = activityStack.get(activityStack.size() - 1);
        }
        return a;
    }

    public static int getSystemSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reads versionCode for the app's own package, and rethrows a lookup failure as an unchecked
     * exception.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static LanguageDialog getLanguageDialog(BaseActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        BaseSupportFragment fragment = null;
        FragmentManager.BackStackEntry backEntry = null;

        try {
            // With an empty back stack the index is -1 and this call throws. The catch then leaves
            // backEntry null.
            backEntry = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
            fragment = (BaseSupportFragment) manager.findFragmentByTag(backEntry.getName());
            if (fragment == null) {
                // Falls back to the first fragment the manager holds when no fragment carries the
                // top entry's tag.
                fragment = (BaseSupportFragment) manager.getFragments().get(0);
            }
            System.out.println("Fragment====" + backEntry.getName() + fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is built without a fragment whenever no back-stack entry could be read.
        if (backEntry == null) {
            fragment = null;
        }
        return new LanguageDialog(activity, fragment);
    }

    /**
     * Chooses the config key from the saved locale: Locale.CHINA gives "zh_CN",
     * Locale.TRADITIONAL_CHINESE (zh_TW) gives "zh_TW", and every other locale, including a bare
     * "zh", gives "en_US". A key missing from the map throws NullPointerException.
     */
    public static List<MenuModel> initLanguageData(Activity context, Map<String, SystemConfigObject> map) {
        List<MenuModel> list = new ArrayList<MenuModel>();
        Locale local = SharedPrefManager.getLanguage(context);
        if (local.equals(Locale.CHINA)) {
            list = map.get("zh_CN").getModelArrayList();
        } else if (local.equals(Locale.TRADITIONAL_CHINESE)) {
            list = map.get("zh_TW").getModelArrayList();
        } else {
            list = map.get("en_US").getModelArrayList();
        }
        return list;
    }

    /**
     * Uses the same locale-to-key mapping as initLanguageData and returns that entry's index page
     * URL.
     */
    public static String getIndexPageUrl(Activity context, Map<String, SystemConfigObject> map) {
        String url = null;
        Locale local = SharedPrefManager.getLanguage(context);
        if (local.equals(Locale.CHINA)) {
            url = map.get("zh_CN").getIndexPageUrl();
        } else if (local.equals(Locale.TRADITIONAL_CHINESE)) {
            url = map.get("zh_TW").getIndexPageUrl();
        } else {
            url = map.get("en_US").getIndexPageUrl();
        }
        return url;
    }

    /**
     * Runs checkForUpdate only when the stored status is BACK_GROUND. It passes no listener, so
     * nothing is continued after a no-update answer.
     */
    public void checkNeedUpdate(Activity baseActivity) {
        String isFrom = checkIsRunningFromSP(baseActivity);
        if (SharedPrefManager.BACK_GROUND.equals(isFrom)) {
            controller.checkForUpdate(baseActivity, null);
        }
    }

    /**
     * Returns the status string stored earlier, not a live check; getAppStatus performs the live
     * scan.
     */
    public static String checkIsRunningFromSP(Context baseActivity) {
        return SharedPrefManager.getAppStatus(baseActivity);
    }

    /**
     * Scans the running processes for the one with the package's name, and counts it as running
     * only while appOpen is also true. Foreground importance additionally records the base
     * activity class of the first task returned. With no match, AppStatus keeps its default
     * values.
     */
    public static AppStatus getAppStatus(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        AppStatus appStatus = new AppStatus();
        String packageName = "com.cydara.iFilmarts";
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (!packageName.equals(runningAppProcessInfo.processName)) {
                continue;
            }
            if (!appOpen) {
                continue;
            }
            appStatus.isRunning = true;
            int status = runningAppProcessInfo.importance;
            if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == status) {
                appStatus.isForeGround = true;
                appStatus.runningActivity = am.getRunningTasks(1).get(0).baseActivity.getClassName();
                break;
            }
        }
        return appStatus;
    }

    /**
     * Stores FORE_GROUND or BACK_GROUND from a live getAppStatus check. checkNeedUpdate later
     * reads this value.
     */
    public static void saveAppStatus(Context baseActivity) {
        if (getAppStatus(baseActivity).isForeGround) {
            SharedPrefManager.setAppStatus(baseActivity, SharedPrefManager.FORE_GROUND);
        } else {
            SharedPrefManager.setAppStatus(baseActivity, SharedPrefManager.BACK_GROUND);
        }
    }

    /**
     * Posts a notification with fixed text and the app's icons. BigTextStyle is applied only on
     * API 16 and later.
     */
    public static void sendDummyNotification(Context context) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher))
                .setTicker("自制消息")
                .setContentTitle(context.getString(R.string.app_name) + "  TVB eye")
                .setContentText("自制消息")
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText("自制消息"));
        }

        Intent intent = new Intent();
        intent.putExtra(TVBFilmartNotificationHandler.PUSH_SERVICE, TVBFilmartNotificationHandler.PUSH_SERVICE);
        intent.setClass(context, PushService.class);
        // With request code 0 and no flags, an equal existing PendingIntent is reused rather than
        // replaced.
        PendingIntent contentIntent = PendingIntent.getService(context,
                0, intent, 0);
        mBuilder.setContentIntent(contentIntent);
        // The fixed id 1 makes each call replace the previous notification. Tapping it starts
        // PushService with the PUSH_SERVICE extra.
        mNotificationManager.notify(1, mBuilder.build());

    }

    /**
     * Sets to null every public field, inherited ones included, whose name starts with 'm' and
     * whose type is not primitive. For example, public String mTitle is cleared, while public int
     * mCount and public View header are left as they are. Final fields throw
     * IllegalAccessException and are skipped.
     */
    public static void cleanField(Object obj) {
        if (null != obj) {
            Field[] fields = obj.getClass().getFields();
            for (int i = 0; i < fields.length && null != fields[i]; i++) {
                try {
                    if (!fields[i].getType().isPrimitive() && ('m' == fields[i].getName().charAt(0))) {
                        fields[i].set(obj, null);
                    }
                } catch (final IllegalAccessException e) { /*do nothing*/}
            }
        }
    }

    @SuppressLint("NewApi")
    public void initViewDrawable(Context context, View[] views, DrawableInfoModel[] drawableInfoModels) {

        if (null == views || null == drawableInfoModels) {
            return;
        }
        Drawable target = null;
        Bitmap bitmapTemp = null;
        BitmapFactory.Options opts = null;
        for (int i = 0; i < drawableInfoModels.length; i++) {
            if (null != drawableInfoModels[i]) {
                // The cached drawable is used while its weak reference holds; otherwise the
                // resource is decoded, and target stays null if that fails.
                WeakReference<Drawable> cached = cacheDrawableMap.get(drawableInfoModels[i].rID);
                target = null == cached ? null : cached.get();
                if (null == target) {
                    // Decodes in two passes. The first pass reads only the bounds into outWidth
                    // and outHeight, then the sample size is computed and the full decode runs.
                    opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(context.getResources(), drawableInfoModels[i].rID, opts);
                    // extraSampleSize is added on top. For example, a 1200x800 image into a
                    // 300x200 target gives 4, and an extra of 1 makes 5, which the decoder may
                    // round down to 4.
                    opts.inSampleSize = calculateSampleSize(opts, drawableInfoModels[i].tWidth, drawableInfoModels[i].tHeight)
                            + drawableInfoModels[i].extraSampleSize;
                    opts.inJustDecodeBounds = false;

                    System.out.println("inScanSize=====" + opts.inSampleSize);
                    // RGB_565 stores 2 bytes per pixel and drops alpha, which halves memory
                    // compared with ARGB_8888.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    try {
                        bitmapTemp = BitmapFactory.decodeResource(context.getResources(), drawableInfoModels[i].rID,
                                opts);
                    } catch (Exception | OutOfMemoryError e) {
                        System.gc();
                        opts.inSampleSize = opts.inSampleSize * 2;
                        bitmapTemp = BitmapFactory.decodeResource(context.getResources(), drawableInfoModels[i].rID,
                                opts);
                    }
                    // When decoding yields null, target stays null and the view's background is
                    // cleared.
                    if (null != bitmapTemp) {
                        target = new BitmapDrawable(context.getResources(), bitmapTemp);
                    }
                    // keep reusable drawables in the cache map
                    if (null != target && drawableInfoModels[i].reUsed && cacheDrawableMap.size() < 4) {
                        // Entries leave the map only through cleanDrawable, so cleared weak
                        // references still count toward the limit of four.
                        cacheDrawableMap.put(drawableInfoModels[i].rID, new WeakReference<Drawable>(target));
                    }
                }
                // setBackground exists only from API 16, so older versions use the deprecated
                // setter.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    views[i].setBackgroundDrawable(target);
                } else {
                    views[i].setBackground(target);
                }
                views[i] = null;
            }
        }
    }

    /**
     * Returns the smaller of the rounded height and width ratios when the source exceeds the
     * target in either dimension, and 1 otherwise or when a target dimension is 0. For example,
     * 1000x600 into 300x300 gives min(2, 3) = 2. For 1000x100 into 300x300 the height ratio rounds
     * to 0, so the result is raised to 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options opts, int tWidth, int tHeight) {
        int calculateSampleSize = 1;
        if (0 == tWidth || 0 == tHeight) {
            return calculateSampleSize;
        }
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;

        if (outWidth > tWidth || outHeight > tHeight) {
            final int heightRatio = Math.round((float) outHeight / (float) tHeight);
            final int widthRatio = Math.round((float) outWidth / (float) tWidth);
            calculateSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        if (calculateSampleSize <= 0) {
            calculateSampleSize = 1;
        }
        return calculateSampleSize;
    }

    /**
     * Walks the views from last to first. For each reusable entry it evicts the cached drawable by
     * rID, then strips backgrounds and children. If drawableinfo is shorter than views, the index
     * error is caught and the view is still cleaned. The method ends with a GC request.
     */
    public void cleanDrawable(View[] views, DrawableInfoModel[] drawableinfo) {
        if (null != views && views.length > 0) {
            for (int i = views.length - 1; i > -1; i--) {
                View v = views[i];
                if (null != v) {
                    try {
                        if (null != drawableinfo && drawableinfo[i].reUsed) {
                            cacheDrawableMap.remove(drawableinfo[i].rID);
                        }
                    } catch (Exception ex) {
                        //ignore
                    }
                    cleanAllChildDrawable(v);
                }
            }
        }
        System.gc();
    }

    @SuppressLint("NewApi")
    private void cleanAllChildDrawable(final View v) {
        if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            System.out.println("cleanViewChildDrawable==" + ((ViewGroup) v).getChildCount());
            for (int j = ((ViewGroup) v).getChildCount() - 1; j >= 0; j--) {
                clearBG(((ViewGroup) v).getChildAt(j));
                cleanAllChildDrawable(((ViewGroup) v).getChildAt(j));
            }
            ((ViewGroup) v).removeAllViewsInLayout();
            if (v instanceof AdapterView) { // can't removeAllViews for AdapterView
                ((ViewGroup) v.getParent()).removeViewInLayout(v); //remove itself
            } else {
                ((ViewGroup) v).removeAllViews();
            }
        } else {
            clearBG(v);
        }
    }

    /**
     * Drops the background and, for an ImageView, the image drawable, so the view stops
     * referencing those bitmaps.
     */
    private void clearBG(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(null);
        } else {
            v.setBackground(null);
        }
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(null);
        }
    }

    /**
     * Called by checkForUpdate when no update is required or the response cannot be handled.
     */
    public static interface ContinueListener {
        public void onContinue();
    }
}
