package welvidex.safebag.com.welvidex.logs;

import android.util.Log;

/**
 * Stand-in for the analytics logger: there is no analytics service here, so each event is written
 * to android.util.Log under the tag "Analytics".
 */
public class Logger {

    private static String serviceLogText;

    public static void logEvent(String event) {
        Log.i("Analytics", event);
    }

    /**
     * Name of the service ServiceActivity is showing, the prefix of that service's events.
     */
    public static String getServiceLogText() {
        return serviceLogText;
    }

    public static void setServiceLogText(String serviceLogText) {
        Logger.serviceLogText = serviceLogText;
    }
}
