/*
 * Gathers trips from the map engine, either imported or recorded history, and shapes them into
 * lists for display. The collectors read the engine by index, filter history by the profile's bike
 * type where required, and wrap entries as TripWithComputer items. The sort methods then order
 * those items and insert header items, by day for recorded trips and by start country for imported
 * ones. addNewTripWithComputers merges a freshly built list into an existing one in place.
 * Imported reads are always bracketed by tripImportInitialize and tripImportRelease.
 */
package com.lanvedex.rangerapp.helper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.rangerapp.model.TripWithComputer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Holds no instance state; every method is static, so the instance from getInstance carries
 * nothing.
 */
public class TripHelper {
    /**
     * Suffix also accepted after the base name in isFileNameEquals, so a stored file named ride_1_
     * still matches an import named ride.
     */
    private static final String MULTITRACK_GPX_POST_FIX = "_1_";

    /**
     * ALL_TRIPS selects both sources and NO_TRIPS neither, so collecting with NO_TRIPS yields an
     * empty list.
     */
    public enum TripListType {NO_TRIPS, IMPORTED_TRIPS, HISTORY_TRIPS, ALL_TRIPS}
    /**
     * DATE groups trips by the day they started, COUNTRY by their start country name.
     */
    public enum HeaderType {DATE, COUNTRY}

