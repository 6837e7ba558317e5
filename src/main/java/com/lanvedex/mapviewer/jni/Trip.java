/*
 * Holds the summary of one recorded trip (name, file path, display strings for distance and time,
 * counts, start date, flags) and connects it to the GTMapViewer singleton for loading, editing,
 * saving and deleting. A Trip is built empty, from a Parcel, as a copy, or from the full argument
 * list, where the start string is parsed into a Date. The time string mTime is parsed again on
 * demand as a duration, which drives getEndTime, getTripTime and getRaceIsPossible. load() and
 * unload() bracket work on GTMapViewer's current trip, and editName and delete rely on that order.
 * getIsEBikeRide reads the .gpx file that sits beside the trip file.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.lanvedex.mapviewer.GTMapViewer;

import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Trip extends EditableObject
{
    private static final String TAG = "Trip";

    /**
     * Rebuilds a Trip through Trip(Parcel), which reads fields in exactly the order writeToParcel
     * writes them.
     */
    public static final Parcelable.Creator<Trip> CREATOR =  new Parcelable.Creator<Trip>()
    {
        public Trip createFromParcel(Parcel in)
        {
            return new Trip(in);
        }
        public Trip[] newArray(int size)
        {
            return new Trip[size];
        }
    };

    public static final String MimeType = "application/gpx+xml";

	public String mName;
	public String mFileName;
	public String mDistance;
	public String mDistanceUnit;
	public String mTime;
	public String mTimeUnit;
	public int mLength;
    public int mElevation;
	public int mRecType;
	public int mTrackPoisNum;
	/**
	 * Trip duration in whole seconds; getTime formats it as HH:mm:ss.
	 */
	public int mTimeValueInSeconds;
	public Date mStarted;
	public boolean mhasRaceFlag;
	public boolean mHasCoverImage;
    public String mDescription;
    public String mSharedUrl;
    public String mFileId;
    /**
     * Starts at 6 in every constructor; getIsEBikeRide overwrites it with 2, 0 or 1 when it finds
     * a speed, bicycle or mtb type tag.
     */
    public int mBikeType;
    /**
     * True between load() and unload(); delete checks it so it can close the trip first.
     */
    public boolean mLoaded;

	public LatLon mStartPos;
	public LatLon mLastPos;

	public Trip()
	{
        mName = "";
        mFileName = "";
        mDistance = "";
        mDistanceUnit = "";
        mTime = "";
        mTimeUnit = "";
        mLength = 0;
        mElevation = 0;
        mRecType = 0;
        mTrackPoisNum = 0;
        mTimeValueInSeconds = 0;
        mStarted = new Date();
        mhasRaceFlag = false;
        mHasCoverImage = false;
        mDescription = "";
        mSharedUrl = "";
        mFileId = "";
        mBikeType = 6;
        mLoaded = false;
        mStartPos = null;
        mLastPos = null;
    }

    /**
     * Defaults are set first, so fields the parcel does not carry (mSharedUrl, mBikeType, mLoaded,
     * positions) keep them. The read order must match writeToParcel field for field.
     */
    public Trip(Parcel in)
    {
        mName = "";
        mFileName = "";
        mDistance = "";
        mDistanceUnit = "";
        mTime = "";
        mTimeUnit = "";
        mLength = 0;
        mElevation = 0;
        mRecType = 0;
        mTrackPoisNum = 0;
        mTimeValueInSeconds = 0;
        mStarted = new Date();
        mhasRaceFlag = false;
        mHasCoverImage = false;
        mDescription = "";
        mSharedUrl = "";
        mFileId = "";
        mBikeType = 6;
        mLoaded = false;
        mStartPos = null;
        mLastPos = null;

        mName = in.readString();
        mFileName = in.readString();
        mDistance = in.readString();
        mDistanceUnit = in.readString();
        mTimeValueInSeconds = in.readInt();
        mTime = in.readString();
        mTimeUnit = in.readString();
        mLength = in.readInt();
        mElevation = in.readInt();
        mRecType = in.readInt();
        mTrackPoisNum = in.readInt();
        mStarted = new Date(in.readLong());
        mhasRaceFlag = in.readByte() != 0;
        mHasCoverImage = in.readByte() != 0;
        mDescription = in.readString();
        mFileId = in.readString();
    }

	/**
	 * Copies the listed fields only; mBikeType, mLoaded and both positions keep their defaults.
	 * mStarted is the same Date object as in tr, not a new one.
	 */
	public Trip(Trip tr)
	{
	    mName = "";
        mFileName = "";
        mDistance = "";
        mDistanceUnit = "";
        mTime = "";
        mTimeUnit = "";
        mLength = 0;
        mElevation = 0;
        mRecType = 0;
        mTrackPoisNum = 0;
        mTimeValueInSeconds = 0;
        mStarted = new Date();
        mhasRaceFlag = false;
        mHasCoverImage = false;
        mDescription = "";
        mSharedUrl = "";
        mFileId = "";
        mBikeType = 6;
        mLoaded = false;
        mStartPos = null;
        mLastPos = null;

        mName = tr.mName;
        mFileName = tr.mFileName;
        mDistance = tr.mDistance;
        mDistanceUnit = tr.mDistanceUnit;
        mTime = tr.mTime;
        mTimeUnit = tr.mTimeUnit;
        mFileId = tr.mFileId;
        mLength = tr.mLength;
        mElevation = tr.mElevation;
        mRecType = tr.mRecType;
        mTrackPoisNum = tr.mTrackPoisNum;
        mTimeValueInSeconds = tr.mTimeValueInSeconds;
        mStarted = tr.mStarted;
        mhasRaceFlag = tr.mhasRaceFlag;
        mHasCoverImage = tr.mHasCoverImage;
        mDescription = tr.mDescription;
        mSharedUrl = tr.mSharedUrl;
	}

    public Trip(String name, String filename, String distance, String distanceUnit, String time, String timeUnit, int timeSeconds, double dlength, int elevation, int recType, int trackPoisNum,
                String sstarted, boolean hasRaceFlag, boolean hasCoverImage, String description, String fileId)
    {
        mName = "";
        mFileName = "";
        mDistance = "";
        mDistanceUnit = "";
        mTime = "";
        mTimeUnit = "";
        mLength = 0;
        mElevation = 0;
        mRecType = 0;
        mTrackPoisNum = 0;
        mTimeValueInSeconds = 0;
        mStarted = new Date();
        mhasRaceFlag = false;
        mHasCoverImage = false;
        mDescription = "";
        mSharedUrl = "";
        mFileId = "";
        mBikeType = 6;
        mLoaded = false;
        mStartPos = null;
        mLastPos = null;

        mName = name;
        mFileName = filename;
        mDistance = distance;
        mDistanceUnit = distanceUnit;
        mTimeValueInSeconds = timeSeconds;
        mTime = time;
        mTimeUnit = timeUnit;
        // The cast truncates toward zero, so 12.9 becomes 12.
        mLength = (int)dlength;
        mElevation = elevation;
        // A recType of 411 is stored as 0; any other value is kept as given.
        mRecType = (recType != 411 ? recType : 0);
        mTrackPoisNum = trackPoisNum;
        mFileId = fileId;

        // First tries a string such as "2016-06-04 23:00:00", read in the device's default time
        // zone.
        SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dfm.setTimeZone(TimeZone.getDefault());
        Log.d(TAG, "Trip: " + sstarted);
        try {
            mStarted = dfm.parse(sstarted);
        } catch (ParseException ex) {
            // Falls back to the Date(String) constructor, which throws IllegalArgumentException on
            // text it cannot read.
            try {
                // parse: Sat Jun 04 23:00:00 GMT+02:00 2016 , Sat Jun 04 23:00:00 2016
                mStarted =  new Date(sstarted);
            } catch (Exception e) {
                // If neither format matches, the start time becomes the current time.
                mStarted = java.util.Calendar.getInstance().getTime();
            }
        }

        mhasRaceFlag = hasRaceFlag;
        mHasCoverImage = hasCoverImage;
        mDescription = description;
    }

    /**
     * Opens the file at mFileName with ".bin" replaced by ".gpx" and reads it in chunks of up to
     * 1024 bytes, testing each chunk on its own. Type tags update mBikeType along the way. It
     * stops at the first chunk containing "<ebike>" and returns whether that chunk has
     * "<ebike>true</ebike>". It returns false at end of file or on any exception, such as a
     * missing file.
     */
    public boolean getIsEBikeRide()
    {
        FileInputStream inputStream = null;
        try
        {
            byte[] array = new byte[1024];
            int read_count = -1;
            inputStream = new FileInputStream(mFileName.replace(".bin", ".gpx"));
            String txt = "";

            do
            { // read up to 1024 bytes from the stream
                read_count = inputStream.read(array);
                if (-1 == read_count)
                {
                    return false;
                }
                txt = new String(array, 0, read_count);
                if (txt.contains("<type>speed</type>"))
                {
                    mBikeType = 2;
                }
                else if (txt.contains("<type>bicycle</type>"))
                {
                    mBikeType = 0;
                }
                else if (txt.contains("<type>mtb</type>"))
                {
                    mBikeType = 1;
                }
            } while (!txt.contains("<ebike>"));

            return txt.contains("<ebike>true</ebike>");
        } catch (Exception e)
        {
        } finally
        {
            // Runs on every exit, including the early returns inside the loop, so the stream is
            // always closed once it was opened.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (Exception ignored)
                {
                }
            }
        }
        return false;
    }

    /**
     * Updates the local name and description, then sends them to GTMapViewer with a null
     * description sent as "". A cover is added only when coverImage is non-null, and tripSave runs
     * last so it includes the new attribute and photo.
     */
    @Override
    public void edit(String name, String description, String fileName, byte[] coverImage, int currentCoverId, LatLon loc)
    {
        mName = name;
        mDescription = description;
        GTMapViewer.getInstance().tripChangeAttribute(name, (description == null ? "" : description));

        if (coverImage != null)
        {
            mHasCoverImage = true;
            GTMapViewer.getInstance().addTrackPhoto(coverImage, coverImage.length, fileName);
        }

        GTMapViewer.getInstance().tripSave();
    }

    /**
     * Loads the trip so that GTMapViewer works on this file, writes the new name with the current
     * description, saves, and then closes the trip again.
     */
    public void editName(String tripName)
    {
        mName = tripName;
        load();
        GTMapViewer.getInstance().tripChangeAttribute(tripName, mDescription);
        GTMapViewer.getInstance().tripSave();
        unload();
    }

	@Override
	public void deleteCover()
    {
        GTMapViewer.getInstance().deleteTrackPhoto();
        mHasCoverImage = false;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

	@Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(mName);
        out.writeString(mFileName);
        out.writeString(mDistance);
        out.writeString(mDistanceUnit);
        out.writeInt(mTimeValueInSeconds);
        out.writeString(mTime);
        out.writeString(mTimeUnit);
        out.writeInt(mLength);
        out.writeInt(mElevation);
        out.writeInt(mRecType);
        out.writeInt(mTrackPoisNum);
        // Stored as milliseconds since the epoch and restored with new Date(long) in Trip(Parcel).
        out.writeLong(mStarted.getTime());
        out.writeByte((byte) (mhasRaceFlag ? 1 : 0));
        out.writeByte((byte) (mHasCoverImage ? 1 : 0));
        out.writeString(mDescription);
        out.writeString(mFileId);
    }

	@Override
    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    @Override
    public String getDescription()
    {
        return mDescription;
    }

    @Override
    public boolean hasCoverImage()
    {
        return mHasCoverImage;
    }

	public String getFileName()
	{
		return mFileName;
	}

	public int getLength()
	{
		return mLength;
	}

	/**
	 * For example, mDistance "12.5" and mDistanceUnit "km" give "12.5 km".
	 */
	public String getLengthWithUnit()
	{
		return mDistance + " " + mDistanceUnit;
	}

	public String getTimeWithUnit()
	{
		return mTime + " " + mTimeUnit;
	}

	/**
	 * The seconds are turned into a Date and formatted in GMT so that no zone offset is added,
	 * e.g. 3725 gives "01:02:05". HH wraps at 24 hours, so 90000 gives "01:00:00".
	 */
	public String getTime()
    {
        try
        {
            Date d = new Date(mTimeValueInSeconds * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            return sdf.format(d);
        }
        catch (Exception e)
        {
            return "";
        }
    }

	public int posInFavoriteList()
	{

		// Only the file name identifies the trip here; the three leading arguments are passed as
		// 0.
		return GTMapViewer.getInstance().posInFavoriteList(0,0,0,mFileName);
	}

	/**
	 * Parses mTime as a duration in GMT, so "01:30:00" is 5,400,000 ms, adds it to the start time,
	 * and formats the end as HH:mm:ss in the default zone. It returns "" when mTime cannot be
	 * parsed.
	 */
	public String getEndTime()
	{
		try
        {
            SimpleDateFormat sdf = getDefaultDateFormat();
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date d = sdf.parse(mTime);

            Date end = new Date(d.getTime() + mStarted.getTime());

            sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            return sdf.format(end);
        }
        catch (ParseException e) {
            return "";
        }
	}

	/**
	 * Parsed as a GMT duration since the epoch. A parse failure gives Date(0), which
	 * getRaceIsPossible reads as no time.
	 */
	public Date getTripTime()
    {
        try {
            SimpleDateFormat sdf = getDefaultDateFormat();
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            return sdf.parse(mTime);
        }
        catch (ParseException e) {
            return new Date(0);
        }
    }

    private SimpleDateFormat getDefaultDateFormat() {
        // A string shorter than 6 characters is read as minutes and seconds, e.g. "45:10" (5
        // chars), and a longer one as hours, e.g. "1:45:10" (7 chars).
        return (mTime.length() < 6 ? new SimpleDateFormat("mm:ss", Locale.ENGLISH)
                : new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH));
    }

	public int getRecType()
	{
		return mRecType;
	}

	public int getTrackPoisNum()
	{
		return mTrackPoisNum;
	}

	public Date getStarted() { return mStarted; }

    @Override
	public Long getDate() {
	    return mStarted.getTime();
    }

	public String getCombinedText()
	{
		return getLengthWithUnit() + " " + getTimeWithUnit();
	}

	@Override
	public String load()
	{
		// tripLoad must run before the start and end positions are read, because the positions are
		// taken from GTMapViewer after loading.
		GTMapViewer.getInstance().tripLoad(mFileName);
		mStartPos = GTMapViewer.getInstance().tripGetStartPos();
		mLastPos  = GTMapViewer.getInstance().tripGetEndPos();
		mLoaded = true;
		return mName;
	}

	@Override
	public void unload()
	{
		GTMapViewer.getInstance().tripClose();
		mLoaded = false;
	}

	public UnitValue getElevationUnitValue()
    {
		return GTMapViewer.getInstance().getVerticalLengthUnitValue(mElevation);
	}

    public String getFormatedElevation()
    {
        UnitValue uv = getElevationUnitValue();
        // For example, value "350" and unit "m" give "350 m".
        return String.format("%s %s", uv.getValue(), uv.getUnit());
    }

    @Override
    public LatLon getLocation()
    {
        return null;
    }

	@Override
    public int getType()
    {
        return -1;
    }

	public boolean isLoaded()
    {
        return mLoaded;
    }

	@Override
	public void delete()
	{
		// Closes the trip first if it is loaded, then deletes by file name before mFileName is
		// cleared below. Fields not listed here keep their values.
		if (isLoaded())
            unload();

		GTMapViewer.getInstance().tripDelete(mFileName);
		mName 			= "";
		mFileName 		= "";
		mDistance 		= "";
		mDistanceUnit 	= "";
		mTime 			= "";
		mTimeUnit 		= "";
		mLength 		= 0;
	}

	public boolean getRaceIsPossible()
	{
		Date time = getTripTime();

        // True only when the parsed duration is above zero, so "00:00" or an unreadable mTime
        // gives false.
        return (time.getTime() > 0);
	}

	@Override
    public byte[] getCover()
	{
        // The bytes come from GTMapViewer's selected-track photo and not from any field of this
        // object.
        return GTMapViewer.getInstance().getPhotoSelectedTrack();
	}

    @Override
    public String getEditTitle()
    {
        return GTMapViewer.getInstance().getLocalization("tour_edit_title");
    }

	public boolean getRaceFlag()
	{
		return mhasRaceFlag;
	}

	public LatLon getStartPosition()
	{
		return mStartPos;
	}

	public String getThumbnailPath()
    {
        return getThumbnailPath(mFileName);
    }

    public static String getThumbnailPath(String fileName)
    {
        // Keeps everything up to and including the last dot and appends "png", e.g. "trip.bin"
        // gives "trip.png". With no dot, lastIndexOf is -1 and the result is just "png".
        return fileName.substring(0, fileName.lastIndexOf('.') + 1) + "png";
    }
}
