/* Stand-in for the game's bridge into its C++ code: each message is written to the log under the tag WJUtils. */
package wj.utils;

import android.util.Log;

public class WJUtils {
    private static final String LOG_TAG = "WJUtils";

    public static void sendMessageToCpp(int msgType, int intValue, String strValue) {
        Log.d(LOG_TAG, msgType + "," + intValue + "," + strValue);
    }

    public static void sendMessageToCpp(int msgType, String strValue) {
        Log.d(LOG_TAG, msgType + "," + strValue);
    }
}
