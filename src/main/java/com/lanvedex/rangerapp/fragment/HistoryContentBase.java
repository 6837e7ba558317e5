/*
 * Shared base for a history tab that lists trips in a RecyclerView with an empty-state view.
 * onCreateView sets up the layout manager and decoration, takes the adapter the subclass builds in
 * initRecyclerView, and wires item taps to a trip detail screen and delete taps to the parent
 * HistoryFragment's confirmation dialog. Confirmed deletions come back through onDeleteResult, and
 * a delete chosen on the detail screen comes back through the activity result launcher; both end
 * in the adapter's delete methods. Touches go to the adapter's gesture detector first, and
 * finished track thumbnails are pushed into the adapter by track path.
 */
package com.lanvedex.rangerapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.mapviewer.helper.TrackThumbnailCreator;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.RangerBaseActivity;
import com.lanvedex.rangerapp.activities.TripDetailActivity;
import com.lanvedex.rangerapp.adapter.HistoryAdapterBase;
import com.lanvedex.rangerapp.view.decorator.HistoryItemDecorator;
import com.lanvedex.rangerapp.view.decorator.RecyclerHistoryLayoutManager;

public abstract class HistoryContentBase extends DashboardContentBase implements RecyclerView.OnItemTouchListener, TrackThumbnailCreator.ThumbnailCreatorListener {

    public static final String EXTRA_TRIP_KEY = "extra_trip";
    public static final String EXTRA_IS_AUTO_OPENED_TRACK_KEY = "extra_is_auto_opened_track";
    public static final int REQUEST_TRIP_OPERATION = 611;
    /**
     * Result extra naming what the detail screen did; DELETE_ITEM_REQUEST and
     * DELETE_ALL_ITEM_REQUEST are also the fragment-result request keys of the confirmation
     * dialog.
     */
    public static final String EXTRA_TRIP_OPERATION = "EXTRA_TRIP_OPERATION";
    public static final String DELETE_ITEM_REQUEST = "DELETE_ITEM_REQUEST";
    public static final String DELETE_ALL_ITEM_REQUEST = "DELETE_ALL_ITEM_REQUEST";
    /**
     * Key for the adapter position, used in the detail intent, its result and the delete bundles;
     * every reader here falls back to -1 when it is absent.
     */
    public static final String EXTRA_POSITION_KEY = "position";


