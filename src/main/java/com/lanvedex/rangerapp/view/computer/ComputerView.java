/*
 * Shows one value provided by the GTMapViewer singleton, identified by a numeric id and a
 * category, through name, value, unit and icon views from a layout subclasses can replace. The id
 * comes from the setting stored under a settings key, whose %d is filled with the current profile
 * index, and falls back to an enum string from the attributes. While attached, an updateable view
 * is registered with ComputerUpdateHelper so update refreshes the shared Computer object and
 * copies its texts into the views. A changeable view is registered for onChange, which re-reads
 * the id, and opens a selection dialog on long press.
 */
package com.lanvedex.rangerapp.view.computer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.interfaces.Changeable;
import com.lanvedex.mapviewer.interfaces.Updatable;
import com.lanvedex.mapviewer.jni.Computer;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.mapviewer.text.TopAlignSuperscriptSpan;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.ComputerListDialog;
import com.lanvedex.rangerapp.helper.ComputerHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.view.RangerTextView;

import java.util.Locale;

public class ComputerView extends ConstraintLayout implements Updatable, Changeable {

    protected final static String DOT = ".";
    protected final static String COLON = ":";

    /**
     * Filled in place by GTMapViewer on each update; stays null when attribute parsing resolved no
     * id.
     */
    protected Computer mComputer;
    protected TextView mName;
    protected TextView mValue;
    protected TextView mUnit;
    protected ImageView mIcon;

    protected String mSettingsKey;
    /**
     * -1 means no valid id; update then shows the invalid-value string.
     */
    protected int mComputerId;
    protected int mComputerCategory;
    protected boolean mChangeable;
    private boolean mUpdateable;
    protected boolean mIsUnitHidden;
    protected boolean mAllowValueFormatting;
    protected boolean mAutoHide;
    /**
     * 0 means no tint, which is also the attribute default.
     */
    protected int mTint;

    public ComputerView(Context context){
        super(context);
        mAllowValueFormatting = true;
        mTint = 0;
        initView();
    }

    /**
     * The TypedArray is not recycled here, so the caller keeps ownership and must recycle it.
     */
    public ComputerView(Context context, TypedArray ta){
        super(context);
        mAllowValueFormatting = true;
        mTint = 0;
        parseAttributes(ta, false);
        initView();
    }

    public ComputerView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ComputerView(Context context, AttributeSet attrs, int defstyle){
        super(context, attrs, defstyle);
        mAllowValueFormatting = true;
        mTint = 0;
        // Attributes must be parsed before initView, which reads mChangeable and mIsUnitHidden.
        parseAttributes(attrs);
        initView();
    }

