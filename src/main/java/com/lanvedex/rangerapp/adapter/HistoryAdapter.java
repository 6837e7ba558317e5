/*
 * Shows saved trips in a RecyclerView as date or country headers, recorded and imported trip rows,
 * and an optional row for the recording in progress. Each view type gets a placeholder row from
 * onCreateViewHolder, and its holder fills it with the real layout through AsyncLayoutInflater,
 * binding again once that layout arrives. The expanded state lives on the TripWithComputer items.
 * A click on a row collapses any other expanded row, toggles this one with a height animation, and
 * asks TrackThumbnailCreator for a map thumbnail unless one is already in the LRU memory cache.
 * Swipe buttons on each row are wired to delete, share, rename or stop-recording actions.
 */
package com.lanvedex.rangerapp.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.handler.LRUCacheHandler;
import com.lanvedex.mapviewer.helper.TrackThumbnailCreator;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.mapviewer.model.ThumbnailRequest;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.TripRenameInputDialog;
import com.lanvedex.rangerapp.helper.AdapterHelper;
import com.lanvedex.rangerapp.helper.EVTypeHelper;
import com.lanvedex.rangerapp.helper.FileShareHelper;
import com.lanvedex.rangerapp.helper.LottieHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.helper.TripHelper;
import com.lanvedex.rangerapp.model.TripWithComputer;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.computer.ComputerViewHistory;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * This class is used for displaying trips on the history screen.
 */
public class HistoryAdapter extends HistoryAdapterBase<HistoryAdapter.BaseViewHolder> {

    /**
     * Set to whichever holder onCreateViewHolder returned last, whatever its type.
     */
    private BaseViewHolder mBaseHolder;
    /**
     * Formats header dates with day and month names in the app's chosen language; it is built by
     * createHeaderDateFormat before any row is bound.
     */
    private SimpleDateFormat mHeaderDateFormat;

    /**
     * Filled in asynchronously by loadProgressComposition, so it stays null until Lottie finishes
     * loading. Holders check for null and set it on the progress view later if needed.
     */
    private LottieComposition mProgressComp;
    /**
     * Lets a map click act only once. onMapClicked sets it to false, and only onResumeActivity
     * sets it back to true.
     */
    private boolean mMapClickEnabled = true;


    /**
     * Loads no saved trips here and only appends the row for the current recording, through the
     * base class's addCurrentRecordedItem.
     */
    public HistoryAdapter(Context context) {
        super(context);
        createHeaderDateFormat();
        addCurrentRecordedItem();
        loadProgressComposition();
    }

    /**
     * Loads the trips for the given list type. The current-recording row is appended only for
     * HISTORY_TRIPS, so other list types show saved trips alone.
     */
    public HistoryAdapter(Context context, TripHelper.TripListType tripListType) {
        super(context);
        createHeaderDateFormat();
        addAll(TripHelper.collectTripsWithComputers(tripListType));

        if (TripHelper.TripListType.HISTORY_TRIPS.equals(tripListType))
            addCurrentRecordedItem();

        loadProgressComposition();
    }

    /**
     * Gives the base class's swipe handling the IDs of the views inside each row that belong to
     * the swipe.
     */
    @Override
    protected int[] getSwipeViewIDs() {
        return new int[]{
                R.id.background,
                R.id.container
        };
    }

    /**
     * IDs of the action buttons that a swipe reveals; each holder binds their icons and click
     * listeners in initView.
     */
    @Override
    protected int[] getSwipeButtonIDs() {
        return new int[]{
                R.id.delete_btn,
                R.id.share_btn,
                R.id.edit_btn
        };
    }

    /**
     * The language tag comes from SettingsHelper, so a language change takes effect only after
     * this method runs again.
     */
    protected void createHeaderDateFormat() {
        mHeaderDateFormat = new SimpleDateFormat("EEE. MMM dd, yyyy", new Locale(SettingsHelper.getLanguageTag()));
    }

