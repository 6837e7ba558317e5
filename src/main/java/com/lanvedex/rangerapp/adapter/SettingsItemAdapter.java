/*
 * Shows a list of settings items as RecyclerView rows and binds each row's controls so they read
 * and write settings through SettingsHelper or GTMapViewer. getItemViewType passes each item's
 * type ordinal as the view type, and onCreateViewHolder maps it back to a layout and a ViewHolder
 * subclass whose initView fills the row. Swipe support is optional: when enabled, a
 * GestureDetectorCompat wraps an ItemOnGestureListener, and the hosting code feeds touch events to
 * getDetector() and calls onUp itself. Swipe state is kept on the items through isSwiped, and the
 * parent's layout manager action mode gates dragging, so the listener needs mParent, which is set
 * only while the adapter is attached. Openable rows hand their fragment to the OpenNextFragment
 * callback.
 */
package com.lanvedex.rangerapp.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplicationBase;
import com.lanvedex.rangerapp.dialog.RangerDialogBase;
import com.lanvedex.rangerapp.dialog.RangerNameInputDialog;
import com.lanvedex.rangerapp.dialog.RangerSettingsInputDialog;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.model.SettingsItemBase;
import com.lanvedex.rangerapp.model.SettingsItemOpenable;
import com.lanvedex.rangerapp.model.SettingsItemOpenableSpinner;
import com.lanvedex.rangerapp.model.SettingsItemSeekbar;
import com.lanvedex.rangerapp.model.SettingsItemSpinner;
import com.lanvedex.rangerapp.model.SettingsItemStateText;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.decorator.RecyclerHistoryLayoutManager;

import java.util.ArrayList;

public class SettingsItemAdapter extends RecyclerAdapterBase<SettingsItemBase, SettingsItemAdapter.ViewHolder> {
    /**
     * Same value as RecyclerView.NO_POSITION, which getChildPosition returns for a view that is
     * not a child, and also what findSwipedItem returns when no item is swiped.
     */
    private static final int INVALID_ITEM_POS = -1;
    private OpenNextFragment mOpenNextFragment;
    private GestureDetectorCompat mDetector;
    private ItemOnGestureListener mGestureListener;
    /**
     * Set in onAttachedToRecyclerView and cleared on detach; every gesture handler dereferences
     * it, so gestures must only be delivered while attached.
     */
    private RecyclerView mParent;

    enum SwipeDirection {
        LEFT,
        RIGHT
    }

    // do not enable gesture for settings items
    public SettingsItemAdapter(Context context) {
        // Without gestures, mGestureListener and mDetector stay null and getDetector() returns
        // null.
        this(context, false);
    }

    public SettingsItemAdapter(Context context, boolean enableGesture) {
        super(context);

        if (enableGesture) {
            initGestureListener(context);
        }
    }

    public SettingsItemAdapter(Context context, ArrayList<SettingsItemBase> items) {
        this(context, items, false);
    }

    public SettingsItemAdapter(Context context, ArrayList<SettingsItemBase> items, boolean enableGesture) {
        super(context, items);

        if (enableGesture) {
            initGestureListener(context);
        }
    }

