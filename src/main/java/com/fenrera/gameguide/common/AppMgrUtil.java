/*
 * Static helpers for getting and launching apps: getDownloadFile builds a target path in external
 * storage's Download folder, installApp hands an existing file to the package installer, and
 * startApp launches an installed package. Each returns null or false instead of acting when its
 * input is empty, missing or not launchable.
 */
package com.fenrera.gameguide.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.bellebex.core.util.StringUtil;
import com.bellebex.core.util.UrlUtil;

import java.io.File;
import java.util.Date;

public class AppMgrUtil {
    public static File getDownloadFile(String fileUrl) {
        
        File fileDst = null;
        if (StringUtil.isEmpty(fileUrl)) {
            return fileDst;
        }

        String filePath = Environment.getExternalStorageDirectory()
                .toString() + File.separator + "Download";
        File path = new File(filePath);
        if(!path.exists()){
            path.mkdirs();
        }
        String fileName = UrlUtil.getFileName(fileUrl);
        Date date = new Date();
        // The text after the last dot is dropped and a date suffix added. The suffix is year minus
        // 1900, the zero-based month and the day of month, joined with no separators. The result
        // always ends in ".apk", so "guide.v2.zip" becomes "guide.v2_" plus those digits plus
        // ".apk".
        int dot = fileName.lastIndexOf(".");
        fileName = (dot < 0 ? fileName : fileName.substring(0,dot))+
                "_"+date.getYear()+date.getMonth()+date.getDate();
        filePath += File.separator + fileName + ".apk";
        fileDst = new File(filePath);

        return fileDst;
    }

    public static boolean installApp(Context context, File fileDst) {
        boolean isSucceed = false;
        
        if (fileDst == null || !fileDst.exists()) {
            return isSucceed;
        }
        
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(fileDst), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        context.startActivity(intent); 
        
        // True means only that the installer intent was sent, not that installation finished.
        isSucceed = true;        
        return isSucceed;
    }

    public static boolean startApp(Context context, String packageName) {
        boolean isSucceed = false;
        
        PackageManager packageManager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and then the method returns false.
        Intent resolveIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (resolveIntent != null) {
            context.startActivity(resolveIntent); 
            isSucceed = true;
        }
        
        return isSucceed;
    }    
}