    /**
     * Every branch inflates only an empty placeholder, and each holder's constructor then inflates
     * the real row layout into it asynchronously. An unknown view type returns null.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HeaderViewHolder.TYPE:
                return mBaseHolder = new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_history_trip_empty, parent, false));
            case RecordedItemViewHolder.TYPE:
                return mBaseHolder = new RecordedItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_history_trip_empty_item, parent, false));
            case CurrentItemViewHolder.TYPE:
                return mBaseHolder = new CurrentItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_history_trip_empty_item, parent, false));
            case ImportedItemViewHolder.TYPE:
                return mBaseHolder = new ImportedItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_history_trip_empty_item, parent, false));
            default:
                return null;
        }
    }

    /**
     * The holder's subviews may still be null here if its async inflation has not finished. Its
     * methods null-check those views, and the inflation callback binds the row again once they
     * exist.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TripWithComputer trip = getItem(position);
        holder.initView(trip, position);
        holder.setupTitles(trip.getTitle());
    }

    /**
     * Loads the infinite-progress animation from a raw resource without blocking; the listener
     * stores the parsed composition when it is ready.
     */
    protected void loadProgressComposition() {
        LottieCompositionFactory.fromRawRes(mContext, R.raw.progress_infinity)
                .addListener(composition -> mProgressComp = composition);
    }

    /**
     * On item click listener. Toggles the clicked item; when it gets expanded the thumbnail is loaded.
     *
     * @param h         clicked item holder.
     * @param trip      corresponding trip object.
     */
    private void onItemClicked(final View v, ItemViewHolderBase h, TripWithComputer trip) {
        // The position is looked up by file name when the click happens, so a listener captured at
        // an earlier bind still finds its trip if rows have shifted. If the trip is gone (-1), the
        // click is ignored.
        int position = getItemPosByTrackPath(trip.getFileName());
        if (position == -1)
            return;

        // The external listener hears of the click before this adapter changes any expansion
        // state.
        if (null != mOnItemClickListener)
            mOnItemClickListener.onItemClickListener(v, position);

        final int alreadyExpandedPosition = findExpandedItem();

        // another item is already expanded, collapse it
        if (alreadyExpandedPosition != -1 && position != alreadyExpandedPosition) {
            // The holder is null when the expanded row is off screen. The model flag is still
            // toggled, so that row binds as collapsed when it comes back.
            ItemViewHolderBase expandedHolder = (ItemViewHolderBase) mParent.findViewHolderForAdapterPosition(alreadyExpandedPosition);
            getItem(alreadyExpandedPosition).toggleExpanded();

            if (expandedHolder != null) {
                expandedHolder.setSizes(false);
                // Drops any pending thumbnail request, which belonged to the row being collapsed.
                TrackThumbnailCreator.getInstance().cancelRequest();
            }
        }

        // Toggling the model first means the arrow, the thumbnail choice and the animation below
        // all read the new state.
        trip.toggleExpanded();
        AdapterHelper.getInstance().updateHistoryMoreArrowState(v, !trip.isExpanded());

        //load thumbnail
        if (trip.isExpanded() && h instanceof HistoryItemViewHolder) {
            loadThumbnail((HistoryItemViewHolder) h, getItem(position), h.itemView.getWidth(),
                    mContext.getResources().getDimensionPixelSize(R.dimen.history_list_item_map_height));
        } else {
            TrackThumbnailCreator.getInstance().cancelRequest();
        }

        // Animates the open group between 0 and the holder's expandable height, in the direction
        // of the new state.
        h.setSizesWithAnimation(trip.isExpanded(), position);
    }

    /**
     * Same as createThumbnail(false), so a holder that already shows its thumbnail stops the
     * request.
     */
    public void createThumbnail() {
        createThumbnail(false);
    }