    /**
     * The listener is built first because the detector dispatches every recognised gesture to it.
     */
    protected void initGestureListener(Context context) {
        mGestureListener = new ItemOnGestureListener();
        mDetector = new GestureDetectorCompat(context, mGestureListener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mParent = null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;

        // viewType is the ordinal produced by getItemViewType, so values()[viewType] recovers the
        // item type; the two methods must keep using the same enum.
        switch (SettingsItemBase.ItemType.values()[viewType]) {
            // headers and items
            case Group: {
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_settings_group, parent, false));
                break;
            }

            case EditTextWhitUnit:
            case EditTextWhitTwoUnit:
            case EditText:
            case TextAndCheckMark: {
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_settings, parent, false));
                break;
            }

            // These three types share StateTextViewHolder and differ only in layout; their items
            // must be SettingsItemStateText because the holder casts to it.
            case SingleLineStateText:
                viewHolder = new StateTextViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_settings_single_line_state_text, parent, false));
                break;

            case StateText:
                viewHolder = new StateTextViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_settings_state_text, parent, false));
                break;

            case Language:
                viewHolder = new StateTextViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_settings_language, parent, false));
                break;

            case Switch: {
                viewHolder = new SwitchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_settings_switch, parent, false));
                break;
            }

            case Spinner:
                viewHolder = new SpinnerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_settings_spinner, parent, false));
                break;

            case SeekBar:
                viewHolder = new SeekBarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_settings_seekbar, parent, false));
                break;

            case Openable:
                viewHolder = new OpenableViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_settings_openable, parent, false));
                break;

            case OpenableSpinner:
                // Reuses the state-text layout but binds it with a holder that looks up the state
                // text itself and opens a fragment on tap.
                viewHolder = new OpenableStateTextViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_settings_state_text, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SettingsItemBase item = getItem(position);

        // Only Language rows also run the base class binding; every type then gets its holder's
        // initView.
        switch (item.getType()) {
            case Language:
                super.onBindViewHolder(holder, position);
                break;

            default:
                break;
        }

        holder.initView(getItem(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        final SettingsItemBase.ItemType type = getItem(position).getType();

        return type.ordinal();
    }

    /**
     * True when the row is not last and the next row is not a Group, so dividers never sit above a
     * header or below the last row. Example for [Group, A, B, Group, C]: A gives true, B false (a
     * Group follows), C false (last).
     */
    private boolean hasNextItem(int position) {
        if (position != getItemCount() - 1) {
            //if last before group item do not enable divider
            if (position >= getItemCount() - 1 || !SettingsItemBase.ItemType.Group.equals(getItem(position + 1).getType())) {
                return true;
            }
        }

        return false;
    }

    public SettingsItemAdapter.OpenNextFragment getOpenNextFragment() {
        return mOpenNextFragment;
    }

    public void setOpenNextFragment(SettingsItemAdapter.OpenNextFragment openNextFragment) {
        this.mOpenNextFragment = openNextFragment;
    }

    /**
     * Only Openable items yield a fragment; every other type, OpenableSpinner included, yields
     * null.
     */
    public BaseFragment getNextFragment(int position) {
        SettingsItemBase item = getItem(position);
        if (SettingsItemBase.ItemType.Openable.equals(item.getType())) {
            return ((SettingsItemOpenable) item).getFragment();
        }

        return null;
    }

    /**
     * Removes only the first item whose key matches, so settingsKeyID must be non-null. If that
     * item was the last one and a Group now ends the list, the Group is removed too. Example:
     * [Group, A] removing A at i=1 leaves count 1, i equals count and item 0 is a Group, so the
     * list ends empty.
     */
    public void removeWithSettingsKey(String settingsKeyID) {
        for (int i = 0; i < getItemCount(); ++i) {

            if (settingsKeyID.equals(getItem(i).getSettingKey())) {
                remove(i);

                // check if last item is group you should remove too
                if (i > 0 && i == getItemCount() && SettingsItemBase.ItemType.Group.equals(getItem(i - 1).getType())) {
                    remove(i - 1);
                }
                break;
            }
        }
    }

    public GestureDetectorCompat getDetector() {
        return mDetector;
    }

    public ItemOnGestureListener getGestureListener() {
        return mGestureListener;
    }

    /**
     * Fields stay null when the inflated layout lacks that view, which is why most uses check for
     * null; mButtons always has two slots.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RangerTextView mDescription;
        RangerTextView mTitle;
        ImageView mIcon;
        ImageView mMoreIcon;
        View mDivider;
        ConstraintLayout mContainer;
        View[] mButtons;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mIcon = itemView.findViewById(R.id.settings_item_icon);
            mMoreIcon = itemView.findViewById(R.id.arrow_more_icon);
            mTitle = itemView.findViewById(R.id.settings_title);
            // The description is found by tag rather than by id.
            mDescription = itemView.findViewWithTag("settings_description");
            mDivider = itemView.findViewById(R.id.divider);
            mContainer = itemView.findViewById(R.id.container);
            mButtons = new View[]{itemView.findViewById(R.id.btn_1), itemView.findViewById(R.id.btn_2)};
        }

        public void initView(final SettingsItemBase settingsItemBase, int position) {
            // An image id of -1 means no icon. Visibility is set on both branches because a
            // recycled holder may still show the previous row's icon.
            if (settingsItemBase.getImageID() != -1 && mIcon != null) {
                mIcon.setImageDrawable(ContextCompat.getDrawable(mContext, settingsItemBase.getImageID()));
                mIcon.setVisibility(View.VISIBLE);
            } else if (settingsItemBase.getImageID() == -1 && mIcon != null) {
                mIcon.setVisibility(View.GONE);
            }

            setTitle(settingsItemBase);
            setDescription(settingsItemBase);

            // Shows one button slot per declared button and turns the arrow to 180 degrees, the
            // closed rotation that closeView also uses; openView sets it to 0.
            if (settingsItemBase.isSwipeable()) {
                for (int i = 0; i < settingsItemBase.getButtonsSize(); ++i) {
                    mButtons[i].setVisibility(View.VISIBLE);
                }

                mMoreIcon.setVisibility(View.VISIBLE);
                mMoreIcon.setRotation(180);
            }

            if (mDivider != null) {
                mDivider.setVisibility(hasNextItem(position) ? View.VISIBLE : View.GONE);
            }

            // A recycled holder may come from a row left open, so unswiped swipeable rows are put
            // back at zero offset.
            if (settingsItemBase.isSwipeable() && !settingsItemBase.isSwiped()) {
                setTranslation(0.0f);
            }

        }

        protected void setTitle(final SettingsItemBase item) {
            mTitle.setText(item.getLocalizedTitle());
        }

        protected void setDescription(final SettingsItemBase item) {
            String description = item.getLocalizedDescription();
            if (mDescription == null) {
                return;
            }
            mDescription.setText(description);
        }

        /**
         * Moves the container and both buttons back to zero offset without animation.
         */
        public void setTranslation(float translationX) {
            if (mContainer != null) {
                mContainer.setTranslationX(0.0f);
            }

            if (mButtons != null && mButtons.length > 0) {
                for (View button : mButtons) {
                    button.setTranslationX(0.0f);
                }
            }
        }

    }

    public class StateTextViewHolder extends ViewHolder {
        TextView mStateText;

        public StateTextViewHolder(@NonNull View itemView) {
            super(itemView);
            mStateText = itemView.findViewById(R.id.settings_item_state_text);
        }

        public void initView(final SettingsItemBase settingsItemBase, int position) {
            super.initView(settingsItemBase, position);

            // Requires the item to be a SettingsItemStateText, or the cast throws.
            final SettingsItemStateText stateTextItem = (SettingsItemStateText) settingsItemBase;
            mStateText.setText(stateTextItem.getStateText());
            int color = stateTextItem.getStateTextColor();
            // -1 keeps the current text colour; any other value is a colour resource id resolved
            // through the context.
            if (color != -1) {
                mStateText.setTextColor(itemView.getContext().getColor(color));
            }

            // The listener is replaced on every bind so it captures the item now bound to this
            // recycled holder.
            itemView.setOnClickListener(view -> onitemClicked(view, stateTextItem));
        }

        /**
         * When the item names a dialog class, a new instance is made with its no-argument
         * constructor. The two input dialog types get the item title with "#" in front and the
         * setting key, while for other classes the item's own prebuilt dialog, if present,
         * replaces the new instance. Any exception in this block is swallowed and whatever dialog
         * was assigned by then is used. Without a class, the item's dialog is used directly, and a
         * dialog is shown only when non-null.
         */
        private void onitemClicked(View view, SettingsItemStateText item) {
            RangerDialogBase dialog = null;
            if (item.getDialogClass() != null) {
                try {
                    dialog = (RangerDialogBase) item.getDialogClass().newInstance();
                    if (dialog instanceof RangerSettingsInputDialog) {
                        ((RangerSettingsInputDialog) dialog).setTitle("#" + item.getTitle());
                        ((RangerSettingsInputDialog) dialog).setSettingId(item.getSettingKey());
                    } else if (dialog instanceof RangerNameInputDialog) {
                        ((RangerNameInputDialog) dialog).setTitle("#" + item.getTitle());
                        ((RangerNameInputDialog) dialog).setSettingsId(item.getSettingKey());
                    } else if (item.getDialog() != null) {
                        dialog = item.getDialog();
                    }
                    // Every dialog reached through the class path gets the same request key.
                    dialog.setRequestKey("RATIONALE_DIALOG_REQUEST");
                } catch (Exception e) {
                }
            } else {
                dialog = item.getDialog();
            }

            if (dialog != null) {
                RangerApplicationBase.getInstance().showDialog(dialog);
            }
        }
    }

    public class SpinnerViewHolder extends ViewHolder {
        SpinnerAdapter mAdapter;
        Spinner mSpinner;

        public SpinnerViewHolder(@NonNull View itemView) {
            super(itemView);
            mSpinner = itemView.findViewById(R.id.settings_item_spinner);
        }

        public void initView(final SettingsItemBase settingsItemBase, int position) {
            super.initView(settingsItemBase, position);
            final SettingsItemSpinner spinner = (SettingsItemSpinner) settingsItemBase;
            // A new adapter is built from the item's strings on each bind, since the holder may be
            // showing a different item.
            mAdapter = new SpinnerAdapter(mContext, null, spinner.getSpinnerItems().toArray(new String[0]));
            mSpinner.setAdapter(mAdapter);

            // An explicit selection on the item wins; otherwise the index stored for the setting
            // key is restored. Passing false selects without animation.
            if (spinner.getSelected() == null) {
                mSpinner.setSelection(SettingsHelper.getSelectedSpinnerItem(spinner.getSettingKey()), false);
            } else {
                mSpinner.setSelection(spinner.getSelected(), false);
            }

            if (spinner.getItemClickListener() == null) {
                mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Writes only when the chosen index differs from the stored one, so a
                        // callback that re-reports the index already saved does not write it
                        // again.
                        if (SettingsHelper.getSelectedSpinnerItem(spinner.getSettingKey()) != position) {
                            onSpinnerItemSelected(spinner.getSettingKey(), position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // A listener supplied by the item replaces the default one, so the index is not
                // saved through SettingsHelper.
                mSpinner.setOnItemSelectedListener(spinner.getItemClickListener());
            }

            itemView.setOnClickListener(view -> onitemClicked(view, spinner));
        }

        private void onSpinnerItemSelected(String settingsKey, int index) {
            SettingsHelper.setSelectedSpinnerItem(settingsKey, index);
        }

        private void onitemClicked(View view, SettingsItemSpinner spinner) {
            // A tap anywhere on the row opens the spinner's dropdown as if the spinner itself was
            // tapped.
            mSpinner.performClick();
        }
    }

    public class SwitchViewHolder extends ViewHolder {
        SwitchCompat mSwitch;

        public SwitchViewHolder(@NonNull View itemView) {
            super(itemView);
            mSwitch = itemView.findViewById(R.id.settings_item_switch);
        }

        public void initView(final SettingsItemBase settingsItemBase, int position) {
            super.initView(settingsItemBase, position);
            // The checked state is read from SettingsHelper on every bind rather than from the
            // item.
            mSwitch.setChecked(SettingsHelper.isSettingsChecked(settingsItemBase.getSettingKey()));

            itemView.setOnClickListener(view -> onItemClicked(view, settingsItemBase));
        }

        private void onItemClicked(View view, SettingsItemBase settingsItemBase) {
            // Toggle first, then save the switch's new state; swapping the two steps would store
            // the old value. Example: unchecked becomes checked and true is saved.
            mSwitch.setChecked(!mSwitch.isChecked());

            SettingsHelper.setSettingsCheckedState(settingsItemBase.getSettingKey(), mSwitch.isChecked());
        }

    }

    public class SeekBarViewHolder extends ViewHolder {
        SeekBar mSeekBar;
        ArrayList<RangerTextView> mMeasures = new ArrayList<>(3);

        public SeekBarViewHolder(@NonNull View itemView) {
            super(itemView);

            mSeekBar = itemView.findViewById(R.id.sb_input);
            mMeasures.add(itemView.findViewById(R.id.tv_low));
            mMeasures.add(itemView.findViewById(R.id.tv_medium));
            mMeasures.add(itemView.findViewById(R.id.tv_high));
        }

        public void initView(final SettingsItemBase settingsItemBase, int position) {
            super.initView(settingsItemBase, position);

            final SettingsItemSeekbar seekbarItem = (SettingsItemSeekbar) settingsItemBase;
            // The setting key is a format string completed with the profile index. The stored
            // value must parse as an integer, and progress is that value times 100, so a stored
            // "2" gives progress 200.
            int value = Integer.parseInt(GTMapViewer.getInstance().getSetting(String.format(seekbarItem.getSettingKey(), SettingsHelper.getProfileIdx())));
            // Clears the old listener before restoring progress, so the programmatic setProgress
            // cannot write through a listener left from the row this holder showed before.
            mSeekBar.setOnSeekBarChangeListener(null);
            mSeekBar.setProgress(value * 100);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // snap the progress to whole hundreds
                    Integer value = (int) (Math.round(i / 100.0) * 100);
                    if (value != i) {
                        seekBar.setProgress(value);
                        return;
                    }
                    // Saves progress divided by 100, so 300 is stored as "3".
                    GTMapViewer.getInstance().setSetting(String.format(seekbarItem.getSettingKey(), SettingsHelper.getProfileIdx()), Integer.toString(value / 100));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The three scale labels always come from the same localization keys, whatever the
            // item.
            mMeasures.get(0).setText(GTMapViewer.getInstance().getLocalization("settings_routing_options_low"));
            mMeasures.get(1).setText(GTMapViewer.getInstance().getLocalization("settings_routing_options_medium"));
            mMeasures.get(2).setText(GTMapViewer.getInstance().getLocalization("settings_routing_options_high"));
        }

    }

    /**
     * Implemented by the host to show the fragment of a tapped Openable or OpenableSpinner row;
     * when none is set those taps do nothing.
     */
    public interface OpenNextFragment {
        public void onItemClick(BaseFragment fragment);
    }

    public class OpenableViewHolder extends ViewHolder {
        TextView mStateText;

        public OpenableViewHolder(@NonNull View itemView) {
            super(itemView);
            mStateText = itemView.findViewById(R.id.settings_item_state_text);
        }

        public void initView(final SettingsItemBase settingsItemBase, int position) {
            super.initView(settingsItemBase, position);

            final SettingsItemOpenable settingsItemOpenable = (SettingsItemOpenable) settingsItemBase;
            mStateText.setText(settingsItemOpenable.getStateText());

            // Three states. Enabled: full alpha, activated, tap opens the fragment. Disabled with
            // a disable listener: alpha 0.25 but still enabled, so taps reach that listener.
            // Disabled without one: full alpha, no click listener, not enabled. Each branch sets
            // every property because holders are recycled. All of this is applied to the view
            // returned by getRootView().
            if (settingsItemBase.isEnabled()) {
                itemView.setOnClickListener(view -> onitemClicked(view, (SettingsItemOpenable) settingsItemBase));
                itemView.getRootView().setAlpha(1f);
                itemView.getRootView().setActivated(true);
                itemView.getRootView().setEnabled(true);
            } else if (settingsItemBase.getDisableItemClickListener() != null) {
                itemView.getRootView().setAlpha(0.25f);
                itemView.getRootView().setActivated(false);
                itemView.getRootView().setEnabled(true);
                itemView.setOnClickListener(view -> settingsItemBase.getDisableItemClickListener().onItemDisableClicked());
            } else {
                itemView.getRootView().setAlpha(1f);
                itemView.getRootView().setActivated(false);
                itemView.setOnClickListener(null);
                itemView.getRootView().setEnabled(false);
            }
        }

        private void onitemClicked(View view, SettingsItemOpenable settingsItemOpenable) {
            if (mOpenNextFragment != null) {
                mOpenNextFragment.onItemClick(settingsItemOpenable.getFragment());
            }
        }
    }

    public class OpenableStateTextViewHolder extends ViewHolder {

        public OpenableStateTextViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void initView(SettingsItemBase settingsItemBase, int position) {
            super.initView(settingsItemBase, position);

            final SettingsItemOpenableSpinner openableSpinner = (SettingsItemOpenableSpinner) settingsItemBase;
            // The state text view is looked up on every bind instead of being kept in a field.
            TextView mStateText = itemView.findViewById(R.id.settings_item_state_text);
            itemView.setOnClickListener(view -> onitemClicked(openableSpinner));

            // Only the first two entries are used, so the item needs at least two. A checked
            // setting shows the localized second entry and an unchecked one shows the first.
            String[] measure = openableSpinner.getSpinnerItems().toArray(new String[0]);
            boolean ifMetric = SettingsHelper.isSettingsChecked(openableSpinner.getSettingKey());
            int index = ifMetric ? 1 : 0;
            mStateText.setText(GTMapViewer.getLocalizedText(measure[index]));
        }

        private void onitemClicked(SettingsItemOpenableSpinner settingsItemOpenableSpinner) {
            if (mOpenNextFragment != null) {
                mOpenNextFragment.onItemClick(settingsItemOpenableSpinner.getFragment());
            }
        }
    }

    /**
     * Swipe-to-reveal for swipeable rows: a drag slides the container and button views left up to
     * the buttons' width, release settles the row fully open or closed, and taps on an open row
     * either close it or hit a button. onUp is not a GestureDetector callback, so it runs only
     * when the host calls it.
     */
    public class ItemOnGestureListener implements GestureDetector.OnGestureListener {
        /**
         * SWIPE_OFFSET is compared with the raw scroll distanceX, while BUTTON_WIDTH goes through
         * GTUtils.dpToPx before it is compared with pixel positions.
         */
        private static final int SWIPE_OFFSET = 30;
        private static final float BUTTON_WIDTH = 50f;
        private boolean mHasButton2;
        private float mButtonWidth;

        /**
         * The width fields are shared by all rows, so this must run for the touched row before
         * mButtonWidth is read. Example: two declared buttons with the second non-null gives 100;
         * otherwise 50.
         */
        public void checkShareButton(SettingsItemBase item) {
            mHasButton2 = (item.getButtonsSize() > 1 && item.getButtons()[1] != null);
            mButtonWidth = mHasButton2 ? 2 * BUTTON_WIDTH : BUTTON_WIDTH;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            // Uses the row under the down event, or under the current event if the down point hit
            // no child.
            View view = getView(motionEvent, motionEvent1);

            int actionPosition = mParent.getChildPosition(view);
            if (actionPosition != INVALID_ITEM_POS && getItem(actionPosition).isSwipeable()) {
                checkShareButton(getItem(actionPosition));
                SettingsItemBase item = getItem(actionPosition);

                // An open row other than the dragged one is closed before this row moves, while a
                // row that is already swiped keeps sliding.
                if (view != null && (SwipeDirection.LEFT.equals(getDirection(motionEvent, motionEvent1))
                        || SwipeDirection.RIGHT.equals(getDirection(motionEvent, motionEvent1)))) {
                    if (findSwipedItem() != INVALID_ITEM_POS && !item.isSwiped()) {
                        closeSwipedItem();
                    }
                    moveView(view, distanceX, actionPosition);
                }
            }

            // False is returned even after moving a row, so the scroll is never reported as
            // consumed.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // On an open row the tap's x decides: further than mButtonWidth dp from the right edge
            // closes the row. With two buttons, the band between the full width and half of it
            // calls the second button, and the rest calls the first. Example with two buttons,
            // width 100: 120 dp from the edge closes, 70 dp calls the second button, 20 dp calls
            // the first. A tap on a closed row opens it.
            View view = getView(motionEvent);
            int actionPosition = mParent.getChildPosition(view);

            // The count check guards against a child position beyond the current list.
            if (actionPosition != INVALID_ITEM_POS && actionPosition < getItemCount() && getItem(actionPosition).isSwipeable()) {
                checkShareButton(getItem(actionPosition));
                SettingsItemBase item = getItem(actionPosition);

                if (item.isSwiped()) {
                    if (motionEvent.getX() < view.getWidth() - GTUtils.dpToPx(mButtonWidth)) {
                        closeView(view, actionPosition, 0f);

                    } else if (mHasButton2 && motionEvent.getX() < view.getWidth() - GTUtils.dpToPx(mButtonWidth / 2)) {
                        getItem(actionPosition).getButtons()[1].onButtonClicked(view, SettingsHelper.getIndexFromSettingsKey(item.getSettingKey()));
                    } else {
                        getItem(actionPosition).getButtons()[0].onButtonClicked(view, SettingsHelper.getIndexFromSettingsKey(item.getSettingKey()));
                    }
                } else {
                    openView(view, actionPosition, 0f);
                }

                return true;
            }
            return false;
        }

        public boolean onUp(MotionEvent motionEvent) {
            // Mode 2 is set by moveView while a row is dragged; on release it goes back to 0.
            if (((RecyclerHistoryLayoutManager) mParent.getLayoutManager()).getActionMode() == 2) {
                ((RecyclerHistoryLayoutManager) mParent.getLayoutManager()).setActionMode(0);
            }

            // Settles the first swiped row: an offset past half the button width animates fully
            // open from the current offset, otherwise the row closes. Example, one button, width
            // 50: a 30 dp drag opens, a 20 dp drag closes. True is returned only when a row was
            // settled.
            int swipedItemIndex = findSwipedItem();
            if (swipedItemIndex != -1 && getItem(swipedItemIndex).isSwipeable()) {
                RecyclerView.ViewHolder holder = mParent.findViewHolderForAdapterPosition(swipedItemIndex);
                if (holder != null) {
                    View view = holder.itemView;
                    checkShareButton(getItem(swipedItemIndex));

                    // The position is taken from the view rather than reused from swipedItemIndex.
                    int position = mParent.getChildPosition(view);
                    if (position != INVALID_ITEM_POS && view != null && view.findViewById(R.id.container) != null) {
                        if (Math.abs(view.findViewById(R.id.container).getTranslationX()) > GTUtils.dpToPx(mButtonWidth) / 2) {
                            openView(view, position, view.findViewById(R.id.container).getTranslationX());
                        } else {
                            closeView(view, position, 0f);
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        private View getView(MotionEvent event) {
            return mParent.findChildViewUnder(event.getX(), event.getY());
        }

        private View getView(MotionEvent motionEvent, MotionEvent motionEvent1) {
            View view = getView(motionEvent);
            if (view == null) {
                view = getView(motionEvent1);
            }
            return view;
        }

        /**
         * Compares the start and current x; equal x counts as RIGHT.
         */
        private SwipeDirection getDirection(MotionEvent motionEvent, MotionEvent motionEvent1) {
            if (motionEvent.getX() > motionEvent1.getX()) {
                return SwipeDirection.LEFT;
            }
            return SwipeDirection.RIGHT;
        }

        /**
         * Skipped entirely in action mode 1. A step moves the row only when its distanceX exceeds
         * SWIPE_OFFSET or some row is already swiped. distanceX is positive for a leftward finger
         * move, and the new offset is the old one minus dx, limited to the range from minus the
         * button width in pixels to 0. Example with a 150 px limit: old -10 and dx 40 give -50.
         */
        private void moveView(View view, float dx, int actionPosition) {
            if (((RecyclerHistoryLayoutManager) mParent.getLayoutManager()).getActionMode() == 1) {
                return;
            }

            if ((dx > SWIPE_OFFSET || findSwipedItem() != INVALID_ITEM_POS)) {
                SettingsItemBase item = getItem(actionPosition);
                // Marking the item during the drag is what lets findSwipedItem locate it in onUp.
                item.setSwiped(true);
                ((RecyclerHistoryLayoutManager) mParent.getLayoutManager()).setActionMode(2);
                if (view != null && view.findViewById(R.id.container) != null) {

                    final float translation = Math.max(Math.min(view.findViewById(R.id.container).getTranslationX() - dx, 0f), -GTUtils.dpToPx(mButtonWidth));
                    view.findViewById(R.id.container).setTranslationX(translation);
                    view.findViewById(R.id.btn_1).setTranslationX(translation);
                    view.findViewById(R.id.btn_2).setTranslationX(translation);
                }
            }
        }

        /**
         * Marks the item swiped, animates the container and both buttons from oldTranslation to
         * the full open offset, and turns the arrow to 0 degrees.
         */
        private void openView(View view, int position, float oldTranslation) {
            SettingsItemBase item = getItem(position);
            item.setSwiped(true);

            View container = view.findViewById(R.id.container);
            setOpenAnimation(container, oldTranslation);
            setOpenAnimation(view.findViewById(R.id.btn_1), oldTranslation);
            setOpenAnimation(view.findViewById(R.id.btn_2), oldTranslation);
            view.findViewById(R.id.arrow_more_icon).setRotation(0f);
        }

        private void setOpenAnimation(View container, float oldTranslation) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container,
                    View.TRANSLATION_X, oldTranslation, -GTUtils.dpToPx(mButtonWidth));
            objectAnimator.setInterpolator(new OvershootInterpolator());
            objectAnimator.setDuration(150);
            objectAnimator.start();
        }

        /**
         * Resets a row at once without animation; a null holder, such as for a row off screen, is
         * ignored.
         */
        public void closeView(RecyclerView.ViewHolder holder) {
            if (holder != null) {
                ((ViewHolder) holder).setTranslation(0);
            }
        }

        /**
         * Clears the swiped flag and animates the container and buttons to the given offset, which
         * is 0 for each caller here, and turns the arrow back to 180 degrees.
         */
        private void closeView(View view, int position, float oldTranslation) {
            SettingsItemBase item = getItem(position);
            item.setSwiped(false);

            View container = view.findViewById(R.id.container);
            setCloseAnimation(container, oldTranslation);
            setCloseAnimation(view.findViewById(R.id.btn_1), oldTranslation);
            setCloseAnimation(view.findViewById(R.id.btn_2), oldTranslation);
            view.findViewById(R.id.arrow_more_icon).setRotation(180f);
        }

        private void setCloseAnimation(View container, float targetTranslation) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container,
                    View.TRANSLATION_X, targetTranslation);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setDuration(150);
            objectAnimator.start();
        }
    }

    /**
     * Clears the flag on the first swiped item and resets its row if a holder for it is on screen.
     */
    private void closeSwipedItem() {
        int actionPosition = findSwipedItem();
        if (actionPosition != INVALID_ITEM_POS) {
            getItem(actionPosition).setSwiped(false);
            mGestureListener.closeView(mParent.findViewHolderForAdapterPosition(actionPosition));
        }
    }

    /**
     * A linear scan that returns the first swiped index or INVALID_ITEM_POS; it runs on every
     * scroll step that passes the earlier checks.
     */
    private int findSwipedItem() {
        for (int i = 0; i < getItemCount(); ++i) {
            if (getItem(i).isSwiped()) {
                return i;
            }
        }
        return INVALID_ITEM_POS;
    }

    /**
     * Called when a disabled Openable row that carries this listener is tapped.
     */
    public interface DisableItemClickListener {
        void onItemDisableClicked();
    }

    /**
     * Receives the tapped row view and the index that SettingsHelper derives from the item's
     * setting key.
     */
    public interface ItemButtonClickListener {
        public void onButtonClicked(View view, int index);
    }
}
