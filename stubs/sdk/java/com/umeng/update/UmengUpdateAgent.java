// Stand-in for Umeng update's UmengUpdateAgent (an outside update service), as a small working
// replacement. The latest release is read from a file: its path is the system property
// umeng.update.file (default stubs/umeng/update.json, relative to the working directory), a JSON
// object with version_code, version_name, update_log and path (the package's address). A check
// compares version_code with the installed versionCode: status 0 with that release when it is
// newer, else 1; 2 when only-Wi-Fi is on (the default) and the active network isn't Wi-Fi; 3 when
// the file can't be read. The answer comes on the main thread after update() returns, so settings
// made right after the call apply to it; it reaches the listener, and with auto-popup on (the
// default) a newer release shows the update dialog by itself. The dialog gives the version name
// and notes; its update button opens the path with ACTION_VIEW, the other closes it.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UmengUpdateAgent {

	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;
	private static final int STATUS_NO_WIFI = 2;
	private static final int STATUS_TIME_OUT = 3;

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UpdateResponse response = new UpdateResponse();
				int status = check(context, response);
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, response);
				}
				if (status == STATUS_UPDATE && updateAutoPopup) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	private static int check(Context context, UpdateResponse response) {
		if (updateOnlyWifi) {
			NetworkInfo network = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (network == null || network.getType() != ConnectivityManager.TYPE_WIFI) {
				return STATUS_NO_WIFI;
			}
		}
		try {
			File file = new File(System.getProperty("umeng.update.file", "stubs/umeng/update.json"));
			JSONObject release = new JSONObject(
					new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			response.versionCode = release.getInt("version_code");
			response.versionName = release.optString("version_name");
			response.updateLog = release.optString("update_log");
			response.path = release.optString("path");
			int installed = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
			return response.versionCode > installed ? STATUS_UPDATE : STATUS_NO_UPDATE;
		} catch (Exception e) {
			return STATUS_TIME_OUT;
		}
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.versionName)
				.setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The address goes to whatever app views it, whereas the SDK downloads the
						// package itself with a notification and then offers to install it.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
						if (!(context instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
