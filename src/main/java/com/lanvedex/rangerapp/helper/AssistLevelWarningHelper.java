/*
 * Decides whether an assist-level warning dialog should appear, using two stored preferences so
 * that each warning shows only once per situation. The reachable-destination id (253) resets both
 * preferences and yields false. The not-reachable id (255) yields true only the first time after a
 * reset. An id in 0..252 yields true only when it differs from the last stored level, and that id
 * is then stored. Any other id, such as 254 or a negative one, yields false.
 */
package com.lanvedex.rangerapp.helper;

import com.lanvedex.rangerapp.handler.RangerSharedPreferences;

public class AssistLevelWarningHelper {
    private final static int ROUTE_RECALCULATION = 254;
    public final static int DESTINATION_NOT_REACHABLE = 255;
    public final static int DESTINATION_REACHABLE = 253;

    ;

    /**
     * Example after a reset: ids 3, 3, 2 give true, false, true, and 255, 255 give true, false
     * until 253 arrives again.
     */
    public static boolean isAssistLevelWarningDialogEnabled(int pAssistLevelId) {
        if (pAssistLevelId == DESTINATION_REACHABLE) {
            setDefaultAssistLevelWarningDialogs();
        } else if (pAssistLevelId == DESTINATION_NOT_REACHABLE && isAssistLevelWarningFailDialogEnabled()) {
            RangerSharedPreferences.getInstance().putBoolean("AssistLevelWarningFailDialogEnabled", false);
            return true;
        } else if (pAssistLevelId >= 0 && pAssistLevelId < DESTINATION_REACHABLE &&
                pAssistLevelId != getLastAssistLevelWarningMinAssistDialog()) {
            RangerSharedPreferences.getInstance().putInteger("AssistLevelWarningMinAssistDialogEnabled", pAssistLevelId);
            return true;
        }
        return false;
    }

    private static int getLastAssistLevelWarningMinAssistDialog() {
        // The default of 253 means no level is stored yet, so any level in 0..252 counts as new.
        return RangerSharedPreferences.getInstance().getInteger("AssistLevelWarningMinAssistDialogEnabled", DESTINATION_REACHABLE);
    }

    private static void setDefaultAssistLevelWarningMinAssistDialog() {
        RangerSharedPreferences.getInstance().putInteger("AssistLevelWarningMinAssistDialogEnabled", DESTINATION_REACHABLE);
    }

    private static boolean isAssistLevelWarningFailDialogEnabled() {
        return RangerSharedPreferences.getInstance().getBoolean("AssistLevelWarningFailDialogEnabled", true);
    }

    private static void setDefaultAssistLevelWarningFailDialog() {
        RangerSharedPreferences.getInstance().putBoolean("AssistLevelWarningFailDialogEnabled", true);
    }

    public static void setDefaultAssistLevelWarningDialogs() {
        setDefaultAssistLevelWarningMinAssistDialog();
        setDefaultAssistLevelWarningFailDialog();
    }
}