    protected void parseAttributes(AttributeSet attrs){
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ComputerView, 0, 0);
        parseAttributes(ta, true);
    }

    private void parseAttributes(TypedArray ta, boolean reset){

        // In the layout editor nothing is read and the fields keep their constructor defaults.
        if(!isInEditMode())
        {
            try
            {
                mComputerCategory = ta.getInt(R.styleable.ComputerView_comp_category, 0);
                mChangeable = ta.getBoolean(R.styleable.ComputerView_comp_changeable, false);
                mUpdateable = ta.getBoolean(R.styleable.ComputerView_updateable, false);
                mAutoHide = ta.getBoolean(R.styleable.ComputerView_comp_auto_hide, false);

                mSettingsKey = ta.getString(R.styleable.ComputerView_comp_settings_key);

                if(mSettingsKey != null && mSettingsKey.contains("%d")){
                    // A key "comp_%d" with profile index 2 becomes "comp_2"; Locale.ENGLISH keeps
                    // the digit ASCII.
                    mSettingsKey = String.format(Locale.ENGLISH, mSettingsKey, SettingsHelper.getProfileIdx());
                }

                String computerString = ta.getString(R.styleable.ComputerView_comp_enum_string);

                mComputerId = getIdFromSettingsKey(mSettingsKey);

                // The enum string is used only when the settings key gave no id.
                if (mComputerId == -1)
                {
                    if(computerString != null)
                    {
                        mComputerId = GTMapViewer.getInstance().getComputerId(computerString);
                    }
                }

                // Without an id the Computer is not fetched.
                if (mComputerId != -1)
                {
                    mComputer = GTMapViewer.getInstance().getComputer(mComputerId, mComputerCategory);
                }

                mIsUnitHidden = ta.getBoolean(R.styleable.ComputerView_hide_unit, false);
                mAllowValueFormatting = ta.getBoolean(R.styleable.ComputerView_allow_value_formatting, true);
                mTint = ta.getColor(R.styleable.ComputerView_color_tint, 0);

            } finally
            {
                // Recycled only when this class obtained the array itself.
                if(reset)
                    ta.recycle();
            }
        }
    }

    public void setColorTint(){
        if(mTint != 0){
            if(mValue != null){
                mValue.setTextColor(mTint);
            }

            if(mUnit != null){
                mUnit.setTextColor(mTint);
            }

            if(mIcon != null){
                mIcon.setImageTintList(ColorStateList.valueOf(mTint));
            }
        }
    }

    public void changeSettingsKey(String key){
        mSettingsKey = key;

        // The key must not be null; the new id is resolved and shown at once, and -1 makes update
        // show the invalid-value text.
        if(mSettingsKey.contains("%d")){
            mSettingsKey = String.format(Locale.ENGLISH, mSettingsKey, SettingsHelper.getProfileIdx());
        }

        mComputerId = getIdFromSettingsKey(mSettingsKey);
        mComputer = GTMapViewer.getInstance().getComputer(mComputerId, mComputerCategory);
        update();
    }

    /**
     * Unlike changeSettingsKey, this and setComputerId don't refresh the display; call update
     * afterwards.
     */
    public void setComputerCategory(int category){
        mComputerCategory = category;
        mComputer = GTMapViewer.getInstance().getComputer(mComputerId, mComputerCategory);
    }

    public void setComputerId(String id){
        mComputerId = GTMapViewer.getInstance().getComputerId(id);
        mComputer = GTMapViewer.getInstance().getComputer(mComputerId, mComputerCategory);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if(mUpdateable)
        {
            // Refreshed right after registering so the view shows a current value before the next
            // update round.
            ComputerUpdateHelper.addUpdatable(this);
            update();
        }

        if(mChangeable)
        {
            ComputerUpdateHelper.addChangeables(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Mirrors the registrations made in onAttachedToWindow, using the same two flags.
        if(mUpdateable)
        {
            ComputerUpdateHelper.removeUpdatable(this);
        }

        if(mChangeable)
        {
            ComputerUpdateHelper.removeChangeable(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Returns -1 when the key is null or its setting doesn't parse as an int; a null setting ends
     * there too, since parseInt(null) throws NumberFormatException.
     */
    private int getIdFromSettingsKey(String key){
        int ret = -1;

        if(key != null)
        {
            String setting = GTMapViewer.getInstance().getSetting(key);

            try {
                ret = Integer.parseInt(setting);
            } catch (NumberFormatException ignored) {}
        }

        return ret;
    }


    protected void initView(){
        LayoutInflater.from(getContext()).inflate(getLayout(), this);
        mName = findViewById(R.id.tv_name);
        mValue = findViewById(R.id.tv_value);
        mUnit = findViewById(R.id.tv_unit);
        mIcon = findViewById(R.id.iv_icon);


        if(mChangeable){
            // The flag must already be parsed, or the long press never opens the dialog.
            setOnLongClickListener(this::onLongClick);
        }

        if(mIsUnitHidden){
            // The layout must contain tv_unit when hide_unit is set.
            mUnit.setVisibility(GONE);
        }

        // Runs after the child views are found, since the tint targets them.
        setColorTint();
    }

    /**
     * Subclasses return another layout here; it must define the ids looked up in initView.
     */
    protected int getLayout(){
        return R.layout.computerview_base;
    }

    @Override
    public void update()
    {
        if(!isInEditMode())
        {
            if (mComputerId != -1)
            {
                // Fills the shared mComputer in place, then copies its texts into the views.
                GTMapViewer.getInstance().updateComputerValues(mComputerId, mComputerCategory, mComputer);
                setData(mComputer);
            } else
            {
                mValue.setText(getResources().getString(R.string.invalid_computer_value));
            }
        }
    }

    public void setData(Computer computer){
        setName(computer.getNameShort());
        setUnitAndValue(computer.getValue(), computer.getUnit());
        setIcon(computer.getIconString());
    }

    protected void setUnitAndValue(String value, String unit){
        setUnit(unit);
        setValue(value);
    }

    /**
     * Updates only unit and value; name and icon keep their current content.
     */
    public void setData(UnitValue uv){
        setUnitAndValue(uv.getValue(), uv.getUnit());
    }

    public UnitValue getData()
    {
        // Built from the texts currently shown, so it reflects the last setData rather than a
        // fresh read.
        return new UnitValue(mUnit.getText().toString(), mValue.getText().toString());
    }

    public void reset(){
        if(mComputerId != -1){
            // Does not refresh the display; the new value appears on the next update.
            GTMapViewer.getInstance().resetComputer(mComputerId, mComputerCategory);
        }
    }

    protected void setName(CharSequence text){
        // setText runs only when the text differs, so repeated updates with the same value leave
        // the view alone.
        if(mName != null && text != null && !mName.getText().toString().equals(text.toString()))
        {
            mName.setText(text);
        }
    }

    protected void setValue(CharSequence text){
        if(mAutoHide){
            // With auto-hide the whole view disappears while the value is the placeholder "--" and
            // returns for any other value.
            setVisibility(text.equals("--") ? GONE : VISIBLE);
        }

        if(mValue != null && text != null && !mValue.getText().toString().equals(text.toString()))
        {
            mValue.setText(text);
        }
    }

    protected void setUnit(CharSequence text){
        if(mUnit != null)
        {
            // A null unit hides the unit view; a non-null one shows it again unless hide_unit is
            // set.
            if(text == null)
            {
                mUnit.setVisibility(GONE);
            }else
            {
                if(!mIsUnitHidden)
                {
                    mUnit.setVisibility(VISIBLE);
                }

                if(!mUnit.getText().toString().equals(text.toString()))
                {
                    mUnit.setText(text);
                }
            }
        }
    }

    protected void setIcon(String iconName)
    {
        if(mIcon != null)
        {
            int icon = ComputerHelper.getIcon(iconName);

            // -1 from ComputerHelper means no icon, and the previous image is kept.
            if(icon != -1)
            {
                mIcon.setImageResource(icon);
            }
        }
    }

    protected String removeDecimals(String str){
        // Cuts at the first dot: "12.50" gives "12"; a string without a dot is returned unchanged.
        int idx = str.indexOf(DOT);

        if(idx != -1){
            return str.substring(0, idx);
        }
        return str;
    }

    protected SpannableString formatUnitValue(String value, String unit, float size, int color){
        // The unit follows the value with no space, and both spans cover only the unit: value "12"
        // and unit "km" give spans over characters 2 to 4.
        SpannableString span = new SpannableString(String.format("%s%s", value, unit));
        span.setSpan(new RelativeSizeSpan(size), value.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color), value.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    protected SpannableString formatValue(String value){
        SpannableString span = new SpannableString(value);

        // The raised part starts at the first dot or, without one, at the last colon: "12.34"
        // raises ".34" and "1:23:45" raises ":45".
        if(mAllowValueFormatting && (value.contains(DOT) || value.contains(COLON))){
            int idx = value.indexOf(DOT);

            if(idx == -1){
                idx = value.lastIndexOf(COLON);
            }

            span.setSpan(new TopAlignSuperscriptSpan(0.5f), idx, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    protected SpannableString formatTimeValue(String value, Object spanObject){
        SpannableString span = new SpannableString(value);

        if(mAllowValueFormatting && value.contains(COLON)){
            // Only the part from the last colon on gets the caller's span object.
            span.setSpan(spanObject, value.lastIndexOf(COLON), value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    protected SpannableString formatTimeValue(String value){

        return formatTimeValue(value, new TopAlignSuperscriptSpan(0.5f));
    }

    protected SpannableString formatValueAndUnit(String value, String unit){
        SpannableString span = new SpannableString(String.format(Locale.ENGLISH, "%s %s", value, unit));

        if(mAllowValueFormatting) {
            // The span starts at the separating space, so "5 km" raises " km", characters 1 to 4.
            span.setSpan(new TopAlignSuperscriptSpan(0.5f), value.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    protected boolean onLongClick(View v)
    {
        showListDialog();
        // Returning true consumes the long press.
        return true;
    }


    protected void showListDialog(){
        ComputerListDialog dlg = ComputerListDialog.newInstance(mComputerId, mSettingsKey);
        RangerApplication.getInstance().showDialog(dlg);
    }

    @Override
    public void onChange()
    {
        // Only the settings key is re-read here; the enum-string fallback is not, so a setting
        // with no id leaves the view showing the invalid text.
        mComputerId = getIdFromSettingsKey(mSettingsKey);
        mComputer = GTMapViewer.getInstance().getComputer(mComputerId, mComputerCategory);
        update();
    }

    public RangerTextView getTitle(){
        // Throws ClassCastException unless the layout's tv_name is a RangerTextView.
        return (RangerTextView) mName;
    }

    public boolean isUpdateable()
    {
        return mUpdateable;
    }

    public void setUpdateable(boolean updateable)
    {
        // Read only on attach and detach, so set it before the view is attached.
        mUpdateable = updateable;
    }
}
