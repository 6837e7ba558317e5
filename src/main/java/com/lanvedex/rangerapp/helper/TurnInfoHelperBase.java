/*
 * Maps the engine's turn-image names to drawable resource ids so a turn can be shown with an icon.
 * The map is filled once in the static initializer, which reads the application context, so the
 * class must not load before the application instance exists. getDrawable resolves a TurnInfo to
 * an id, building a composite key for roundabouts. isTurnInfoValid uses it to accept only
 * instructions that have both text and an icon. getInstance creates the subclass TurnInfoHelper.
 */
package com.lanvedex.rangerapp.helper;

import android.content.Context;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.rangerapp.R;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ConstantConditions")
public class TurnInfoHelperBase {
    /**
     * Typed as the subclass, so the base hands out a TurnInfoHelper.
     */
    private static TurnInfoHelper INSTANCE;
    /**
     * Image name the engine uses for every roundabout; the real key appends the exit number or
     * "empty", plus an optional ENG suffix.
     */
    protected static final String ROUNDABOUT_KEY = "bmTurnInfo_Roundabout";
    /**
     * Highest exit with its own icon: the loop registers exits 1 through 19, and getDrawable sends
     * larger exits to the empty icon.
     */
    protected static final int ROUNDABOUT_MAX = 19;
    /**
     * Maps keys to resource ids; -1 marks names that are known but have no icon.
     */
    private static final Map<String, Integer> mTurnInfoIcons;

    static {
        Context context = ApplicationBase.getAppInstance().getApplicationContext();
        mTurnInfoIcons = new HashMap<>();
        mTurnInfoIcons.put("bmTurnInfo_Right_Normal", R.drawable.turn_right);
        mTurnInfoIcons.put("bmTurnInfo_Left_Normal", R.drawable.turn_left);
        mTurnInfoIcons.put("bmTurnInfo_Right_Slight", R.drawable.turn_slight_right);
        mTurnInfoIcons.put("bmTurnInfo_Left_Slight", R.drawable.turn_slight_left);
        mTurnInfoIcons.put("bmTurnInfo_Right_Sharp", R.drawable.turn_sharp_right);
        mTurnInfoIcons.put("bmTurnInfo_Left_Sharp", R.drawable.turn_sharp_left);
        mTurnInfoIcons.put("bmTurnInfo_UTurn", R.drawable.u_turn);
        // The key becomes bmTurnInfo_Roundabout_empty, the fallback for exit 0 and for exits above
        // ROUNDABOUT_MAX.
        mTurnInfoIcons.put(String.format("%s%s", ROUNDABOUT_KEY, "_empty"), R.drawable.roundabout_empty);
        // getDrawable picks the ENG variants for left-hand traffic.
        mTurnInfoIcons.put(String.format("%s%s", ROUNDABOUT_KEY, "_empty" + "ENG"), R.drawable.roundabout_empty_eng);
        for (int i = 1; i <= ROUNDABOUT_MAX; i++) {
            // Ids are looked up by resource name: exit 7 maps to the drawable roundabout_7, and
            // its ENG key to roundabout_7_eng. getIdentifier returns 0 when no such drawable
            // exists, and that 0 is stored as is.
            mTurnInfoIcons.put(String.format("%s%s", ROUNDABOUT_KEY, "_" + i), context.getResources().getIdentifier(String.format("roundabout_%s", i), "drawable", context.getPackageName()));
            mTurnInfoIcons.put(String.format("%s%s", ROUNDABOUT_KEY, "_" + i + "ENG"), context.getResources().getIdentifier(String.format("roundabout_%s_eng", i), "drawable", context.getPackageName()));
        }

        // Additional info icons
        mTurnInfoIcons.put("bmTurnInfo_Arrived", R.drawable.arrived);
        mTurnInfoIcons.put("bmSpecTurnInfo_arrived_at_destination", R.drawable.arrived);
        mTurnInfoIcons.put("bmTurnInfo_UTurn", R.drawable.u_turn);
        mTurnInfoIcons.put("bmTurnInfo_Wrong", R.drawable.recalculation);

        // Combination icons
        mTurnInfoIcons.put("bmTurnInfo_C_Right_Right", R.drawable.turn_comb_right_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Right_Left", R.drawable.turn_comb_right_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Right_Slight_Right", R.drawable.turn_comb_right_slight_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Right_Slight_Left", R.drawable.turn_comb_right_slight_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Right_Sharp_Right", R.drawable.turn_comb_right_sharp_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Right_Sharp_Left", R.drawable.turn_comb_right_sharp_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Left_Right", R.drawable.turn_comb_left_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Left_Left", R.drawable.turn_comb_left_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Left_Slight_Right", R.drawable.turn_comb_left_slight_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Left_Slight_Left", R.drawable.turn_comb_left_slight_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Left_Sharp_Right", R.drawable.turn_comb_left_sharp_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Left_Sharp_Left", R.drawable.turn_comb_left_sharp_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Right", R.drawable.turn_comb_slight_right_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Left", R.drawable.turn_comb_slight_right_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Slight_Right", R.drawable.turn_comb_slight_right_slight_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Slight_Left", R.drawable.turn_comb_slight_right_slight_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Sharp_Right", R.drawable.turn_comb_slight_right_sharp_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Right_Sharp_Left", R.drawable.turn_comb_slight_right_sharp_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Right", R.drawable.turn_comb_slight_left_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Left", R.drawable.turn_comb_slight_left_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Slight_Right", R.drawable.turn_comb_slight_left_slight_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Slight_Left", R.drawable.turn_comb_slight_left_slight_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Sharp_Right", R.drawable.turn_comb_slight_left_sharp_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Slight_Left_Sharp_Left", R.drawable.turn_comb_slight_left_sharp_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Right", R.drawable.turn_comb_sharp_right_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Left", R.drawable.turn_comb_sharp_right_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Slight_Right", R.drawable.turn_comb_sharp_right_slight_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Slight_Left", R.drawable.turn_comb_sharp_right_slight_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Sharp_Right", R.drawable.turn_comb_sharp_right_sharp_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Right_Sharp_Left", R.drawable.turn_comb_sharp_right_sharp_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Right", R.drawable.turn_comb_sharp_left_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Left", R.drawable.turn_comb_sharp_left_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Slight_Right", R.drawable.turn_comb_sharp_left_slight_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Slight_Left", R.drawable.turn_comb_sharp_left_slight_left);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Sharp_Right", R.drawable.turn_comb_sharp_left_sharp_right);
        mTurnInfoIcons.put("bmTurnInfo_C_Sharp_Left_Sharp_Left", R.drawable.turn_comb_sharp_left_sharp_left);

        // Special instructions
        mTurnInfoIcons.put("bmSpecTurnInfo_arrive_to_track", R.drawable.arrive_to_track);
        mTurnInfoIcons.put("bmSpecTurnInfo_sbr_arrive_back_to_track", R.drawable.arrive_to_track);
        mTurnInfoIcons.put("bmSpecTurnInfo_replan", R.drawable.recalculation);
        // These special instructions map to -1, so getDrawable reports no icon and isTurnInfoValid
        // rejects them.
        mTurnInfoIcons.put("bmSpecTurnInfo_replan_failed", -1);
        mTurnInfoIcons.put("bmSpecTurnInfo_replan_back_to_track", -1);
        mTurnInfoIcons.put("bmSpecTurnInfo_peplan_succeeded", -1);
        mTurnInfoIcons.put("bmSpecTurnInfo_get_back_to_track", -1);
    }

