package com.fenvabex;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the game's C++ side received through the WJUtils stand-in, and how often a line was logged. */
public final class GameMessages {
    /**
     * Lines logged under the WJUtils tag, oldest first.
     */
    public static List<String> toCpp() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WJUtils")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Counts exact matches only; a line with extra text is not counted.
     */
    public static int countLogs(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.equals(message) ? 1 : 0;
        }
        return count;
    }
}
