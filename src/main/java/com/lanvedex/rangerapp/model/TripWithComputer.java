/*
 * Wraps a Trip as one row of a trip history list. A row is either a header carrying a date or a
 * start country name, or a trip item that is recorded, currently recording or imported. Trip rows
 * copy the source Trip's fields into the superclass and keep list state for expanding and swiping.
 * setTripInfo gathers extra statistics by passing the preallocated UnitValue and LatLon fields to
 * the map viewer, so it must run before the statistic getters reflect that trip.
 */
package com.lanvedex.rangerapp.model;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.mapviewer.jni.UnitValue;

import java.util.Date;

public class TripWithComputer extends Trip {
    /**
     * Row kinds stored in mType; only TYPE_ITEM_IMPORTED changes how setTripInfo gathers data, and
     * only TYPE_HEADER makes getTitle return null.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM_RECORDED = 1;
    public static final int TYPE_CURRENT_RECORDED = 2;
    public static final int TYPE_ITEM_IMPORTED = 3;
    private Date mDate = null;
    private String mStartCountryName = null;
    private int mType;

    /**
     * Created once and never reassigned; setTripInfo passes these instances to the viewer calls
     * and the getters return the same instances, so callers see any change made to them.
     */
    private UnitValue mLength = new UnitValue();
    private UnitValue mTotalTime = new UnitValue();
    private UnitValue mCalories = new UnitValue();
    private UnitValue mAverageSpeed = new UnitValue();
    private UnitValue mTotalAscent = new UnitValue();
    private UnitValue mTotalDescent = new UnitValue();

    private UnitValue mAvgConsumption = new UnitValue();
    private UnitValue mConsumption = new UnitValue();
    private UnitValue mFuelSaved = new UnitValue();
    private UnitValue mAvgHeartRate = new UnitValue();
    /**
     * Start and end points begin at (0,0) and are passed to the viewer only for imported trips.
     */
    private LatLon mStartLatLon = new LatLon(0,0);
    private LatLon mEndLatLon = new LatLon(0,0);

    private boolean mExpandable = true;
    private boolean mExpanded = false;

    private boolean mSwiped = false;

    public TripWithComputer(Trip trip) {
        // Copies the source trip field by field, converting mStarted with toString, so mStarted
        // must not be null; the row defaults to a recorded item.
        super(trip.mName, trip.mFileName, trip.mDistance, trip.mDistanceUnit,
                trip.mTime, trip.mTimeUnit, trip.mTimeValueInSeconds,
                trip.mLength, trip.mElevation, trip.mRecType, trip.mTrackPoisNum,
                trip.mStarted.toString(), trip.mhasRaceFlag, trip.mHasCoverImage, trip.mDescription, trip.mFileId);
        mType = TYPE_ITEM_RECORDED;
    }

    public TripWithComputer(Trip trip, int type) {
        super(trip.mName, trip.mFileName, trip.mDistance, trip.mDistanceUnit,
                trip.mTime, trip.mTimeUnit, trip.mTimeValueInSeconds,
                trip.mLength, trip.mElevation, trip.mRecType, trip.mTrackPoisNum,
                trip.mStarted.toString(), trip.mhasRaceFlag, trip.mHasCoverImage, trip.mDescription, trip.mFileId);
        mType = type;
    }

    /**
     * Takes length before timeValueInSeconds, the reverse of the order passed on to the
     * superclass, so callers must follow this signature's order.
     */
    public TripWithComputer(String name, String fileName, String distance, String distanceUnit, String time, String timeUnit,
                            double length, int timeValueInSeconds, int elevation, int recType, int trackPoisNum, String started,
                            boolean hasRaceFlag, boolean hasCoverImage, String description, String fileId) {
        super(name, fileName, distance, distanceUnit,
                time, timeUnit, timeValueInSeconds,
                length, elevation, recType, trackPoisNum,
                started, hasRaceFlag, hasCoverImage, description, fileId);
        mType = TYPE_ITEM_RECORDED;
    }

    /**
     * Header row for a country group; the trip fields keep whatever the superclass no-argument
     * constructor gives them.
     */
    public TripWithComputer(String startCountryName) {
        mType = TYPE_HEADER;
        mStartCountryName = startCountryName;
    }

    public TripWithComputer(Date date) {
        mType = TYPE_HEADER;
        mDate = date;
    }

    public void setTripInfo(int id){
        // Any type other than imported goes through the history query; imported trips use a
        // separate query that also yields start and end coordinates, and the start country is then
        // found by reverse geocoding the start point.
        if (mType != TYPE_ITEM_IMPORTED) {
            GTMapViewer.getInstance().tripHistoryAdditionalData(id, mCalories, mAverageSpeed, mTotalAscent,
                    mTotalDescent, mAvgConsumption, mConsumption, mFuelSaved, mAvgHeartRate);
        }
        else {
            GTMapViewer.getInstance().tripImportedAdditionalData(id, mTotalAscent, mTotalDescent, mConsumption,
                    mAvgConsumption, mAverageSpeed, mAvgHeartRate, mStartLatLon, mEndLatLon);
            mStartCountryName = GTMapViewer.getInstance().reverseGeocode(mStartLatLon).getCountry();
        }

        // Length and total time come from the Trip's own display strings and units, not from the
        // viewer query.
        mLength.setValue(mDistance);
        mLength.setUnit(mDistanceUnit);
        mTotalTime.setValue(mTime);
        mTotalTime.setUnit(mTimeUnit);
    }


    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public int getType() {
        return mType;
    }

    public String getTitle() {
        // Headers have no trip name, so they yield null.
        return (getType() == TYPE_HEADER) ? null : mName;
    }

    public boolean isExpandable() {
        return mExpandable;
    }

    public void setExpandable(boolean expandable) {
        mExpandable = expandable;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void toggleExpanded() {
        // Does nothing while the row is not expandable, so its expanded state stays as it was.
        if (mExpandable) mExpanded = !mExpanded;
    }

    public boolean isSwiped() {
        return mSwiped;
    }

    public void toggleSwiped() {
        mSwiped = !mSwiped;
    }

    public void setSwiped(boolean swiped) {
        mSwiped = swiped;
    }

    public Date getHeaderDate(){
        return mDate;
    }
    public void setHeaderDate(Date date){
        mDate = date;
    }

    public UnitValue getCalories(){
        return mCalories;
    }

    public UnitValue getAverageSpeed(){
        return mAverageSpeed;
    }

    public UnitValue getTotalAscent(){
        return mTotalAscent;
    }

    public UnitValue getTotalDescent(){
        return mTotalDescent;
    }

    public UnitValue getTripLength() {
        return mLength;
    }

    public UnitValue getTotalTime() {
        return mTotalTime;
    }

    public UnitValue getAvgConsumption(){
        return mAvgConsumption;
    }

    public UnitValue getConsumption(){
        return mConsumption;
    }
    public UnitValue getFuelSaved(){
        return  mFuelSaved;
    }

    public UnitValue getAvgHeartRate(){ return mAvgHeartRate; }

    public String getStartCountryName() { return mStartCountryName; }
}
