/*
 * Turns an app's stored status code, looked up by package name through the UpDownloadMainClass
 * singleton, into a button label and a click action. The label method picks a localized string
 * resolved by name through ResourceUtil, appending item.progress as a percentage for statuses 13,
 * 14 and 15. The click method sends the same codes to the download manager's start, pause or
 * install calls. A private dialog confirms stopping a download and picks the stop code from
 * whether the package is installed. Status is read fresh on each call, so nothing is kept between
 * calls.
 */
package com.lenovo.viberlite.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.lenovo.viberlite.UpDownloadMainClass;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.utils.ResourceUtil;

public class ButtonUpdateUtils {

	// Maps the download/install status code of the app to the button label.
	public static String updateButtonText(Context context, String pkgname) { 
		// The empty string is returned both for a blank package name and for a package with no
		// AppItem, so callers cannot tell these cases apart from the label alone.
		String strIcon = "";
		if (pkgname == null || pkgname.isEmpty()) {
			return "";
		}

		AppItem item = UpDownloadMainClass.getInstance().getAppItem(pkgname);
		if (item != null) {
			// Any status without its own branch falls to the "vl_status_down" label; status 4, for
			// example, has no branch here.
			if (item.status == 11) {
				strIcon = context.getString(ResourceUtil.getStringIDByName(
						context, "vl_status_downfail"));
			} else if (item.status == 14) {
				// Example: status 14 with progress 42 gives the paused label followed by "42%".
				strIcon = context.getString(ResourceUtil.getStringIDByName(
						context, "vl_status_pause"))
						+ String.valueOf(item.progress) + "%";
			} else if (item.status == 15) {
				// Statuses 15 and 13 show only the number, e.g. "42%", and a click on either
				// pauses the download.
				strIcon = String.valueOf(item.progress) + "%";
			} else if (item.status == 12) {
				strIcon = context.getString(ResourceUtil.getStringIDByName(
						context, "vl_status_downover"));
			} else if (item.status == 9) {
				strIcon = context.getString(ResourceUtil.getStringIDByName(
						context, "vl_status_installfail"));
			} else if (item.status == 2) {
				strIcon = context.getString(ResourceUtil.getStringIDByName(
						context, "vl_status_installnewst"));

			} else if (item.status == 3) {
				strIcon = context.getString(ResourceUtil.getStringIDByName(
						context, "vl_status_update"));
			} else if (item.status == 10) {
				strIcon = context.getString(ResourceUtil.getStringIDByName(
						context, "vl_status_installing"));
			}else if (item.status == 13) {
				strIcon = String.valueOf(item.progress) + "%";
			
			}else{
				//it is unknown status,show is download
				strIcon = context.getString(ResourceUtil.getStringIDByName(
						context, "vl_status_down"));
			}
		}
		return strIcon;
	}

	// Starts, pauses or installs the app depending on its current status code.
	public static void onClickButton(Context context, String pkgname) {
		if (pkgname != null && !pkgname.isEmpty()) {
			AppItem aiTemp = UpDownloadMainClass.getInstance().getAppItem(pkgname);
			if (aiTemp == null) {
				return;
			}
			// Statuses 11, 4, 3 and 14 all go to startDownload, so one click resumes or retries
			// the download.
			if (aiTemp.status == 11
					|| aiTemp.status == 4
					|| aiTemp.status == 3
					|| aiTemp.status == 14) {
				UpDownloadMainClass.getInstance().getAppDownloadManager(null).startDownload(aiTemp.pkgName);
			} else if (aiTemp.status == 12) {
				// Before installing, external storage must be mounted; otherwise only a short
				// toast is shown and the status stays unchanged.
				String externalStorageState = Environment
						.getExternalStorageState();
				if (!Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
					Toast toast = Toast.makeText(context,
							ResourceUtil.getStringIDByName(context,
									"vl_toast_sdnotfound"), Toast.LENGTH_SHORT);
					toast.show();
				} else {
					UpDownloadMainClass.getInstance().getAppDownloadManager(null).startInstall(aiTemp.pkgName);
				}
			} else if (aiTemp.status == 2) {
				// nothing to do
			} else if (aiTemp.status == 15) {
				UpDownloadMainClass.getInstance().getAppDownloadManager(null).downloadPause(aiTemp.pkgName);
			} else if (aiTemp.status == 9) {
				UpDownloadMainClass.getInstance().getAppDownloadManager(null).startInstall(pkgname);
			} else if (aiTemp.status == 10) {
				// nothing to do
			} else if (aiTemp.status == 13) {
				UpDownloadMainClass.getInstance().getAppDownloadManager(null).downloadPause(pkgname);
			}
			
		}
	}

	private static void showDialog(final Context context, final String pkgname) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setMessage(ResourceUtil.getStringIDByName(context,
				"vl_dialog_message_clicktopause"));
		builder1.setPositiveButton(
				ResourceUtil.getStringIDByName(context,
						"vl_ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With a null PackageManager nothing happens, and the download keeps
						// running.
						PackageManager pm = context.getPackageManager();
						if (pm != null) {
							try {
								// strip the "_suffix" part to get the real package name
								String pkgnametemp = pkgname;
								// Example: "com.example.app_2" becomes "com.example.app"; a name
								// without '_' is used unchanged.
								int i = pkgname.lastIndexOf('_');
								if (i != -1) {
									pkgnametemp = pkgname.substring(0, i);
								}
								PackageInfo pi = pm.getPackageInfo(pkgnametemp,
										0);
								// An installed package stops with code 3, which this class labels
								// "vl_status_update"; otherwise it stops with 4. A
								// NameNotFoundException also means the package is not installed
								// and gives 4.
								if (pi != null) {
									UpDownloadMainClass.getInstance().getAppDownloadManager(null).stopDownload(
											pkgname, 3);
								} else {
									UpDownloadMainClass.getInstance().getAppDownloadManager(null).stopDownload(
											pkgname, 4);
								}
							} catch (PackageManager.NameNotFoundException e1) {
								UpDownloadMainClass.getInstance().getAppDownloadManager(null).stopDownload(
										pkgname, 4);
							}
						}
					}
				});
		// A null listener makes the cancel button only close the dialog.
		builder1.setNegativeButton(ResourceUtil
				.getStringIDByName(context, "string.vl_cancel"), null);
		builder1.show();
	}
}
