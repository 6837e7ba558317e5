/*
 * Tags a Computer entry as either a group header or a single computer so one list can hold both,
 * and adds a selection flag. Group entries pass the group id as id, set category to -1 and leave
 * icon, value and unit null, with the name taken from the map viewer or passed in.
 */
package com.lanvedex.rangerapp.model;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.Computer;

public class TypedComputer extends Computer {

    private boolean selected;
    private Type mType;

    public TypedComputer(Computer computer) {
        this(computer.getId(), computer.getCategory(), computer.getIconString(), computer.getNameTag(),
                computer.getValue(), computer.getUnit());
    }

    public TypedComputer(int id, int category, String iconString, String nameTag, String value, String unit) {
        super(id, category, iconString, nameTag, value, unit);
        mType = Type.COMPUTER;
    }

    public TypedComputer(int groupId) {
        // Looks the group name up from the viewer at construction; the other group constructor
        // takes it directly.
        super(groupId, -1, null, GTMapViewer.getInstance().getGTComputerGroupName(groupId), null, null);
        mType = Type.GROUP;
    }

    public TypedComputer(int groupId, String groupName) {
        super(groupId, -1, null, groupName, null, null);
        mType = Type.GROUP;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public enum Type {
        GROUP,
        COMPUTER
    }
}
