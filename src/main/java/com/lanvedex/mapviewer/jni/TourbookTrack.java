/*
 * Represents one tour track whose live state and actions belong to GTMapViewer. Each download,
 * update, cancel, delete, status and cover call passes mUniqueId, and status and progress are
 * fetched fresh on each call rather than cached. Several EditableObject overrides do nothing or
 * return null or 0, so editing, location and loading have no effect for this type. The parcel
 * round trip carries only the constructor fields.
 */
package com.lanvedex.mapviewer.jni;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedex.mapviewer.GTMapViewer;

public class TourbookTrack extends EditableObject{
	
	/**
	 * Key passed to every engine call made by this class.
	 */
	private int mUniqueId;
	private int mPOICount;
	private long mSize;
	private boolean mShared;
	private boolean mHasCover;
	private double mLength;
	private String mName;
	private String mPath;
	private String mDescription;
	private String mImageUrl;
	private String mShareUrl;
	private Bitmap mCover;
	
	
	public TourbookTrack(int uniqueId, int poiCount, long size,boolean shared, boolean coverImage, double length, String name, String path,String description, String imgUrl, String shareUrl) {
		mUniqueId = uniqueId;
		mPOICount = poiCount;
		mSize = size;
		mShared = shared;
		mHasCover = coverImage;
		mLength = length;
		mName = name;
		mPath = path;
		mDescription = description;
		mImageUrl = imgUrl;
		mShareUrl = shareUrl;
	}
	
	/**
	 * Reachable only through CREATOR. The field order matches writeToParcel, and a byte is read as
	 * true for any nonzero value.
	 */
	private TourbookTrack(Parcel in)
	{
		mUniqueId = in.readInt();
		mPOICount = in.readInt();
		mSize = in.readLong();
		mShared = in.readByte() != 0;
		mHasCover = in.readByte() != 0;
		mLength = in.readDouble();
		mName = in.readString();
		mPath = in.readString();
		mDescription = in.readString();
		mImageUrl = in.readString();
		mShareUrl = in.readString();
	}
	
	public String getShareUrl()
	{
		return mShareUrl;
	}
	/**
	 * Asks the engine on every call, so repeated calls can return different values while a
	 * download runs.
	 */
	public int getStatus()
	{
		return GTMapViewer.getInstance().getTrackStatus(mUniqueId);
	}
	public float getDownloadPercent()
	{
		return GTMapViewer.getInstance().getTrackDownloadState(mUniqueId);
	}
	public void download()
	{		
	     GTMapViewer.getInstance().tourbookTrackDownload(mUniqueId);
	}
	
	public void update()
	{		
	     GTMapViewer.getInstance().tourbookTrackUpdate(mUniqueId);
	}
	public void cancelDownload()
	{
	     GTMapViewer.getInstance().tourbookTrackCancel(mUniqueId);
	}
	
	/**
	 * Returns null and keeps no loaded state; unload below is likewise empty.
	 */
	@Override
	public String load()
	{
		return null;
	}
	
	@Override
	public void unload()
	{
		
	}
	
	@Override
	public void delete()
	{
	     GTMapViewer.getInstance().tourbookTrackDelete(mUniqueId);
	}
	
	/**
	 * A shared track takes its bytes from getPhotoSelectedTrack, which takes no id, so its result
	 * does not depend on this track's mUniqueId; otherwise the cover is fetched by id.
	 */
	@Override
	public byte[] getCover()
	{
		if(mShared){
			return GTMapViewer.getInstance().getPhotoSelectedTrack();
		}else{
            return GTMapViewer.getInstance().getCoverTourbookTrack(mUniqueId);
		}
	}
	
	/**
	 * Always 0 for tour tracks.
	 */
	@Override
	public int getType()
	{
		return 0;
	}
	@Override
	public void deleteCover()
	{	
		
	}
	
	/**
	 * Ignores all its arguments and changes nothing locally or in the engine.
	 */
	@Override
	public void edit(String name, String description, String comment,byte[] cover, int categoryId, LatLon location)
	{
			
	}
	@Override
	public LatLon getLocation()
	{
		return null;
	}
	@Override
	public String getEditTitle()
	{
		return GTMapViewer.getInstance().getLocalization("tour_edit_title");
	}
	
	@Override
	public String getDescription()
	{
		return mDescription;
	}
	
	@Override
	public boolean hasCoverImage()
	{		
	    return  mHasCover;
	}	

	
	public String getImageUrl(){
		return mImageUrl;
	}
	
	@Override
	public String getName()
	{
		return mName;
	}
	public String getPath()
	{
		return mPath;
	}
	public int getPOICount()
	{
		return mPOICount;
	}
	public double getLength()
	{	
		return mLength;
	}
	/**
	 * Converts mLength with the viewer's length units and joins value and unit with one space.
	 */
	public String getLengthString()
	{
		UnitValue pair = GTMapViewer.getInstance().getLengthUnitValue(mLength, false); 
		return String.format("%s %s", pair.getValue(),pair.getUnit());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mUniqueId);
		dest.writeInt(mPOICount);
		dest.writeLong(mSize);
		// Each boolean is written as a single byte, 1 or 0, which the Parcel constructor turns
		// back into true or false.
		dest.writeByte((byte) (mShared ? 1 : 0));
		dest.writeByte((byte) (mHasCover ? 1 : 0));
		dest.writeDouble(mLength);
		dest.writeString(mName);
		dest.writeString(mPath);
		dest.writeString(mDescription);
		dest.writeString(mImageUrl);
		dest.writeString(mShareUrl);
	}
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
	    public TourbookTrack createFromParcel(Parcel in)
	    {
	        return new TourbookTrack(in);
	    }
	
		public TourbookTrack[] newArray(int size)
	    {
	        return new TourbookTrack[size];
	    }
	};
	
	
	/**
	 * A separate engine call from delete(), though it takes the same mUniqueId.
	 */
	public void deleteCloud() {
		GTMapViewer.getInstance().tourbookTrackDeleteCloud(mUniqueId);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Public and not written to the parcel, so a copy made from a parcel starts with null here;
	 * mCover and mSize's neighbour mCover is likewise not parcelled.
	 */
	public Thread mStateListenerThread;
}