    /**
     * Works on the expanded row only. With force true no holder is passed on, so loadThumbnail
     * skips the holder check, but it still returns early on a memory-cache hit. The width is the
     * whole list's width, not the row's.
     */
    public void createThumbnail(boolean force) {
        int position = getExpandedPosition();

        //no expanded list item
        if (position == -1)
            return;

        final RecyclerView.ViewHolder vh = mParent.findViewHolderForAdapterPosition(position);

        HistoryItemViewHolder ih = null;

        if (!force && vh instanceof HistoryItemViewHolder)
            ih = (HistoryItemViewHolder) vh;

        TripWithComputer item = getItem(position);
        int width = mParent.getWidth();
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.history_list_item_map_height);
        loadThumbnail(ih, item, width, height);
    }

    /**
     * Requests a bitmap. If it is not exists in memory cache, the thumbnail creator runs.
     *
     * @param ih Item holder. If the item already has the thumbnail (it was not changed) there is no need to request the bitmap again.
     * @param item    Trip item.
     * @param width First measure of the bitmap structure (width)
     * @param height Second measure of the bitmap structure (height)
     */
    private void loadThumbnail(HistoryItemViewHolder ih, TripWithComputer item, int width, int height) {

        // holder with already loaded thumbnail
        if (ih != null && ih.mThumbnailExist)
            return;

        // is already in memory cache
        Bitmap bitmap = null;
        // The cache key is the trip's file name. On a hit nothing is requested and the holder is
        // not updated here; HistoryItemViewHolder.initView reads the same cache when it binds.
        bitmap = LRUCacheHandler.getInstance().getBitmapFromMemCache(item.mFileName);
        if (null != bitmap)
            return;

        // The zoom offset reserves a left inset equal to the open side menu's width. Top, right
        // and bottom get no inset. The resize factor is read from the same creator singleton.
        ThumbnailRequest trqRequest = new ThumbnailRequest(width, height, item.mFileName)
                .setZoomOffset(new Rect(0, 0, (int) mContext.getResources().getDimension(R.dimen.side_menu_open_width), 0))
                .setResizeFactor(TrackThumbnailCreator.getInstance().getResizeFactor());
        TrackThumbnailCreator.getInstance().getThumbnail(trqRequest);
    }

    /**
     * Like the collapse step in onItemClicked but without animation or thumbnail cancelling. The
     * model flag flips even when the holder is off screen.
     */
    private void closeExpandedItem() {
        final int alreadyExpandedPosition = findExpandedItem();

        if (alreadyExpandedPosition != -1) {
            getItem(alreadyExpandedPosition).toggleExpanded();
            ItemViewHolderBase expandedHolder = (ItemViewHolderBase) mParent.findViewHolderForAdapterPosition(alreadyExpandedPosition);

            if (expandedHolder != null)
                expandedHolder.setSizes(false);
        }
    }

    /**
     * On share click listener.
     *
     * @param position Position of the list item.
     */
    private void onShareClicked(View v, int position) {
        // -1 stands for no valid row, so nothing is shared.
        if (position == -1)
            return;

        // Only the trailing "bin" of the name is swapped, so "track.bin" becomes "track.gpx".
        FileShareHelper.fileShare(getItem(position).getFileName().replaceAll("bin$","gpx"), mContext);
    }

    /**
     * On edit name click listener.
     *
     * @param position Position of the list item.
     */
    private void onEditClicked(View v, int position) {
        // With -1 no rename dialog opens.
        if (position == -1)
            return;

        final int pos = position;
        Trip item = getItem(position);
        TripRenameInputDialog d = TripRenameInputDialog.Companion.newInstance(item.getName());
        // The callback uses the position from when the dialog opened. It renames that item and
        // redraws only its row. It returns null because the listener is a function that must
        // return a value.
        d.setOnClickListener(s -> {
            getItem(pos).editName(s);
            notifyItemChanged(pos);
            return null;
        });
        RangerApplication.getInstance().showDialog(d);
    }

    /**
     * Collapses any expanded row without animation, then lets the base class replace the
     * current-recording item.
     */
    @Override
    protected void replaceCurrentRecordingItem() {
        closeExpandedItem();
        super.replaceCurrentRecordingItem();
    }

    /**
     * A linear scan by exact file name that returns the first match, so duplicate names always
     * resolve to the earliest row. -1 means no match.
     */
    private int getItemPosByTrackPath(String path) {
        int i = 0;
        while (i < getItemCount()) {
            if (getItem(i).getFileName().equals(path)) {
                return i;
            }
            i++;
        }

        return -1;
    }

    /**
     * Returns the first expanded item, or -1 when none is open. onItemClicked collapses the
     * previous item whenever it opens another one.
     */
    private int findExpandedItem() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).isExpanded())
                return i;
        }

        return -1;
    }

    /**
     * Empty hook, called at the end of HistoryItemViewHolder.onViewCreated with the inflated row
     * and its progress view, for subclasses to override.
     */
    protected void onItemViewCreated(View root, View worker) {
    }

    /**
     * Turns map clicks back on after onMapClicked has disabled them.
     */
    @Override
    public void onResumeActivity() {
        mMapClickEnabled = true;
    }

    /**
     * A basic history item view holder with initialization.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * All these views stay null until the async inflation callback finds them, which is why
         * every method below null-checks them.
         */
        View parentObject;
        View bg;
        View arrow;
        View container;
        RangerTextView titleTop;
        ImageView delete_btn;
        ImageView share_btn;
        ImageView edit_btn;

        /**
         * itemView is the empty placeholder from onCreateViewHolder; the real content is added to
         * it later in onViewCreated.
         */
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Matches the AsyncLayoutInflater callback. There the int is the layout resource ID and
         * root is the placeholder. The inflater does not attach the new view, so it is added to
         * root here before the lookups.
         */
        public void onViewCreated(View v, int position, ViewGroup root) {
            root.addView(v);
            parentObject = v;

            bg = v.findViewById(R.id.background);
            container = v.findViewById(R.id.container);
            edit_btn = v.findViewById(R.id.edit_btn);
            share_btn = v.findViewById(R.id.share_btn);
            delete_btn = v.findViewById(R.id.delete_btn);
            titleTop = v.findViewById(R.id.title_top);
            arrow = v.findViewById(R.id.arrow_left);
        }

        /**
         * Does nothing before inflation or for a null title, so calling it early is harmless.
         */
        public void setupTitles(String title) {
            if (title != null && titleTop != null) {
                titleTop.setText(title);
            }
        }

        /**
         * Moves the background, container and every swipe button back to zero offset. The
         * container and delete button are only reset when a background exists.
         */
        public void setTranslation(float x) {
            if (bg != null) {
                bg.setTranslationX(0);
                container.setTranslationX(0);
                delete_btn.setTranslationX(0);
            }
            if (share_btn != null) {
                share_btn.setTranslationX(0);
            }
            if (edit_btn != null) {
                edit_btn.setTranslationX(0);
            }
        }

        /**
         * Each bind starts with the row not swiped. The content description encodes the position,
         * so row 3 gets "item_3".
         */
        public void initView(TripWithComputer item, int pos) {
            setTranslation(0);
            if (parentObject != null)
                parentObject.setContentDescription("item_" + pos);
        }

        /**
         * The three tint methods color their button from the theme attribute for history item
         * buttons, and they skip the button if it has not been inflated yet.
         */
        public void setDeleteTint() {
            if (delete_btn != null)
                delete_btn.setImageTintList(ColorStateList.valueOf(GTUtils.getColorByAttr(mContext, R.attr.colorAttr_history_item_button_tint)));
        }

        public void setShareTint() {
            if (share_btn != null)
                share_btn.setImageTintList(ColorStateList.valueOf(GTUtils.getColorByAttr(mContext, R.attr.colorAttr_history_item_button_tint)));
        }

        public void setEditTint() {
            if (edit_btn != null)
                edit_btn.setImageTintList(ColorStateList.valueOf(GTUtils.getColorByAttr(mContext, R.attr.colorAttr_history_item_button_tint)));
        }

        /**
         * The arrow is hidden while the swipe buttons are shown and comes back when they are
         * hidden.
         */
        public void onSwipePositionChanged(boolean isShow) {
            if (this.arrow != null)
                this.arrow.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Header row that shows a date, or the start country when there is no date, plus a delete
     * button. Its delete action goes to the base class's onDeleteAllClicked.
     */
    public class HeaderViewHolder extends BaseViewHolder {
        public static final int TYPE = 0;

        RangerTextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Inflates the header layout into the placeholder off the main thread; onViewCreated
            // runs when it is done.
            new AsyncLayoutInflater(mContext)
                    .inflate(R.layout.list_item_history_trip_header, (ViewGroup) itemView, this::onViewCreated);
        }

        @Override
        public void onViewCreated(View view, int resid, ViewGroup parent) {
            super.onViewCreated(view, resid, parent);
            // The header layout's container view is its title text, so both fields point to the
            // same view.
            title = (RangerTextView) container;
            // onBindViewHolder may have run before these views existed. When the holder is already
            // bound to a position, binding is repeated here; -1 means it is not bound yet.
            int position = getAdapterPosition();
            if (position > -1) {
                initView(getItem(position), position);
                setupTitles(getItem(position).getTitle());
            }
        }

        @Override
        public void initView(TripWithComputer item, int pos) {
            super.initView(item, pos);
            // A date takes priority. Without one, the start country is shown, and a name that is
            // blank after trimming is replaced by the localized "country_unknown" string. With
            // neither, the text stays unchanged.
            if ((title) != null && item.getHeaderDate() != null) {
                title.setText(mHeaderDateFormat.format(item.getHeaderDate()));
            } else if (title != null && item.getStartCountryName() != null) {
                title.setText(item.getStartCountryName().trim().isEmpty() ? GTMapViewer.getInstance().getLocalization("country_unknown") : item.getStartCountryName());

            }

            if (delete_btn != null) {
                delete_btn.setImageResource(R.drawable.delete_icon);
                setDeleteTint();
                // The listener uses the position given to this bind.
                delete_btn.setOnClickListener(v -> onDeleteAllClicked(v, pos));
            }
        }
    }

    /**
     * Row with a collapsible group of trip computer views, which opens to mExpandableViewHeight
     * and closes to zero height.
     */
    public class ItemViewHolderBase extends BaseViewHolder {

        /**
         * Length of the open and close animation in milliseconds.
         */
        public final int OPENING_DURATION = 100;

        /**
         * Holds the animator from the most recent setSizesWithAnimation call.
         */
        ValueAnimator anim;

        /**
         * Pixel height of the open group, set in onViewCreated by calculateExpandableHeight. It is
         * 0 until then.
         */
        int mExpandableViewHeight = 0;

        View group;

        ComputerViewHistory compLength;
        ComputerViewHistory compTotalTime;
        ComputerViewHistory compCalories;
        ComputerViewHistory compAvgSpeed;
        ComputerViewHistory compTotalAscent;
        ComputerViewHistory compTotalDescent;
        ComputerViewHistory compConsumption;
        ComputerViewHistory compFuelSaved;
        ComputerViewHistory compAvgHeartRate;


        public ItemViewHolderBase(View itemView) {
            super(itemView);
        }

        @Override
        public void onViewCreated(View v, int position, ViewGroup root) {
            super.onViewCreated(v, position, root);

            compLength = v.findViewById(R.id.comp_length);
            compTotalTime = v.findViewById(R.id.comp_total_time);
            // For any vehicle that is not a bike, the calories slot is switched to the
            // average-consumption computer. RecordedItemViewHolder feeds it the matching value.
            compCalories = v.findViewById(R.id.comp_calories);

            // show average consumption instead of calories when the vehicle is not a bike
            if (!EVTypeHelper.INSTANCE.isBikeType() && null != compCalories)
                compCalories.setComputerId("AVERAGE_CONSUMPTION_PERCENT");

            compAvgSpeed = v.findViewById(R.id.comp_avg_speed);
            compTotalAscent = v.findViewById(R.id.comp_total_ascent);
            compTotalDescent = v.findViewById(R.id.comp_total_descent);
            compConsumption = v.findViewById(R.id.comp_consumption);
            compFuelSaved = v.findViewById(R.id.comp_fuel_saved);

            group = v.findViewById(R.id.opened_group);

            // Runs after the lookups and inflation. Subclasses override it to change the open
            // height.
            calculateExpandableHeight();
        }

        protected void calculateExpandableHeight() {
            // The sum of one computer row's height and its margin; for example 120 px plus 16 px
            // gives an open height of 136 px.
            mExpandableViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.history_list_item_computer_heigth) +
                    mContext.getResources().getDimensionPixelSize(R.dimen.history_list_item_computer_margin);
        }

        @Override
        public void initView(TripWithComputer item, int pos) {
            super.initView(item, pos);

            // A fresh listener is set on each bind so the click refers to the item now in this
            // row.
            itemView.setOnClickListener(v -> onItemClicked(v, this, item));

            // Forces the row back to wrapping its content on every bind.
            if (itemView.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (group != null) {
                if (group.getVisibility() != View.VISIBLE)
                    group.setVisibility(View.VISIBLE);

                // The row is shown open only when its item is expanded and not swiped.
                setSizes(item.isExpanded() && !item.isSwiped());
            }
        }

        /**
         * Sets the open or closed height at once, without animation, and shows the arrow only when
         * the row is closed. group must already be inflated.
         */
        public void setSizes(boolean isVisible) {
            if (isVisible) {
                group.getLayoutParams().height = mExpandableViewHeight;
                if (this.arrow != null)
                    this.arrow.setVisibility(View.GONE);
            } else {
                group.getLayoutParams().height = 0;
                if (this.arrow != null)
                    this.arrow.setVisibility(View.VISIBLE);
            }

            group.requestLayout();
        }

        /**
         * An expandable item view animation.
         *
         * @param isVisible  true if the view should be shown.
         * @param position Position of the list item.
         */
        public void setSizesWithAnimation(boolean isVisible, int position) {
            // Each frame of the animator passes the current height to openView or closeView. The
            // arrow changes at the start rather than at the end.
            if (isVisible) {
                anim = ValueAnimator.ofInt(0, mExpandableViewHeight);
                anim.addUpdateListener(a -> openView(a, position));
                if (this.arrow != null)
                    this.arrow.setVisibility(View.GONE);
            } else {
                anim = ValueAnimator.ofInt(mExpandableViewHeight, 0);
                anim.addUpdateListener(a -> closeView(a, position));
                if (this.arrow != null)
                    this.arrow.setVisibility(View.VISIBLE);
            }

            anim.setDuration(OPENING_DURATION);
            anim.start();
        }

        protected void openView(ValueAnimator valueAnimator, int position) {
            int val = (Integer) valueAnimator.getAnimatedValue();
            group.getLayoutParams().height = val;
            group.requestLayout();
            ((LinearLayoutManager)mParent.getLayoutManager()).scrollToPositionWithOffset(position, (int) GTUtils.dpToPx(30));
        }

        protected void closeView(ValueAnimator valueAnimator, int position) {
            int val = (Integer) valueAnimator.getAnimatedValue();
            group.getLayoutParams().height = val;
            group.requestLayout();
        }

        /**
         * Initializes the properties of the computer object.
         *
         * @param _comp computer view object.
         * @param _val  formatted value to be displayed.
         */
        protected void initComputer(ComputerViewHistory _comp, UnitValue _val) {
            // Skips computers the current layout does not have, so callers can pass every value
            // whatever the row type.
            if (_comp != null)
                _comp.setData(_val);
        }
    }

    /**
     * Adds a map thumbnail with rounded corners, a Lottie progress indicator shown while the
     * thumbnail is missing, and a map click that opens the expanded trip.
     */
    public class HistoryItemViewHolder extends ItemViewHolderBase {


        /**
         * Length of the progress fade-in in milliseconds.
         */
        public final int FADE_IN_DURATION = 1000;

        ImageView map;
        RangerLottieAnimationView progress;
        View progressIcon;

        /**
         * True once a thumbnail bitmap is shown or found in the cache. loadThumbnail reads it to
         * skip requests and openView reads it to skip the progress fade-in.
         */
        boolean mThumbnailExist = false;

        public HistoryItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onViewCreated(View v, int position, ViewGroup root) {
            super.onViewCreated(v, position, root);

            map = v.findViewById(R.id.map);
            progress = v.findViewById(R.id.map_progress);
            progressIcon = v.findViewById(R.id.map_progress_inner);

            roundMapCorners();

            // If the composition has already loaded, it is set on the UI thread. Otherwise
            // openView sets it later.
            if (mProgressComp != null)
                progress.post(() -> {
                    progress.setComposition(mProgressComp);
                });

            // When a composition is set, LottieHelper lays out the progress icon against the
            // animation's "icon_background" layer.
            progress.addLottieOnCompositionLoadedListener((s) ->
                    progress.post(() ->
                            LottieHelper.setupViewParametersForKey(mContext, progress, s, progressIcon, "icon_background")));

            // root is the placeholder item view. A position above -1 means the adapter has already
            // bound this holder, so it is bound again now that its views exist.
            int adapterPosition = mParent.getChildAdapterPosition(root);
            if (adapterPosition > -1) {
                initView(getItem(adapterPosition), adapterPosition);
                setupTitles(getItem(adapterPosition).getTitle());
            }

            onItemViewCreated(v, progress);
        }

        /**
         * The rounded rectangle starts 48 px above the view, so its top corners lie outside the
         * view and look square, while the bottom corners are rounded with a 48 px radius. Clipping
         * makes the image follow that outline.
         */
        private void roundMapCorners() {
            map.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (outline != null) {
                        outline.setRoundRect(0,
                                (int) -48.0f,
                                view.getWidth(),
                                view.getHeight(),
                                48.0f);
                    }
                }
            });
            map.setClipToOutline(true);
        }

        /**
         * On a cache hit the thumbnail is shown at once. On a miss the progress placeholder is
         * shown and createThumbnail requests the bitmap for whichever row is expanded, not
         * necessarily this one.
         */
        public void initView(TripWithComputer item, int pos) {
            super.initView(item, pos);

            Bitmap thumbnail = null;
            thumbnail = LRUCacheHandler.getInstance().getBitmapFromMemCache(item.mFileName);
            mThumbnailExist = thumbnail != null;

            if (mThumbnailExist) {
                showThumbnail(thumbnail);
            } else {
                showProgress();
                createThumbnail();
            }
        }

        /**
         * Sets the passed bitmap into the map ImageView, and set up the on click listener.
         * If the bitmap is null, it does nothing.
         *
         * @param bitmap Bitmap object.
         */
        public void showThumbnail(Bitmap bitmap) {
            // The flag is updated even when the map view does not exist yet. The image and click
            // listener are set only when both the view and the bitmap exist.
            mThumbnailExist = bitmap != null;

            if (map != null && bitmap != null) {
                map.setImageBitmap(bitmap);
                map.setOnClickListener(this::onMapClicked);
                hideProgress();
            }
        }

        /**
         * Only the first click after enabling acts. It opens the currently expanded trip through
         * the base class's onTripItemClicked.
         */
        private void onMapClicked(View view) {
            if (!mMapClickEnabled)
                return;

            mMapClickEnabled = false;

            int expandedPosition = HistoryAdapter.this.findExpandedItem();
            if (expandedPosition != -1)
                HistoryAdapter.this.onTripItemClicked(expandedPosition, HistoryAdapter.this.getItem(expandedPosition));
        }

        @Override
        public void setSizes(boolean isVisible) {
            super.setSizes(isVisible);

            if (isVisible) {
                makeProgressVisible();
            } else {
                hideProgress();
            }
        }

        /**
         * The composition is set here if it loaded after onViewCreated ran. The fade-in starts
         * only on the final frame, when the animated height reaches the full open height, and only
         * if no thumbnail exists yet.
         */
        protected void openView(ValueAnimator valueAnimator, int position) {
            if (progress.getComposition() == null)
                progress.setComposition(mProgressComp);

            super.openView(valueAnimator, position);
            int val = (Integer) valueAnimator.getAnimatedValue();

            if (val == mExpandableViewHeight && !mThumbnailExist) {
                animateProgress();
            }
        }

        /**
         * The progress is hidden on the first closing frame, whose value equals the full open
         * height, before the group shrinks.
         */
        protected void closeView(ValueAnimator valueAnimator, int position) {
            int val = (Integer) valueAnimator.getAnimatedValue();

            if (val == mExpandableViewHeight)
                hideProgress();

            super.closeView(valueAnimator, position);
        }

        /**
         * One alpha animation from transparent to opaque is shared by the progress and its icon.
         * Fill-after keeps them opaque once it ends, and its start listener makes them visible and
         * starts the Lottie playback.
         */
        private void animateProgress() {
            final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);

            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    makeProgressVisible();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            fadeIn.setDuration(FADE_IN_DURATION);
            fadeIn.setFillAfter(true);
            progress.setAnimation(fadeIn);
            progressIcon.setAnimation(fadeIn);

            progress.animate();
            progressIcon.animate();
        }

        /**
         * Clears both view animations and stops Lottie playback before removing both views from
         * layout.
         */
        private void hideProgress() {
            progress.clearAnimation();
            progressIcon.clearAnimation();
            progress.cancelAnimation();
            progress.setVisibility(View.GONE);
            progressIcon.setVisibility(View.GONE);
        }

        /**
         * Puts the placeholder drawable in the map view and shows both progress views; this does
         * not start playback.
         */
        private void showProgress() {
            map.setImageResource(R.drawable.history_map_progress);
            progress.setVisibility(View.VISIBLE);
            progressIcon.setVisibility(View.VISIBLE);
        }

        private void makeProgressVisible() {
            showProgress();
            progress.playAnimation();
        }
    }

    /**
     * Row for the recording in progress. It has no map, its titles are left alone, and its delete
     * button stops the recording.
     */
    public class CurrentItemViewHolder extends ItemViewHolderBase {

        public static final int TYPE = 2;

        public CurrentItemViewHolder(View itemView) {
            super(itemView);
            new AsyncLayoutInflater(mContext)
                    .inflate(R.layout.list_item_history_trip_current_recording, (ViewGroup) itemView, this::onViewCreated);
        }

        @Override
        public void onViewCreated(View v, int position, ViewGroup root) {
            // Binds again after inflation if the adapter has already placed this holder.
            super.onViewCreated(v, position, root);

            int pos = mParent.getChildAdapterPosition(root);
            if (pos > -1) {
                initView(getItem(pos), pos);
                setupTitles(getItem(pos).getTitle());
            }
        }

        @Override
        public void initView(TripWithComputer item, int pos) {
            // Expansion, click handling and the swipe reset from the base class run only once the
            // group view exists.
            if (group != null) {
                super.initView(item, pos);
            }

            if (delete_btn != null) {
                delete_btn.setImageResource(R.drawable.stop_recording);
                setDeleteTint();
                // The base class's stopRecording receives the position given to this bind.
                delete_btn.setOnClickListener(v -> stopRecording(v, pos));
            }
        }

        @Override
        public void setupTitles(String title) {
            // The current recording item sets no titles.
        }
    }

    /**
     * Saved recorded trip row with the full set of computers, a map, and share, delete and edit
     * buttons.
     */
    public class RecordedItemViewHolder extends HistoryItemViewHolder {

        public static final int TYPE = 1;

        public RecordedItemViewHolder(View itemView) {
            super(itemView);

            new AsyncLayoutInflater(mContext)
                    .inflate(R.layout.list_item_history_trip, (ViewGroup) itemView, this::onViewCreated);
        }

        @Override
        protected void calculateExpandableHeight() {
            // The base sum is not called here, so the open height is the field's initial 0 plus
            // the map height, which means only the map height.
            mExpandableViewHeight += mContext.getResources().getDimensionPixelSize(R.dimen.history_list_item_map_height);
        }

        public void initView(TripWithComputer item, int pos) {
            // Computer values are set before the group check. initComputer skips views that are
            // still null, so an early bind is harmless.
            initComputer(compLength, item.getTripLength());
            initComputer(compTotalTime, item.getTotalTime());

            // Bikes show calories; other vehicles show average consumption, matching the computer
            // ID chosen in onViewCreated.
            initComputer(compCalories, EVTypeHelper.INSTANCE.isBikeType() ? item.getCalories() : item.getAvgConsumption());
            initComputer(compAvgSpeed, item.getAverageSpeed());

            initComputer(compTotalAscent, item.getTotalAscent());
            initComputer(compTotalDescent, item.getTotalDescent());
            initComputer(compConsumption, item.getAvgConsumption());

            initComputer(compFuelSaved, item.getFuelSaved());
            initComputer(compAvgHeartRate, item.getAvgHeartRate());

            // The base bind and the buttons run only after inflation. share_btn, delete_btn and
            // edit_btn are assumed to exist in this layout.
            if (group != null) {
                super.initView(item, pos);

                share_btn.setImageResource(R.drawable.share_icon);
                setShareTint();
                share_btn.setOnClickListener(v -> onShareClicked(v, pos));


                delete_btn.setImageResource(R.drawable.delete_icon);
                setDeleteTint();
                delete_btn.setOnClickListener(v -> onDeleteClicked(v, pos));

                edit_btn.setImageResource(R.drawable.settings_edit_icon);
                setEditTint();
                edit_btn.setOnClickListener(v -> onEditClicked(v, pos));
            }
        }
    }

    /**
     * Imported trip row with fewer computers than a recorded row, plus a map and the same share,
     * delete and edit buttons.
     */
    public class ImportedItemViewHolder extends HistoryItemViewHolder {

        public static final int TYPE = 3;

        public ImportedItemViewHolder(View itemView) {
            super(itemView);

            new AsyncLayoutInflater(mContext)
                    .inflate(R.layout.list_item_history_trip_imported, (ViewGroup) itemView, this::onViewCreated);
        }

        @Override
        protected void calculateExpandableHeight() {
            // As in RecordedItemViewHolder, the open height ends up equal to the map height.
            mExpandableViewHeight += mContext.getResources().getDimensionPixelSize(R.dimen.history_list_item_map_height);
        }

        public void initView(TripWithComputer item, int pos) {
            initComputer(compLength, item.getTripLength());
            initComputer(compTotalTime, item.getTotalTime());

            // For a vehicle that is not a bike, the ascent slot shows average consumption and the
            // descent slot shows average speed.
            initComputer(compTotalAscent, EVTypeHelper.INSTANCE.isBikeType() ? item.getTotalAscent() : item.getAvgConsumption());
            initComputer(compTotalDescent, EVTypeHelper.INSTANCE.isBikeType() ? item.getTotalDescent() : item.getAverageSpeed());

            // The buttons are wired only once inflation has found the group. The same share,
            // delete and rename handlers as for recorded trips are used.
            if (group != null) {
                super.initView(item, pos);

                share_btn.setImageResource(R.drawable.share_icon);
                setShareTint();
                share_btn.setOnClickListener(v -> onShareClicked(v, pos));


                delete_btn.setImageResource(R.drawable.delete_icon);
                setDeleteTint();
                delete_btn.setOnClickListener(v -> onDeleteClicked(v, pos));

                edit_btn.setImageResource(R.drawable.settings_edit_icon);
                setEditTint();
                edit_btn.setOnClickListener(v -> onEditClicked(v, pos));
            }
        }
    }

    enum SwipeDirection {
        LEFT, RIGHT
    }
}
