/*
 * Reports network state from the system connectivity and Wi-Fi services: whether Wi-Fi or mobile
 * data is connected, and the name of the Wi-Fi network in use. Each method queries the services
 * afresh on every call and keeps no state.
 */
package com.torrarel.appbase.Helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class ConnectionHelper {

    /**
     * True when any network whose type name is WIFI or MOBILE is connected; other network types
     * are not counted.
     */
    public static boolean ConnectedToInternet(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean connected_wifi = false;
        boolean connected_mobile = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    connected_wifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    connected_mobile = true;
        }

        return (connected_wifi || connected_mobile);
    }
    public static boolean ConnectedToWifi(Context c) {
        ConnectivityManager conManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }
    /**
     * Returns "" when Wi-Fi is off, no connection info exists, or the supplicant is neither
     * connected nor obtaining an address.
     */
    public static String WifiNetworkName(Context c){
        WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled())
            return "";

        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null)
            return "";

        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
        if(state != NetworkInfo.DetailedState.CONNECTED && state != NetworkInfo.DetailedState.OBTAINING_IPADDR)
            return "";

        // The SSID comes wrapped in quotes, so "\"Home\"" is returned as Home.
        return info.getSSID().replace("\"", "");
	}
}
