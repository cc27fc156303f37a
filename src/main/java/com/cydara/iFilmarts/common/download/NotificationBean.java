/*
 * Builds a download-progress notification on top of the legacy Notification constructor, using the
 * custom notification_view layout with a stop button. The button sends an ACTION_BUTTON broadcast
 * carrying the download's URL and save path, which the service's NotifyBroadcastReceiver handles.
 * contentView and contentIntent are set directly on this object. The service edits contentView's
 * progress views later and reposts the notification.
 */
package com.cydara.iFilmarts.common.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.common.Util_Controller;

public class NotificationBean extends Notification {
	public Notification notification;
	public String url ;
	public String savepath ;
	public static final String ACTION_BUTTON = "com.filmart.notification.button.action";
	public static int requestCode = 1;
	private Context mContext;

	public NotificationBean(Context context, int icon,
			CharSequence tickerText, long when,
			String downURL,String path) {
		super(icon, tickerText, when);

		url = downURL;
		savepath = path;
		mContext = context;
		// FLAG_AUTO_CANCEL makes the notification go away when the user taps it.
		flags = Notification.FLAG_AUTO_CANCEL;

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_view);

		// The stop button is hidden on old platform versions
		if(Util_Controller.getSystemSDKVersion() <= Build.VERSION_CODES.GINGERBREAD){
			mRemoteViews.setViewVisibility(R.id.notification_stopdownload_textview, View.GONE);
		}else{
			mRemoteViews.setViewVisibility(R.id.notification_stopdownload_textview, View.VISIBLE);
		}
		
		// The action string matches the one FilmartDownloadService registers its receiver for, and
		// the "url" and "path" extra keys match what that receiver reads.
		Intent buttonIntent = new Intent(ACTION_BUTTON);
		buttonIntent.putExtra("url", url);
		buttonIntent.putExtra("path", savepath);
		
		PendingIntent pendintent = PendingIntent.getBroadcast(context, requestCode, buttonIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.notification_stopdownload_textview, pendintent);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				requestCode, new Intent(), FLAG_AUTO_CANCEL);

		mBuilder.setContent(mRemoteViews).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setOngoing(true);

		// The built result is not used; the notification's views and intent come from the field
		// assignments below.
		mBuilder.build();
		
		contentView = mRemoteViews;
		contentIntent = pendingIntent;
	}
}
