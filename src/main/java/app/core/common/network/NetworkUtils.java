package app.core.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connectivity checks: the active network, then whether probeHost answers (by the ping command,
 * or by opening a TCP connection to probeHost:probePort). The probe target is a setting.
 */
public class NetworkUtils {

    public static String probeHost = "connectivitycheck.gstatic.com";
    public static int probePort = 80;
    public static int probeTimeoutMs = 3000;

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInternetAvailable(boolean usePingCommand) {
        if (usePingCommand) {
            try {
                Process ping = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", String.valueOf(Math.max(1, probeTimeoutMs / 1000)), probeHost});
                return ping.waitFor() == 0;
            } catch (Exception e) {
                return false;
            }
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(probeHost, probePort), probeTimeoutMs);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }
}
