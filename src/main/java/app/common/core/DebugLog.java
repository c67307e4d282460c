package app.common.core;

import ru.lanlaren.acontactnext.Utils;

/**
 * The debug log of the web-service lookups (written while myApplication.debugLogging is on):
 * dated lines appended to a text file in external storage, like the app's other logs.
 */
public class DebugLog {
    private static final String FILE_NAME = "ru.lanlaren.acontactnexttrial_ws.txt";

    public static void write(String tag, String msg) {
        Utils.saveLog(FILE_NAME, tag + ": " + msg, true);
    }
}