    /**
     * Created on first call and reused afterwards; getPopUpDrawable is the only instance method,
     * so the instance matters only for that call.
     */
    public static TurnInfoHelper getInstance() {
        if (INSTANCE == null) INSTANCE = new TurnInfoHelper();
        return INSTANCE;
    }

    /**
     * For a roundabout, the key is built from the exit number and traffic side. For example, exit
     * 3 in left-hand traffic gives "bmTurnInfo_Roundabout_3ENG", and exit 0 gives
     * "bmTurnInfo_Roundabout_empty". A name missing from the map yields -1, meaning no icon.
     */
    public static int getDrawable(TurnInfo turnInfo) {
        if (turnInfo.getTurnInfoImage().equals(ROUNDABOUT_KEY)) {
            // Exit 0 and exits above 19 both use the empty icon; for example, exit 25 gives the
            // key bmTurnInfo_Roundabout_empty.
            Object exitNum = turnInfo.getExitNum() == 0 || turnInfo.getExitNum() > ROUNDABOUT_MAX ? "empty" : Integer.valueOf(turnInfo.getExitNum());
            return mTurnInfoIcons.get(String.format("%s_%s%s", ROUNDABOUT_KEY, exitNum, turnInfo.isLeftHandTraffic() ? "ENG" : ""));
        }
        // Names other than the roundabout are looked up directly; an unknown name gives null here
        // and -1 to the caller.
        Integer drawable = mTurnInfoIcons.get(turnInfo.getTurnInfoImage());
        return drawable != null ? drawable : -1;
    }

    public static boolean isTurnInfoValid(TurnInfo turnInfo) {
        // Because of short-circuit order, a null turnInfo never reaches getDrawable. A blank image
        // name, an image with no icon or a blank instruction text each make the result false.
        return turnInfo != null && !turnInfo.getTurnInfoImage().trim().isEmpty() && getDrawable(turnInfo) != -1 && !turnInfo.getTurnInstruction().trim().isEmpty();
    }

    /**
     * The base returns 0; a subclass can override this to supply a pop-up icon per turn.
     */
    public int getPopUpDrawable(TurnInfo turnInfo) {
        return 0;
    }
}
