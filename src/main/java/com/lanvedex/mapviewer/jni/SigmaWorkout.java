/*
 * Holds one workout's fields in a mutable object: the constructor parses the modified-date string
 * with GTUtils, and setters can later replace the name, index, date and GUID. A separate sync-list
 * flag tracks selection and starts false.
 */
package com.lanvedex.mapviewer.jni;

import com.lanvedex.mapviewer.GTUtils;

import java.util.Date;

public class SigmaWorkout
{
	public SigmaWorkout(int idx,int phaseCount, String name, String modifiedDate, String guid, String description)
	{
		
		mIdx = idx;
		mName = name;
		mModifiedDate = GTUtils.getDateFromString(modifiedDate);
		mGUID = guid;
		mPhaseCount = phaseCount;
		mDescription = description;
	}
	public void setName(String name){
		mName = name;
	}
	public String getName(){
		return mName;
	}
	public int getIndex(){
		return mIdx;
	}
	
	/**
	 * The index can be reassigned after construction, so callers must keep it in step with
	 * whatever list it indexes.
	 */
	public void setIndex(int idx){
		mIdx = idx;
	}
	public String getGUID(){
		return mGUID;
	}
	
	public Date getModifiedDate(){
		return mModifiedDate;
	}
	
	public int getPhaseCount(){
		return mPhaseCount;
	}
	
	public String getDescription(){
		return mDescription;
	}
	
	public void setModifiedDate(Date date){
		 mModifiedDate = date;
	}
	
	public void setGUID(String guid){
		 mGUID = guid;
	}

	private int mIdx;
	private String mName;
	private String mDescription;
	private Date mModifiedDate;
	private String mGUID;
	private int mPhaseCount;
	/**
	 * Changed only through setInSyncList and never set by the constructor.
	 */
	private boolean mIsInSyncList = false;
	
	
	public boolean isInSyncList()
	{
		return mIsInSyncList;
	}
	public void setInSyncList(boolean isInSyncList)
	{
		mIsInSyncList = isInSyncList;
	}
}