    private static TripHelper mInstance;
    public static TripHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TripHelper();
        }
        return mInstance;
    }

    private static boolean needImportedTrips(TripHelper.TripListType tripListType) {
        return (tripListType == TripHelper.TripListType.IMPORTED_TRIPS || tripListType == TripHelper.TripListType.ALL_TRIPS);
    }

    private static boolean needHistoryTrips(TripHelper.TripListType tripListType) {
        return (tripListType == TripHelper.TripListType.HISTORY_TRIPS || tripListType == TripHelper.TripListType.ALL_TRIPS);
    }

    /**
     * Imported trips come first, then history trips, each in engine index order.
     */
    public static ArrayList<Trip> collectTrips(TripHelper.TripListType tripListType) {
        ArrayList<Trip> trips = new ArrayList<>();
        if (needImportedTrips(tripListType)) trips.addAll(collectImportedTrips());
        if (needHistoryTrips(tripListType)) trips.addAll(collectHistoryTrips());
        return trips;
    }

    private static ArrayList<Trip> collectImportedTrips() {
        ArrayList<Trip> trips = new ArrayList<>();
        // The import count and items are read only between initialize and release;
        // collectImportedTripsWithComputer uses the same bracket.
        GTMapViewer.getInstance().tripImportInitialize();
        int itemCount = GTMapViewer.getInstance().tripImportGetCount();
        for (int i = 0; i < itemCount; i++) {
            Trip trip = GTMapViewer.getInstance().tripImportGet(i);
            if (trip != null) trips.add(trip);
        }
        GTMapViewer.getInstance().tripImportRelease();
        return trips;
    }

    private static ArrayList<Trip> collectHistoryTrips() {
        ArrayList<Trip> trips = new ArrayList<>();
        int itemCount = GTMapViewer.getInstance().tripHistoryGetCount();
        // Only history trips whose record type equals the profile's bike type are kept, and null
        // entries from the engine are skipped.
        int recType = SettingsHelper.getProfileItemsBikeType();
        for (int i = 0; i < itemCount; i++) {
            Trip trip = GTMapViewer.getInstance().tripHistoryGet(i);
            if (trip != null && trip.getRecType() == recType) {
                trips.add(trip);
            }
        }
        return trips;
    }

    /**
     * Imported trips are never filtered by bike type, and none is expanded because no file name is
     * passed.
     */
    public static ArrayList<TripWithComputer> collectTripsWithComputers(TripHelper.TripListType tripListType) {
        ArrayList<TripWithComputer> trips = new ArrayList<>();
        if (needImportedTrips(tripListType)) trips.addAll(collectImportedTripsWithComputer(null));
        if (needHistoryTrips(tripListType)) trips.addAll(collectHistoryTripsWithComputer());
        return trips;
    }

    /**
     * Same as collectTripsWithComputers except that history trips of every record type are kept.
     */
    public static ArrayList<TripWithComputer> collectTripsWithComputersNoBikeTypeFilter(TripHelper.TripListType tripListType) {
        ArrayList<TripWithComputer> trips = new ArrayList<>();
        if (needImportedTrips(tripListType)) trips.addAll(collectImportedTripsWithComputer(null));
        if (needHistoryTrips(tripListType)) trips.addAll(collectHistoryTripsWithComputerNoBikeTypeFilter());
        return trips;
    }

    /**
     * Wraps each imported trip with type 3, which sortAndMakeHeaders routes to country headers.
     * When importedFileName is given, the trip whose stored file matches it is toggled expanded.
     * For example, "ride.gpx" becomes "ride" through the split, and that matches a stored
     * ".../ImportedTrips/ride_1_.gpx".
     */
    public static ArrayList<TripWithComputer> collectImportedTripsWithComputer(String importedFileName) {
        ArrayList<TripWithComputer> trips = new ArrayList<>();
        GTMapViewer.getInstance().tripImportInitialize();
        int itemCount = GTMapViewer.getInstance().tripImportGetCount();
        for (int i = 0; i < itemCount; i++) {
            TripWithComputer trip = new TripWithComputer(GTMapViewer.getInstance().tripImportGet(i), 3);
            trip.setTripInfo(i);
            // Trips with an empty stored file name are never compared.
            if (importedFileName != null && !trip.getFileName().isEmpty()) {
                if (isFileNameEquals(trip.getFileName(), importedFileName.split("\\.gpx")[0])) {
                    trip.toggleExpanded();
                }
            }
            trips.add(trip);
        }
        GTMapViewer.getInstance().tripImportRelease();
        return trips;
    }

    /**
     * The first parameter is the stored path and the second is the bare base name. The name is cut
     * from just after the last "ImportedTrips/" (14 characters) up to the last dot, then compared
     * exactly, with or without the _1_ suffix.
     */
    private static boolean isFileNameEquals(String importedFileName, String filePath){
        String fileName = importedFileName.substring(importedFileName.lastIndexOf("ImportedTrips/") + 14, importedFileName.lastIndexOf("."));
        return fileName.equals(filePath) || fileName.equals(filePath + MULTITRACK_GPX_POST_FIX);
    }

    private static ArrayList<TripWithComputer> collectHistoryTripsWithComputerNoBikeTypeFilter() {
        ArrayList<TripWithComputer> trips = new ArrayList<>();
        int itemCount = GTMapViewer.getInstance().tripHistoryGetCount();
        for (int i = 0; i < itemCount; i++) {
            TripWithComputer trip = new TripWithComputer(GTMapViewer.getInstance().tripHistoryGet(i));
            trip.setTripInfo(i);
            trips.add(trip);
        }
        return trips;
    }

    private static ArrayList<TripWithComputer> collectHistoryTripsWithComputer() {
        ArrayList<TripWithComputer> trips = new ArrayList<>();
        int itemCount = GTMapViewer.getInstance().tripHistoryGetCount();
        int recType = SettingsHelper.getProfileItemsBikeType();
        for (int i = 0; i < itemCount; i++) {
            TripWithComputer trip = new TripWithComputer(GTMapViewer.getInstance().tripHistoryGet(i));
            if (trip.getRecType() == recType) {
                // Receives the engine index i, which differs from the position in the returned
                // list once trips are filtered out.
                trip.setTripInfo(i);
                trips.add(trip);
            }
        }
        return trips;
    }

    /**
     * A trip counts as valid only if its length is at least 250 and a history trip with the same
     * file name exists; shorter trips return false before the history is scanned.
     */
    public static boolean isTripValid(Trip trip) {
        if (trip.getLength() < 250) return false;

        int itemCount = GTMapViewer.getInstance().tripHistoryGetCount();
        for (int i = 0; i < itemCount; i++) {
            Trip item = GTMapViewer.getInstance().tripHistoryGet(i);
            if(item != null && item.getFileName().equals(trip.getFileName())) return true;
        }

        return false;
    }

    /**
     * Rebuilds the list for tripListType, sorted with day headers, and copies its first header and
     * first trip into items in place. The copy happens when items is empty, or when both lists
     * have more than one entry, their sizes differ and their index-1 trips have different file
     * names. The header is added only if items is empty or its first entry is type 0 on a
     * different day; the trip then goes in at index 1. Returns whether items changed.
     */
    public static boolean addNewTripWithComputers(ArrayList<TripWithComputer> items, TripListType tripListType) {
        final ArrayList<TripWithComputer> trips = sortAndMakeRecordedHeaders(collectTripsWithComputers(tripListType));
        if (trips.isEmpty()) return false;
        if (items.isEmpty() || (trips.size() != items.size() && trips.size() > 1 && items.size() > 1 && !trips.get(1).mFileName.equals(items.get(1).mFileName))) {
            if (items.isEmpty() || ((items.get(0).getType() == 0 && !isSameDay(trips.get(0).getHeaderDate(), items.get(0).getHeaderDate())))) {
                items.add(0, trips.get(0));
            }
            items.add(1, trips.get(1));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks the ordering from the first item's type: 1 gives date-sorted day headers and 3 gives
     * country-sorted country headers. An empty list, or any other type, comes back untouched.
     */
    public static ArrayList<TripWithComputer> sortAndMakeHeaders(ArrayList<TripWithComputer> tripWithComputers) {
        if (!tripWithComputers.isEmpty()) {
            if (tripWithComputers.get(0).getType() == 1) {
                return sortAndMakeRecordedHeaders(tripWithComputers);
            } else if (tripWithComputers.get(0).getType() == 3) {
                return sortAndMakeImportedHeaders(tripWithComputers);
            }
        }
        return tripWithComputers;
    }

    public static ArrayList<TripWithComputer> sortAndMakeRecordedHeaders(ArrayList<TripWithComputer> tripWithComputers){
        return sortAndMakeRecordedHeaders(tripWithComputers, HeaderType.DATE);
    }

    /**
     * Sorts newest start first and then inserts headers, changing the given list in place and
     * returning that same list. Null or empty input is returned as is.
     */
    public static ArrayList<TripWithComputer> sortAndMakeRecordedHeaders(ArrayList<TripWithComputer> tripWithComputers, HeaderType headerType) {
        if (tripWithComputers == null || tripWithComputers.isEmpty()) return tripWithComputers;
        Collections.sort(tripWithComputers, (obj1, obj2) -> obj2.mStarted.compareTo(obj1.mStarted));
        if (headerType == HeaderType.COUNTRY) {
            addHeadersByCountry(tripWithComputers);
        } else {
            addHeadersByDate(tripWithComputers);
        }
        return tripWithComputers;
    }

    /**
     * Expects a non-empty sorted list with no headers yet. position tracks the latest header and i
     * walks the trips. For trips started Mon, Mon, Sun the list becomes [H(Mon), Mon, Mon, Sun].
     * At i=2 the day matches; at i=3 it differs, so H(Sun) is inserted, giving [H(Mon), Mon, Mon,
     * H(Sun), Sun].
     */
    private static void addHeadersByDate(ArrayList<TripWithComputer> tripWithComputers) {
        int position = 0;
        tripWithComputers.add(0, new TripWithComputer(tripWithComputers.get(0).mStarted));
        for (int i = 2; i < tripWithComputers.size(); i++) {
            if (!isSameDay(tripWithComputers.get(position).getHeaderDate(), tripWithComputers.get(i).mStarted)) {
                tripWithComputers.add(i, new TripWithComputer(tripWithComputers.get(i).mStarted));
                position = i;
                // Steps past the trip just pushed right, since it opens the new group and needs no
                // check.
                i++;
            }
        }
    }

    public static ArrayList<TripWithComputer> sortAndMakeImportedHeaders(ArrayList<TripWithComputer> tripWithComputers){
        return sortAndMakeImportedHeaders(tripWithComputers, HeaderType.COUNTRY);
    }

    /**
     * Orders by start country name, with blank names placed after non-blank ones, and by mName
     * within the same country; the given list is sorted and changed in place.
     */
    public static ArrayList<TripWithComputer> sortAndMakeImportedHeaders(ArrayList<TripWithComputer> tripWithComputers, HeaderType headerType) {
        Collections.sort(tripWithComputers, (obj1, obj2) -> {
            // Equal country names fall through to mName, so the trips within one country are
            // sorted by name.
            if (obj1.getStartCountryName().compareTo(obj2.getStartCountryName()) == 0) {
                return obj1.mName.compareTo(obj2.mName);
            } else {
                if (obj1.getStartCountryName().trim().isEmpty()) {
                    return 1;
                } else if (obj2.getStartCountryName().trim().isEmpty()) {
                    return -1;
                } else {
                    return obj1.getStartCountryName().compareTo(obj2.getStartCountryName());
                }
            }
        });
        if (headerType == HeaderType.COUNTRY) {
            addHeadersByCountry(tripWithComputers);
        } else {
            addHeadersByDate(tripWithComputers);
        }
        return tripWithComputers;
    }

    /**
     * Same walk as addHeadersByDate, but a new header starts whenever the start country name
     * differs exactly from the current header's.
     */
    private static void addHeadersByCountry(ArrayList<TripWithComputer> tripWithComputers) {
        int position = 0;
        tripWithComputers.add(0, new TripWithComputer(tripWithComputers.get(0).getStartCountryName()));
        for (int i = 2; i < tripWithComputers.size(); i++) {
            if (!tripWithComputers.get(position).getStartCountryName().equals(tripWithComputers.get(i).getStartCountryName())) {
                tripWithComputers.add(i, new TripWithComputer(tripWithComputers.get(i).getStartCountryName()));
                position = i;
                i++;
            }
        }
    }

    /**
     * Compares day of year and year using Calendar's default time zone. For example, 23:59 and
     * 00:01 the next morning give false, and the same date in two different years differs by YEAR.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);
        return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    /**
     * Deletes the imported trips but only those history trips matching the current bike type,
     * since collectTrips applies that filter.
     */
    public static void deleteAllTrips() {
        ArrayList<Trip> trips = collectTrips(TripListType.ALL_TRIPS);
        for (int i = 0; i < trips.size(); i++) trips.get(i).delete();
    }

    /**
     * Callback that hands over the Trip once recording finishes.
     */
    public interface OnTrackRecordingFinished {
        void onTrackRecordingFinished(Trip trip);
    }
}
