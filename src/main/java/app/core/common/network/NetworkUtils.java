/*
 * Answers two questions: whether Android reports a connected active network, and whether the probe
 * host is reachable, checked either by one ping or by a TCP connect. Host and port are read from
 * the default preferences on each call, so a changed setting takes effect on the next check.
 */
package app.core.common.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.net.InetSocketAddress;
import java.net.Socket;

import ru.lanlaren.acontactnext.myApplication;

/**
 * Connectivity checks: the active network, then whether the probe host answers (by the ping
 * command, or by opening a TCP connection to its port). Host and port are the settings
 * check_internet_host and check_internet_port.
 */
public class NetworkUtils {

    /**
     * Bounds the TCP connect and, in whole seconds with a floor of 1, the ping wait: 3000 gives -W
     * 3 and 500 gives -W 1.
     */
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
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(myApplication.getContext());
        String probeHost = settings.getString("check_internet_host", "connectivitycheck.gstatic.com");
        int probePort;
        try {
            // The port is stored as a string; a value that is not a number falls back to 80.
            probePort = Integer.parseInt(settings.getString("check_internet_port", "80"));
        } catch (NumberFormatException e) {
            probePort = 80;
        }
        if (usePingCommand) {
            Process ping = null;
            try {
                ping = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", String.valueOf(Math.max(1, probeTimeoutMs / 1000)), probeHost});
                // Blocks until ping exits; exit status 0 counts as reachable, and any other status
                // or a failure to run the command counts as unreachable.
                return ping.waitFor() == 0;
            } catch (Exception e) {
                return false;
            } finally {
                if (ping != null) {
                    ping.destroy();
                }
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
