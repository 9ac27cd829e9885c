/*
 * Static helpers that give the current time in milliseconds, build dashless random IDs, launch
 * phone-call and SMS screens, and read the app's version name; none of them keep state.
 */
package com.lib.util.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;

import java.util.UUID;

public class tool_utils
{
    public static long GetNowTick()
    {
        return System.currentTimeMillis();
    }
    public static long GetNowTick_AddMinute(int _AddMinute)
    {
        long now=System.currentTimeMillis();
        // The product is widened to long by the 1000L factor, so 5 minutes adds 300000 ms to now;
        // a negative count moves back in time.
        return now+(_AddMinute*60*1000L);
    }

    public static String GetGUID()
    {
        UUID uuid  = UUID.randomUUID();
        // The 36-character UUID text loses its four dashes, leaving 32 hex characters.
        return uuid.toString().replace("-","");
    }

    public static void Do_CallTel(Context context,String _Mobile)
    {
        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + _Mobile));
        int permissionCheck = ActivityCompat.checkSelfPermission(context,Manifest.permission.CALL_PHONE);
        // Without the permission, only the request is made and no call starts, so the caller must
        // call again once it is granted.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            String[] PERMISSIONS_STORAGE = {Manifest.permission.CALL_PHONE};
            int REQUEST_EXTERNAL_STORAGE = PERMISSIONS_STORAGE.length;
            // The context must be an Activity for this cast, and the request code passed here is
            // 1.
            ActivityCompat.requestPermissions((Activity)context,PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
        else
        {
            context.startActivity(intent);
        }
    }

    public static void Do_SendSMS(Context context, String _Mobile)
    {
        Uri uri = Uri.parse("smsto:" + _Mobile);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        context.startActivity( intent );
    }


    public static String getVersionName(Context context) {
        String ver = "";
        try {
            PackageManager pkManager = context.getPackageManager();
            // Any exception leaves the empty string as the result.
            PackageInfo packInfo = pkManager.getPackageInfo(AmsGlobalHolder.getPackageName(), 0);
            ver = packInfo.versionName;
        } catch (Exception e) {
        }
        return ver;
    }
}