    protected HistoryAdapterBase mAdapter;
    protected RecyclerView mRecyclerView;
    protected View mEmptyView;

    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, which AndroidX requires to be before the fragment is created. Only RESULT_OK
     * carrying DELETE_ITEM_REQUEST acts, removing the row at the returned position.
     */
    ActivityResultLauncher<Intent> mTripOperationResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String tripOperation = data.getStringExtra(EXTRA_TRIP_OPERATION);
                        if (tripOperation.equals(DELETE_ITEM_REQUEST)) {
                            mAdapter.deleteItem(data.getIntExtra(EXTRA_POSITION_KEY, -1));
                        }
                    }
                }
            });

    /**
     * Keeps the empty view in step with inserts and removals, but only between onResume and
     * onPause. Only the range insert and remove callbacks are overridden, so a plain
     * notifyDataSetChanged does not reach setEmptyViewVisibility through this observer.
     */
    RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            setEmptyViewVisibility();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            setEmptyViewVisibility();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before onCreateView has built any adapter, which is why onThumbnailCreated
        // checks mAdapter for null.
        TrackThumbnailCreator.getInstance().addThumbnailCreatorListener(this);
    }

    @Override
    public void onDestroy() {
        TrackThumbnailCreator.getInstance().removeThumbnailCreatorListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);

        mEmptyView = view.findViewById(R.id.history_empty_view);
        mRecyclerView = view.findViewById(R.id.history_list);

        mRecyclerView.setLayoutManager(new RecyclerHistoryLayoutManager(getContext()));
        setRecyclerViewItemDecoration();
        mRecyclerView.setHasFixedSize(true);

        // The subclass must assign mAdapter here; the next line dereferences it.
        initRecyclerView(getContext());
        // RecyclerView only allows changing stable-id mode while the adapter has no observers, so
        // this has to stay before setAdapter and before onResume registers mAdapterObserver.
        mAdapter.setHasStableIds(false);

        // Delete taps do not delete directly: they ask the parent for a confirmation dialog,
        // tagged with the request key that onDeleteResult later switches on.
        mAdapter.setDeleteListener(new HistoryAdapterBase.OnItemDeleteListener() {
            @Override
            public void deleteItem(int position) {
                showDeleteItemDialog(position, DELETE_ITEM_REQUEST);
            }

            @Override
            public void deleteItems(int startPosition) {
                showDeleteItemDialog(startPosition, DELETE_ALL_ITEM_REQUEST);
            }
        });
        mAdapter.setOnTripItemClickedListener((position, trip) -> openTripDetails(trip, position));


        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                setActionMode(newState);
            }
        });

        // Makes onInterceptTouchEvent below see every touch on the list.
        mRecyclerView.addOnItemTouchListener(this);

        return view;
    }


    protected abstract void initRecyclerView(Context context);

    protected abstract int getLayout();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so fields a subclass assigns after
        // super.onCreateView, such as the import group, already exist when an override reads them.
        setEmptyViewVisibility();
    }

    /**
     * Overridable so a subclass can open another detail activity; its result still comes back
     * through mTripOperationResultLauncher.
     */
    protected Class<? extends RangerBaseActivity> getTripDetailActivity() {
        return TripDetailActivity.class;
    }

    private void openTripDetails(Trip trip, int position) {
        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent("Ride_history_ride_tile_tap", null, FirebaseAnalyticsHelper.SupportedApplication.Trek);

        Intent tripDetailIntent = new Intent(getContext(), getTripDetailActivity());
        tripDetailIntent.putExtra(EXTRA_TRIP_KEY, trip);
        // The position goes to the detail screen and comes back in its result, so the launcher
        // callback knows which row to delete.
        tripDetailIntent.putExtra(EXTRA_POSITION_KEY, position);
        mTripOperationResultLauncher.launch(tripDetailIntent);
    }

    protected void setRecyclerViewItemDecoration() {
        // Passes the negated, int-truncated result of GTUtils.dpToPx(12) to the decorator; for
        // example a result of 36.5 becomes -36.
        mRecyclerView.addItemDecoration(new HistoryItemDecorator(-((int) GTUtils.dpToPx(12))));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes here because changes made while paused were not seen by the unregistered
        // observer.
        setEmptyViewVisibility();
        mAdapter.registerAdapterDataObserver(mAdapterObserver);
        mAdapter.onResumeActivity();
    }

    @Override
    public void onPause() {
        mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
        super.onPause();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // True only when the list has items and the adapter's detector consumes the event; with an
        // empty list the detector is not consulted. Returning true makes RecyclerView send the
        // rest of the gesture to onTouchEvent, which does nothing here.
        boolean result = (!mAdapter.getItems().isEmpty()) &&
                ((HistoryAdapterBase) rv.getAdapter())
                        .getDetector()
                        .onTouchEvent(e);
        // A release the detector left unconsumed still goes to the gesture listener's onUp, whose
        // return value becomes the intercept result.
        if (!result && e.getAction() == MotionEvent.ACTION_UP) {
            // Check on item click
            result = ((HistoryAdapterBase) rv.getAdapter()).getGestureListener().onUp(e);
        }
        return result;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    /**
     * Mirrors scroll state into the layout manager: idle resets the mode to 0, dragging sets 1
     * only when the mode is still 0, so any other non-zero mode survives a drag, and settling
     * leaves the mode as it is.
     */
    private void setActionMode(int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                ((RecyclerHistoryLayoutManager) mRecyclerView.getLayoutManager()).setActionMode(0);
                break;
            }
            case RecyclerView.SCROLL_STATE_DRAGGING: {
                if (((RecyclerHistoryLayoutManager) mRecyclerView.getLayoutManager()).getActionMode() == 0)
                    ((RecyclerHistoryLayoutManager) mRecyclerView.getLayoutManager()).setActionMode(1);
                break;
            }
            case RecyclerView.SCROLL_STATE_SETTLING: {
                break;
            }
        }
    }

    /**
     * Subclasses extend this and call super first, so the empty view is set before their own
     * views.
     */
    protected void setEmptyViewVisibility() {
        mEmptyView.setVisibility(mAdapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showDeleteItemDialog(int position, String requestKey) {
        // With no parent fragment the tap is ignored; otherwise the parent must be a
        // HistoryFragment, or the cast throws.
        if (getParentFragment() == null) return;
        ((HistoryFragment) getParentFragment()).onDeleteClicked(makeExtraBundleFromPosition(position), requestKey);
    }

    private Bundle makeExtraBundleFromPosition(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_POSITION_KEY, position);
        return bundle;
    }

    /**
     * Called by the parent after a positive confirmation with the bundle built by
     * makeExtraBundleFromPosition; request keys other than the two delete keys are ignored.
     */
    public void onDeleteResult(String requestKey, Bundle bundle) {
        switch (requestKey) {
            case DELETE_ITEM_REQUEST:
                mAdapter.deleteItem(bundle.getInt(EXTRA_POSITION_KEY, -1));
                break;
            case DELETE_ALL_ITEM_REQUEST:
                mAdapter.deleteAll(bundle.getInt(EXTRA_POSITION_KEY, -1));
                break;
        }
    }

    @Override
    public void onThumbnailCreated(String path, Bitmap bitmap) {
        if (mAdapter != null) {
            mAdapter.notifyByTrackPath(path, bitmap);
        }
    }
}
