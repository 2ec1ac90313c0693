/*
 * Static shortcuts for common Android tasks: toasts, looking up string resources by name, reading
 * and setting language, checking and requesting runtime permissions, copying text and ending the
 * process. Permission methods take short names and turn them into full permission strings with
 * get_permission_by_name, so callers pass "camera" rather than the full constant.
 */
package com.torrarel.appbase.Helpers;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class AppHelper {


    public static void Toast(Context c, String msg){
        Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Looks the resource id up by name in the app's own package; an unknown name gives id 0, which
     * getString rejects with Resources.NotFoundException.
     */
    public static String String(Context c, String id){
        Resources resources = c.getResources();
        String pkg = c.getPackageName();
        int resId = resources.getIdentifier(id, "string", pkg);
        return c.getString(resId);
    }

    public static void Toast(Context c, int id){
        String msg = c.getString(id);
        Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
    }
    /**
     * Reads the system configuration, so it is not changed by SetAppLanguage, unlike AppLanguage.
     */
    public static String DeviceLanguage(){
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }
    public static String AppLanguage(){
        return Locale.getDefault().getLanguage();
    }
    /**
     * Only sets the JVM default Locale, which AppLanguage then reports; the resource configuration
     * is not updated here.
     */
    public static void SetAppLanguage(String lang){
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
    }
    public static boolean CheckPermission(Activity context, String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, get_permission_by_name(permission) );
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public static boolean CheckPermission(Activity context, String[] permissions) {
        for(int i = 0; i < permissions.length; i++) {
            if (!CheckPermission(context, permissions[i]))
                return false;
        }
        return true;
    }

    public static void RequestPermission(Activity context, int Request_Code, String permission) {
        ActivityCompat.requestPermissions(context, new String[]{ get_permission_by_name(permission) }, Request_Code);
    }
    /**
     * The result arrives in the activity's permission callback with Request_Code.
     */
    public static void RequestPermissions(Activity context, int Request_Code, String[] permissions) {
        String[] pms = new String[permissions.length];
        for(int i = 0; i < permissions.length; i++){
            pms[i] = get_permission_by_name(permissions[i]);
        }
        ActivityCompat.requestPermissions(context, pms, Request_Code );
    }
    /**
     * For example "camera" becomes "android.permission.CAMERA".
     */
    private static String get_permission_by_name(String name){
        return "android.permission." + name.toUpperCase();
    }

    public static void CopyToClipboard(Context context, String text){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
    }
    /**
     * The task goes to the back before the process is killed; System.exit follows the kill call.
     */
    public static void CloseApp(Activity activity){
        activity.moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
