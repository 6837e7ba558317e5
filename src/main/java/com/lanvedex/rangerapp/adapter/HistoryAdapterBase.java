/*
 * Backs a RecyclerView of trip history rows where each row's type drives its layout, with
 * swipe-to-reveal action buttons, deletion and a live-recording row. Rows are TripWithComputer
 * items. Type 0 rows act as headers, and a type 2 row is pushed to position 0 while a trip
 * records. When recording stops, that row is replaced by the saved trip. The inner
 * ItemOnGestureListener turns touch gestures into horizontal translation of each row's content and
 * buttons, and stores the swiped state on the items themselves. Most methods read mParent, so they
 * need the adapter attached to a RecyclerView.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.helper.RecordingStateHelper;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.rangerapp.activities.RangerBaseActivity;
import com.lanvedex.rangerapp.activities.TripDetailActivity;
import com.lanvedex.rangerapp.helper.AdapterHelperBase;
import com.lanvedex.rangerapp.helper.TripHelper;
import com.lanvedex.rangerapp.model.TripWithComputer;
import com.lanvedex.rangerapp.view.decorator.RecyclerHistoryLayoutManager;

import java.util.ArrayList;

public abstract class HistoryAdapterBase<T extends RecyclerView.ViewHolder>
		extends RecyclerAdapterBase<TripWithComputer, T> {
	/**
	 * Matches RecyclerView.NO_POSITION, so it also tests the result of getChildPosition for views
	 * that are not list children.
	 */
	protected static final int INVALID_ITEM_POS = -1;

	private OnItemDeleteListener mDeleteListener;
	private OnTripItemClickedListener mTripClickedListener;
	/**
	 * The swipe view and button IDs are read once here during construction, so the arrays returned
	 * at that moment serve every row.
	 */
	private ItemOnGestureListener mGestureListener = new ItemOnGestureListener(getSwipeViewIDs(), getSwipeButtonIDs());
	private GestureDetectorCompat mDetector;
	/**
	 * Trip captured by stopRecording before recording ends; replaceCurrentRecordingItem consumes
	 * and clears it.
	 */
	private Trip mLastSavedTrip;

	protected RecyclerView mParent;

	protected void onDeleteAllClicked(View v, int position) {
		if (mDeleteListener != null) {
			mDeleteListener.deleteItems(position);
		}
	}

	protected abstract int[] getSwipeViewIDs();
	protected abstract int[] getSwipeButtonIDs();

	protected void stopRecording(View v, int position) {
		closeSwipedItem();
		// The trip is read before stopRecording, while the viewer still reports it as the recorded
		// trip.
		mLastSavedTrip = GTMapViewer.getInstance().getRecordedTrip();
		RecordingStateHelper.getInstance().stopRecording();
	}

	public void onResumeActivity() {
	}

	public HistoryAdapterBase(Context context) {
		super(context);
		mDetector = new GestureDetectorCompat(context, mGestureListener);
	}

	public void addAll(ArrayList<TripWithComputer> tripsWithComputer) {
		// Incoming trips pass through TripHelper.sortAndMakeHeaders and are appended after
		// existing rows, with no notify call here.
		mItems.addAll(TripHelper.sortAndMakeHeaders(tripsWithComputer));
	}

	@Override
	public T onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Kept so the gesture and scroll code can look up view holders and the layout manager; it
		// becomes null again on detach.
		mParent = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		mParent = null;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's own type is the view type, so headers (0) and the recording row (2) can get
		// their own holders.
		return getItem(position).getType();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected void onDeleteClicked(View v, int position) {
		if (mDeleteListener != null) {
			mDeleteListener.deleteItem(position);
		}
	}

	protected void onTripItemClicked(int pPosition, Trip pTrip) {
		if (mTripClickedListener != null) {
			mTripClickedListener.onTripItemClicked(pPosition, pTrip);
		}
	}

	public interface OnItemDeleteListener {
		abstract void deleteItem(int position);
		abstract void deleteItems(int position);
	}

	public interface OnTripItemClickedListener {
		abstract void onTripItemClicked(int pPosition, Trip pTrip);
	}

	public OnItemDeleteListener getDeleteListener() {
		return mDeleteListener;
	}

	public void setDeleteListener(OnItemDeleteListener deleteListener) {
		mDeleteListener = deleteListener;
	}

	public void setOnTripItemClickedListener(OnTripItemClickedListener pListener) {
		mTripClickedListener = pListener;
	}

	public void notifyByTrackPath(String tripPath, Bitmap thumbnail) {
		TripWithComputer currentItem;
		for (int index = 0; index < getItemCount(); index++) {
			currentItem = getItem(index);
			// The type 2 check skips the live-recording row, whose file name can match the saved
			// path.
			if (currentItem.getFileName().equals(tripPath) && currentItem.getType() != 2) {
				// The thumbnail is pushed only to an expanded row that is on screen; the loop
				// still stops at the first match, shown or not.
				if (currentItem.isExpanded()) {
					HistoryAdapter.HistoryItemViewHolder holder = (HistoryAdapter.HistoryItemViewHolder) mParent.findViewHolderForAdapterPosition(index);
					if (holder != null) {
						holder.showThumbnail(thumbnail);
					}
				}
				break;
			}
		}
	}

	public void notifyRecordingStateChanged(int recordingState) {
		switch (recordingState) {
		case 0:
			replaceCurrentRecordingItem();
			break;
		case 1:
			addCurrentRecordedItem();
			break;
		default:
			break;
		}
	}

	protected void addCurrentRecordedItem() {
		Trip trip = GTMapViewer.getInstance().getRecordedTrip();
		// A row is added only in states 1, 3 or 5 with a recorded trip, and only if position 0 is
		// not already a type 2 row, so repeated calls never stack recording rows.
		if ((RecordingStateHelper.getInstance().getRecordingState() == 1
				|| RecordingStateHelper.getInstance().getRecordingState() == 3
				|| RecordingStateHelper.getInstance().getRecordingState() == 5)
						&& trip != null
						&& (getItemCount() == 0
								|| getItem(0).getType() != 2)) {
			getItems().add(0, new TripWithComputer(trip, 2));
			notifyItemInserted(0);
			// Rows from 1 on moved down by one, so their bindings are refreshed.
			notifyItemRangeChanged(1, getItemCount());

			if (mParent != null) {
				mParent.smoothScrollToPosition(0);
			}
		}
	}

	protected void replaceCurrentRecordingItem() {
		if (getItems().size() > 0) {
			// Removes whatever sits at position 0, which is where addCurrentRecordedItem puts the
			// recording row.
			getItems().remove(0);
			notifyItemRemoved(0);
		}
		// Copied to a local and cleared first, so one saved trip is opened at most once.
		Trip lastSavedTrip = mLastSavedTrip;
		mLastSavedTrip = null;
		if (TripHelper.addNewTripWithComputers(getItems(), TripHelper.TripListType.HISTORY_TRIPS)) {
			notifyItemInserted(1);

			if (lastSavedTrip != null) {
				// After a successful save the saved trip is handed to the click listener as if row
				// 0 had been tapped.
				mTripClickedListener.onTripItemClicked(0, lastSavedTrip);
			}
		} else {
			Toast.makeText(ApplicationBase.getAppInstance(), GTMapViewer.getLocalizedText("gpx_save_failed"),
					Toast.LENGTH_SHORT).show();
		}
		notifyItemRangeChanged(0, getItemCount());
	}

	protected Class<? extends RangerBaseActivity> getTripDetailActivity() {
		return TripDetailActivity.class;
	}

	private boolean isHeaderItem(int index) {
		return getItem(index).getType() == 0;
	}

	public void deleteAll(int startIndexToDelete) {
		if (startIndexToDelete != INVALID_ITEM_POS) {
			closeSwipedItem();
			// Deletes at the same index until a header or the end moves into it. For [H, A, B, H2]
			// and start 0, it removes H, A and B and stops when H2 reaches index 0. The first
			// delete runs unconditionally, so a header may be the start.
			do {
				delete(startIndexToDelete);
			} while (startIndexToDelete < getItems().size() && !isHeaderItem(startIndexToDelete));
			notifyItemRangeChanged(startIndexToDelete, getItemCount());
		}
	}

	private void delete(int pIndex) {
		// Header rows only leave the list; only trip rows have their underlying data deleted.
		if (!isHeaderItem(pIndex)) {
			getItems().get(pIndex).delete();
		}
		remove(pIndex);
		notifyItemRemoved(pIndex);
	}

	public void deleteItem(int pIndex) {
		if (pIndex != INVALID_ITEM_POS) {
			closeSwipedItem();
			delete(pIndex);

			/* If the deleted item was the last one under its date header,
			 * delete the header also. */
			if ((pIndex == getItems().size() || isHeaderItem(pIndex))
					&& isHeaderItem(pIndex - 1)) {
				pIndex--;
				delete(pIndex);
			}
			notifyItemRangeChanged(pIndex, getItemCount());
		}
	}

	protected void closeSwipedItem() {
		int position = findSwipedItem();
		if (position != INVALID_ITEM_POS) {
			TripWithComputer item = getItem(position);
			// The flag is flipped here because closeView(ViewHolder) resets only the translation;
			// an off-screen row just gets its flag cleared.
			item.toggleSwiped();
			mGestureListener.closeView(mParent.findViewHolderForAdapterPosition(position));
		}
	}

	public void scrolToExpandedItem() {
		// Puts the expanded row SWIPE_OFFSET dp (30) below the top edge.
		int topPadding = (int) GTUtils.dpToPx(ItemOnGestureListener.SWIPE_OFFSET);
		((LinearLayoutManager) mParent.getLayoutManager()).scrollToPositionWithOffset(getExpandedPosition(), topPadding);
	}

	/**
	 * Linear scan returning the first swiped row, or INVALID_ITEM_POS; the gesture code relies on
	 * at most one row being swiped.
	 */
	private int findSwipedItem() {
		TripWithComputer currentItem;
		for (int index = 0; index < getItemCount(); index++) {
			currentItem = getItem(index);
			if (currentItem.isSwiped()) {
				return index;
			}
		}
		return INVALID_ITEM_POS;
	}

	public int getExpandedPosition() {
		TripWithComputer currentItem;
		for (int index = 0; index < getItemCount(); index++) {
			currentItem = getItem(index);
			if (currentItem.isExpanded()) {
				return index;
			}
		}
		return INVALID_ITEM_POS;
	}

	public GestureDetectorCompat getDetector() {
		return mDetector;
	}

	public ItemOnGestureListener getGestureListener() {
		return mGestureListener;
	}

	/**
	 * Drives swipe-to-reveal: content and button views move together by the same X translation,
	 * clamped between 0 and minus the total button width.
	 */
	public class ItemOnGestureListener implements GestureDetector.OnGestureListener {

		private static final int SWIPE_OFFSET = 30;

		private int[] mItemsToMove;
		private int[] mButtons;


		public ItemOnGestureListener(int[] viewsToMove, int[] swipeButtons) {
			mItemsToMove = viewsToMove;
			mButtons = swipeButtons;
		}

		/**
		 * Total width of the button views present in the row, which is how far the content can
		 * slide left; for two 80 px buttons it is 160.
		 */
		private float getSwipeOffset(View itemView) {
			float offset = 0;
			View button;
			for (int buttonId : mButtons) {
				button = itemView.findViewById(buttonId);
				if (button != null) {
					offset += button.getWidth();
				}
			}
			return offset;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		public boolean onUp(MotionEvent e) {
			// leave swipe mode when the gesture ends
			if (((RecyclerHistoryLayoutManager) mParent.getLayoutManager()).getActionMode() == 2) {
				((RecyclerHistoryLayoutManager) mParent.getLayoutManager()).setActionMode(0);
			}

			int position = findSwipedItem();
			if (position != INVALID_ITEM_POS) {
				RecyclerView.ViewHolder holder = mParent.findViewHolderForAdapterPosition(position);
				if (holder != null) {
					View itemView = holder.itemView;
					int itemPosition = mParent.getChildPosition(itemView);
					if (itemPosition != INVALID_ITEM_POS
							&& itemView != null && itemView.findViewById(mItemsToMove[0]) != null) {
						float translation = Math.abs(itemView.findViewById(mItemsToMove[0]).getTranslationX());
						// Snaps open or shut at half the button width. With 160 px of buttons, a
						// translation of -90 opens to -160, and -70 closes to 0.
						if (translation > getSwipeOffset(itemView) / 2) {
							openView(itemView, itemPosition);
						} else {
							closeView(itemView, itemPosition);
						}
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else
				return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			View view = getView(e);
			int itemPosition = mParent.getChildPosition(view);
			if (itemPosition != INVALID_ITEM_POS) {
				// A tap on a swiped row either hits a revealed button or closes the row, and is
				// consumed either way.
				if (getItem(itemPosition).isSwiped()) {
					View button = getTapedButton(view, (int) e.getX());
					if (button != null) {
						button.performClick();
					} else {
						closeView(view, itemPosition);
					}
					return true;
				}
				// A tap on any other row closes the open row but returns false so normal tap
				// handling still runs.
				closeSwipedItem();
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			View view = getView(e1, e2);
			int position = mParent.getChildPosition(view);
			TripWithComputer item;
			if (position != INVALID_ITEM_POS) {
				item = getItem(position);
				// Expanded rows that are expandable are not swiped.
				if (view != null && (!item.isExpandable() || !item.isExpanded())
						&& (HistoryAdapter.SwipeDirection.LEFT.equals(getDirection(e1, e2))
							|| HistoryAdapter.SwipeDirection.RIGHT.equals(getDirection(e1, e2)))) {
					// Starting to swipe a different row first closes the one already open.
					if (HistoryAdapterBase.this.findSwipedItem() != INVALID_ITEM_POS && !item.isSwiped()) {
						HistoryAdapterBase.this.closeSwipedItem();
					}
					moveView(view, distanceX, position);
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		private View getView(MotionEvent e) {
			return mParent.findChildViewUnder(e.getX(), e.getY());
		}

		private View getView(MotionEvent e1, MotionEvent e2) {
			View view = getView(e1);
			if (view == null)
				view = getView(e2);
			return view;
		}

		private HistoryAdapter.SwipeDirection getDirection(MotionEvent e1, MotionEvent e2) {
			if (e1.getX() > e2.getX()) {
				return HistoryAdapter.SwipeDirection.LEFT;
			} else {
				return HistoryAdapter.SwipeDirection.RIGHT;
			}
		}

		private void moveView(View view, float x, int position) {
			// No movement in action mode 1.
			if (((RecyclerHistoryLayoutManager) mParent.getLayoutManager()).getActionMode() == 1) {
				return;
			}
			// distanceX is the change since the previous scroll event, positive as the finger
			// moves left. A new swipe begins only past SWIPE_OFFSET in one event, but once any row
			// is swiped every move is applied.
			if (x > SWIPE_OFFSET || findSwipedItem() != INVALID_ITEM_POS) {
				getItem(position).setSwiped(true);
				((RecyclerHistoryLayoutManager) mParent.getLayoutManager()).setActionMode(2);
				if (view != null && view.findViewById(mItemsToMove[0]) != null) {
					// New position = current translation minus the step, clamped to [-buttons
					// width, 0]. From -40 a step of 20 gives -60, and a step of -50 gives 10,
					// clamped to 0.
					float positionByX = view.findViewById(mItemsToMove[0]).getTranslationX() - x;
					float swipeOffset = -getSwipeOffset(view);
					setContentTranslationX(view,  Math.max(Math.min(positionByX, 0), swipeOffset));
				}
			}
		}

		private void openView(View view, int position) {
			getItem(position).setSwiped(true);
			float positionByX = -getSwipeOffset(view);
			setContentTranslationX(view, positionByX);

			if (position != INVALID_ITEM_POS) {
				RecyclerView.ViewHolder holder;
				holder = mParent.findViewHolderForAdapterPosition(position);
				// The holder learns of the open state only if it is a
				// HistoryAdapter.BaseViewHolder.
				if (holder instanceof HistoryAdapter.BaseViewHolder) {
					((HistoryAdapter.BaseViewHolder) holder).onSwipePositionChanged(true);
				}
			}
		}

		public void closeView(RecyclerView.ViewHolder viewHolder) {
			if (viewHolder != null) {
				setContentTranslationX(viewHolder.itemView, 0);
			}
		}

		private void closeView(View view, int position) {
			TripWithComputer item = getItem(position);
			item.setSwiped(false);
			setContentTranslationX(view, 0);

			if (position != INVALID_ITEM_POS) {
				RecyclerView.ViewHolder holder;
				holder = mParent.findViewHolderForAdapterPosition(position);
				if (holder instanceof HistoryAdapter.BaseViewHolder) {
					((HistoryAdapter.BaseViewHolder) holder).onSwipePositionChanged(false);
				}
			}
		}

		/**
		 * Button bounds are shifted by their translation because setTranslationX moves the drawing
		 * but not getLeft/getRight. A button at 300..380 shifted by -160 is hit at 140..220.
		 */
		private View getTapedButton(View view, int x) {
			View childView;
			for (int childId : mButtons) {
				childView = view.findViewById(childId);
				if (childView != null
					&& x > childView.getLeft() + childView.getTranslationX()
					&& x < childView.getRight() + childView.getTranslationX()) {
					return childView;
				}
			}
			return null;
		}

		private void setContentTranslationX(View view, float value) {
			// The background is updated from the same value before the views move.
			AdapterHelperBase.getInstance().updateHistoryBackground(value, view);
			View childView;
			for (int childId : mItemsToMove) {
				childView = view.findViewById(childId);
				if (childView != null) {
					childView.setTranslationX(value);
				}
			}
			for (int childId : mButtons) {
				childView = view.findViewById(childId);
				if (childView != null) {
					childView.setTranslationX(value);
				}
			}
		}
	}
}
