/*
 * Holds one turn instruction: its text, image name, street name, distance text, exit number and a
 * left-hand traffic flag. Setting the distance also splits the text into a number and a unit and
 * keeps them in a UnitValue, which the distance getters read. Equality and hashing use only the
 * image and the distance text, so turns that differ only in instruction or street are equal.
 */
package com.lanvedex.mapviewer.jni;

import com.lanvedex.mapviewer.GTUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TurnInfo
{

	private String TurnInstruction;
	private String TurnInfoImage;
	private String StreetName;
	private String Distance;
	
	private int ExitNum;
	private boolean LeftHandTraffic;
	
	private UnitValue mDistanceUnitValue;

	/**
	 * Exit number stays 0 and left-hand traffic stays false with this constructor.
	 */
	public TurnInfo(String turninstruction, String turninfoimage, String distance, String streetname)
	{
		TurnInstruction = "";
		TurnInfoImage = "";
		StreetName = "";
		Distance = "";
		
		ExitNum = 0;
		LeftHandTraffic = false;
		
		setTurnInstruction(turninstruction);
		setTurnInfoImage(turninfoimage);
		setDistance(distance);
		setStreetName(streetname);
	}
	
	public TurnInfo(String turninstruction, String turninfoimage, String distance, String streetname, int exitnum, boolean LinksFahren)
	{
		TurnInstruction = "";
		TurnInfoImage = "";
		StreetName = "";
		Distance = "";
		
		ExitNum = 0;
		LeftHandTraffic = false;
		
		setTurnInstruction(turninstruction);
		setTurnInfoImage(turninfoimage);
		setDistance(distance);
		setStreetName(streetname);
		ExitNum = exitnum;
		// LinksFahren is stored as LeftHandTraffic.
		LeftHandTraffic = LinksFahren;
	}
	
	@Override
	public boolean equals(Object o)
	{
		
		if (o == null)
			return false;
		
		if (o == this)
			return true;
		
		if (!(o instanceof TurnInfo))
			return false;
		
		TurnInfo info = (TurnInfo) o;
		// Compares only TurnInfoImage and Distance, each null-safe, so two nulls count as equal.
		return (this.TurnInfoImage == null ? info.TurnInfoImage == null : this.TurnInfoImage.equals(info.TurnInfoImage))
				&& (this.Distance == null ? info.Distance == null : this.Distance.equals(info.Distance));
	}
	
	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal objects get equal hashes.
		int result = (TurnInfoImage == null) ? 0 : TurnInfoImage.hashCode();
		result = 31 * result + ((Distance == null) ? 0 : Distance.hashCode());
		return result;
	}
	
	public String getTurnInstruction()
	{
		return TurnInstruction;
	}

	public void setTurnInstruction(String turnInstruction)
	{
		TurnInstruction = turnInstruction;
	}

	public String getTurnInfoImage()
	{
		return TurnInfoImage;
	}

	public void setTurnInfoImage(String turnInfoImage)
	{
		TurnInfoImage = turnInfoImage;
	}

	public String getDistance()
	{
		return Distance;
	}

	/**
	 * distance must be non-null, because trim() is called on it. The regex takes a leading run of
	 * digits, dots, commas and spaces as the number and the rest as the unit: "1.2 km" gives "1.2
	 * " and "km". It passes the unit part first and the number part second. Blank or unmatched
	 * text leaves the earlier UnitValue in place.
	 */
	public void setDistance(String distance)
	{
		Distance = distance;
		if (distance.trim().length() > 0)
        {
			Pattern p = Pattern.compile("([0-9., ]+)(.+)");
			Matcher m = p.matcher(Distance);
			if (m.matches())
            {
				if (m.groupCount() == 2)
                {
					mDistanceUnitValue = new UnitValue(m.group(2), m.group(1));
				}
			}
		}
	}

	public String getDistanceValue()
	{
		// Returns "" until setDistance has parsed a distance.
		return (mDistanceUnitValue == null) ? "" : mDistanceUnitValue.getValue();
	}

	public String getDistanceUnit()
	{
		return (mDistanceUnitValue == null) ? "" : mDistanceUnitValue.getUnit();
	}

    public double getDistanceNum()
    {
        String value = getDistanceValue();
        double dist = 0;

        if(value.length() > 0)
        {
            dist = GTUtils.stringToDouble(value);
        }

        // A value containing a dot is passed through GTUtils.convertBiggerScaleLengthToMeter, e.g.
        // "1.2"; one without a dot, e.g. "300", is returned as parsed. An empty value gives 0.
        return (value.contains(".") ? GTUtils.convertBiggerScaleLengthToMeter(dist) : dist);
    }

	public int getExitNum()
	{
		return ExitNum;
	}

	public boolean isLeftHandTraffic()
	{
		return LeftHandTraffic;
	}

	public String getStreetName()
	{
		return StreetName;
	}

	public void setStreetName(String streetName)
	{
		StreetName = streetName;
	}

	public String getTurnDescription()
	{
		String desc;
		// With a street the result looks like "Turn left (Main St)"; without one it is just the
		// instruction.
		if (!StreetName.isEmpty())
			desc = String.format("%s (%s)", TurnInstruction, StreetName);
		else
			desc = TurnInstruction;

		return desc;
	}
}
