/*
 * Reads the installed app's version from the package manager and checks a remote JSON document for
 * a newer one. checkUpdate fetches and parses the document on a new thread, compares its
 * VersionCode with the installed one, and only when it is higher posts to the main thread a dialog
 * offering to open the download URL. Any failure while fetching or parsing is swallowed, so the
 * user sees nothing.
 */
package com.daltetec.app.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The app's version, and the check of an update address that answers
 * {VersionCode, VersionName, Url}: a newer version is offered for download.
 */
public class UpdateManager {
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    private static PackageInfo packageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Returns 0 when the package lookup fails, so any positive VersionCode from the server then
     * counts as newer.
     */
    public static int getVersionCode(Context context) {
        try {
            return packageInfo(context).versionCode;
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (Exception ex) {
            return "";
        }
    }

    public void checkUpdate(final String updateAddress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(updateAddress).openStream();
                    final JSONObject info;
                    try {
                        // The delimiter "\\A" matches only at the start of input, so next()
                        // returns the whole body as one token; an empty body makes next() throw,
                        // which the outer catch absorbs.
                        info = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    } finally {
                        // Closed in finally so the stream is released even when parsing throws.
                        in.close();
                    }
                    // For example, a server code of 12 against an installed 11 offers the update,
                    // while 11 or lower does nothing; a missing VersionCode throws and is ignored.
                    if (info.getInt("VersionCode") > getVersionCode(context)) {
                        // The dialog must be built on the main thread, so the offer is posted to
                        // the main looper rather than shown from the worker thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                offer(info.optString("VersionName"), info.optString("Url"));
                            }
                        });
                    }
                } catch (Exception ex) {
                    // no update information: keep the installed version
                }
            }
        }).start();
    }

    private void offer(String versionName, final String url) {
        new AlertDialog.Builder(context).setTitle("升级提示")
                .setMessage("发现新版本" + versionName + "，是否下载？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW on the URL lets the system pick an app, usually a browser,
                        // to fetch the package.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
