/*
 * Builds, once at class load, an array indexed by SupportProfile ordinal that gives each profile a
 * switch case number.
 */
package app.bike.sdk.status;

import com.meltavel.ebike.sdk.api.SupportProfile;

/* Lookup table from SupportProfile ordinals to switch case indices. */
public final class SupportProfileMapping {
    public static final int[] $SwitchMap$com$meltavel$ebike$sdk$api$SupportProfile;

    static {
        // Sized from values(), so any profile beyond these five keeps 0, which matches no case.
        int[] mapping = new int[SupportProfile.values().length];
        // Numbers start at 1 and follow OFF to BOOST, so wherever TOUR sits among the ordinals,
        // its slot holds 3.
        mapping[SupportProfile.OFF.ordinal()] = 1;
        mapping[SupportProfile.ECO.ordinal()] = 2;
        mapping[SupportProfile.TOUR.ordinal()] = 3;
        mapping[SupportProfile.SPORT.ordinal()] = 4;
        mapping[SupportProfile.BOOST.ordinal()] = 5;
        $SwitchMap$com$meltavel$ebike$sdk$api$SupportProfile = mapping;
    }
}
