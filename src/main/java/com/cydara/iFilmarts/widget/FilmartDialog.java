/*
 * Builds and shows the app's themed progress and alert dialogs from one shared instance.
 * getInstance creates the object on first use and keeps it in a static field. The instance holds
 * at most one progress dialog, so showing a new one dismisses the previous one. The alert helpers
 * go through two private createDailog overloads. These wrap the context in a light theme and add a
 * message and buttons only for the parts supplied, with DONOT_SHOW marking missing resource ids
 * and null marking missing strings.
 */
package com.cydara.iFilmarts.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.cydara.iFilmarts.R;

public class FilmartDialog {
	/**
	 * Sentinel resource id that tells the int createDailog to leave out the message or a button.
	 */
	public static final int DONOT_SHOW = -100;
	private ProgressDialog progressDialog = null;
	private static FilmartDialog single = null;

	private FilmartDialog() {

	}

	public static FilmartDialog getInstance() {
		if (single == null) {
			single = new FilmartDialog();
		}
		return single;
	}

	/**
	 * Uses Holo Light from Honeycomb on, and the plain no-title theme before it or if creating the
	 * wrapper throws.
	 */
	public ContextThemeWrapper getProgressDialogContextThemeWrapper(Context context) {
		ContextThemeWrapper cw = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				cw = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
			} else {
				cw = new ContextThemeWrapper(context, android.R.style.Theme_NoTitleBar);
			}
		} catch (Exception e) {
			cw = new ContextThemeWrapper(context, android.R.style.Theme_NoTitleBar);
		}
		return cw;
	}

	/**
	 * Uses the same version split, with the Holo light dialog theme from Honeycomb on and the
	 * light no-title theme otherwise or on an exception.
	 */
	public ContextThemeWrapper getDialogContextThemeWrapper(Context context) {
		ContextThemeWrapper cw = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				cw = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				cw = new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
			}
		} catch (Exception e) {
			cw = new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
		}
		return cw;
	}

	public void showProgressDialog(Context context) {
		showProgressDialog(context, true);
	}

	/**
	 * A dialog still held from an earlier call is dismissed before it is replaced, so this
	 * instance keeps at most one spinner on screen.
	 */
	public void showProgressDialog(Context context, boolean cancelable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		progressDialog = new ProgressDialog(getProgressDialogContextThemeWrapper(context));
		// 设置进度条样式为圆形
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(cancelable);

		// 显示
		progressDialog.show();

	}

	public void dimissProgressDialog() {
		// A showing dialog is dismissed; the reference is cleared either way, so one the user
		// cancelled isn't kept.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public void promptNoNetworkConnectivityDialog(Context context) {
		// The default positive action just closes the dialog.
		promptNoNetworkConnectivityDialog(context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The dialog is shown at once and is not cancelable, so back presses do not close it; OK does.
	 */
	public void promptNoNetworkConnectivityDialog(Context context, DialogInterface.OnClickListener positiveButtonListener) {
		createDailog(context, null, positiveButtonListener, R.string.warning_no_network_msg, DONOT_SHOW, R.string.ok, false)
				.show();
	}

	/**
	 * Returns the dialog unshown, so the caller decides when to show it and whether it can be
	 * cancelled.
	 */
	public AlertDialog promptNoNetworkConnectivityDialog(Context context, DialogInterface.OnClickListener positiveButtonListener,
			boolean cancelable) {
		return createDailog(context, null, positiveButtonListener, R.string.warning_no_network_msg, DONOT_SHOW,
				R.string.ok, cancelable);
	}

	public void allowMobileNetWorkDialog(Context context, DialogInterface.OnClickListener positiveButtonListener,
			DialogInterface.OnClickListener listener) {

		// The negative button uses the cancel label with listener; the positive button uses OK
		// with positiveButtonListener.
		createDailog(context, listener, positiveButtonListener, R.string.allow_app_use_mobile_net, R.string.exit_dialog_cancel,
				R.string.ok, false).show();
	}

	public void showPushMessDialog(Context context, DialogInterface.OnClickListener positiveButtonListener,
			DialogInterface.OnClickListener listener, String messageDetail) {

		// The message is the caller's text, shown with a cancel button and a check button, and
		// back presses do not close it.
		AlertDialog dailog = createDailog(context, listener, positiveButtonListener, messageDetail,
				context.getString(R.string.exit_dialog_cancel), context.getString(R.string.check), false);
		dailog.show();
	}

	public void showDEVNeedUpdateDialog(Context context, DialogInterface.OnClickListener positiveButtonListener,
			DialogInterface.OnClickListener listener, String messageDetail) {

		AlertDialog dailog = createDailog(context, listener, positiveButtonListener, messageDetail,
				context.getString(R.string.exit_dialog_cancel), context.getString(R.string.ok), false);
		dailog.show();

	}

	public void showPRODNeedUpdateDialog(Context context, DialogInterface.OnClickListener positiveButtonListener,
			String messageDetail) {

		// Passing null for the negative label leaves the dialog with just the OK button, and it is
		// not cancelable.
		AlertDialog dailog = createDailog(context, null, positiveButtonListener, messageDetail, null,
				context.getString(R.string.ok), false);
		dailog.show();
	}

	private AlertDialog createDailog(Context context, DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener positiveButtonListener, int m, int nButton, int pButton, boolean cancelable) {

		// The themed wrapper replaces context, and the builder gets a second wrapper around it
		// with the same theme.
		context = getDialogContextThemeWrapper(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(getDialogContextThemeWrapper(context));
		// Each part is added only when its id is not DONOT_SHOW. For example, the no-network
		// prompt passes DONOT_SHOW as nButton and gets a single OK button.
		if (m != DONOT_SHOW) {
			builder.setMessage(m);
		}
		if (nButton != DONOT_SHOW) {
			builder.setNegativeButton(nButton, listener);
		}
		if (pButton != DONOT_SHOW) {
			builder.setPositiveButton(pButton, positiveButtonListener);
		}
		builder.setCancelable(cancelable);
		return builder.create();
	}

	private AlertDialog createDailog(Context context, DialogInterface.OnClickListener nlistener,
			DialogInterface.OnClickListener plistener, String m, String nButton, String pButton, boolean cancelable) {

		context = getDialogContextThemeWrapper(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(getDialogContextThemeWrapper(context));
		// Null strings play the role of DONOT_SHOW here.
		if (m != null) {
			builder.setMessage(m);
		}
		if (nButton != null) {
			builder.setNegativeButton(nButton, nlistener);
		}
		if (pButton != null) {
			builder.setPositiveButton(pButton, plistener);
		}
		builder.setCancelable(cancelable);
		return builder.create();
	}

}
