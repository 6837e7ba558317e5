package com.lanvedex.mapviewer.androidbase.bluetooth.dialog;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * A warning for the bike's display reaches the listener that the app registered to show it.
 */
public class WarningPopupHandlerTest {

    @Test
    public void warningReachesTheRegisteredDisplayListener() {
        WarningPopupForEBike[] shown = new WarningPopupForEBike[1];
        WarningPopupHandler.getInstance().setEBikePopUpListener(popup -> shown[0] = popup);
        WarningPopupForEBike warning = new WarningPopupForEBike();

        WarningPopupHandler.getInstance().notifyEBikePopUpListener(warning);

        assertSame(warning, shown[0]);
    }
}
