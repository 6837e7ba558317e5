/*
 * Checks that sortAndMakeHeaders turns an unordered list of recorded trips into display rows. The
 * trips come out newest first, with a header row before the first trip of each day. The assertions
 * check the row types by position and the trip order by name. They also check that each header's
 * date is on the same day as the trips below it, and that the two headers are on different days.
 */
package com.lanvedex.rangerapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedex.rangerapp.model.TripWithComputer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * History, recorded trips: the list shows the newest trip first, each day under its own date
 * header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TripHelperTest {

    @Test
    public void recordedTripsAreListedNewestFirstUnderTheirDay() {
        // The input is out of order: two trips share one day, and the trip from the later day sits
        // between them.
        ArrayList<TripWithComputer> trips = new ArrayList<>(Arrays.asList(
                trip("monday morning", "2024-05-06 09:00:00"),
                trip("tuesday", "2024-05-07 10:00:00"),
                trip("monday evening", "2024-05-06 18:30:00")));

        ArrayList<TripWithComputer> rows = TripHelper.sortAndMakeHeaders(trips);

        // Two day headers plus three trips.
        assertEquals(5, rows.size());
        int[] types = {TripWithComputer.TYPE_HEADER, TripWithComputer.TYPE_ITEM_RECORDED,
                TripWithComputer.TYPE_HEADER, TripWithComputer.TYPE_ITEM_RECORDED, TripWithComputer.TYPE_ITEM_RECORDED};
        for (int i = 0; i < types.length; i++) {
            assertEquals("row " + i, types[i], rows.get(i).getType());
        }
        assertEquals("tuesday", rows.get(1).getName());
        assertEquals("monday evening", rows.get(3).getName());
        assertEquals("monday morning", rows.get(4).getName());
        assertTrue(TripHelper.isSameDay(rows.get(0).getHeaderDate(), rows.get(1).mStarted));
        assertTrue(TripHelper.isSameDay(rows.get(2).getHeaderDate(), rows.get(4).mStarted));
        assertFalse(TripHelper.isSameDay(rows.get(0).getHeaderDate(), rows.get(2).getHeaderDate()));
    }

    private static TripWithComputer trip(String name, String started) {
        // Only the name and start time vary; the name also fills the file name and the last
        // argument.
        return new TripWithComputer(name, name + ".bin", "10", "km", "1:00", "h", 10000, 3600, 0, 0, 0,
                started, false, false, "", name);
    }
}
