/*
 * Generic RecyclerView adapter base that keeps the items in an ArrayList and sends a matching
 * RecyclerView notification after each change to that list. Subclasses create and fill view
 * holders, while onBindViewHolder here adds or clears a row click listener depending on a flag.
 * Clicks are passed to one optional listener with the row's current adapter position.
 */
package com.lanvedex.mapviewer.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class RecyclerAdapterBase<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClickListener(View v, int position);
    }

    protected OnItemClickListener mOnItemClickListener;
    protected Context mContext;
    protected ArrayList<T> mItems;

    private boolean mIsEnableItemClick = true;

    public RecyclerAdapterBase(Context context) {
        this.mContext = context;
        mItems = new ArrayList<>();
    }

    public RecyclerAdapterBase(Context context, ArrayList<T> items) {
        this.mContext = context;
        // The caller's list is stored by reference, so later changes the caller makes to it reach
        // the adapter without any notification.
        mItems = items;
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        if(mIsEnableItemClick) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, not taken from the bind-time parameter,
                // because rows may move after binding. NO_POSITION drops clicks on rows that are
                // being removed or are not yet laid out.
                int currentPosition = holder.getAdapterPosition();
                if (mOnItemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClickListener(v, currentPosition);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Returns the live backing list, so edits made through it bypass the notify calls.
     */
    public ArrayList<T> getItems() { return mItems; }

    public void add(T item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);

        // Rebinds the item that was last before the append. For example, after a third item is
        // added, index 2 is inserted and index 1 is refreshed; with two or fewer items no refresh
        // is sent.
        if(mItems.size() > 2)
            notifyItemChanged(mItems.size() - 2);
    }

    public void add(int position, T item) {
        mItems.add(position, item);
        notifyItemInserted(position);

        if(mItems.size() > 2)
            notifyItemChanged(mItems.size() - 2);
    }

    public void addAll(T[] items) {
        mItems.addAll(Arrays.asList(items));
        // The start index is computed after the append: 5 existing items plus an array of 3 gives
        // a count of 8, so the range is start 5, count 3.
        notifyItemRangeInserted(getItemCount() - items.length, items.length);
    }

    public void addAll(Collection<? extends T> collection) {
        mItems.addAll(collection);
        notifyItemRangeInserted(getItemCount() - collection.size(), collection.size());
    }

    public void addAll(int position, Collection<? extends T> collection) {
        mItems.addAll(position, collection);
        notifyItemRangeInserted(position, collection.size());
    }

    public void remove(T item) {
        // The index has to be found before removal, while the item is still in the list.
        int position = getIndex(item);
        mItems.remove(item);
        notifyItemRemoved(position);

        // Rebinds the item that is now last once more than one item remains.
        if(mItems.size() > 1)
            notifyItemChanged(mItems.size() - 1);
    }

    public void remove(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);

        if(mItems.size() > 1)
            notifyItemChanged(mItems.size() - 1);
    }

    public boolean contains(T item){
        return mItems.contains(item);
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setEnableItemClick(boolean isEnable){
        if(mIsEnableItemClick != isEnable){
            mIsEnableItemClick = isEnable;
            // A full refresh makes onBindViewHolder attach or clear the listener on every visible
            // row; setting the same value again does nothing.
            notifyDataSetChanged();
        }
    }

    public int getIndex(T item){
        int index = 0;

        for(T _item: mItems){
            // Returns the first element that equals the argument, so duplicates resolve to their
            // lowest index.
            if(_item.equals(item)){
                return index;
            }
            index++;
        }
        return -1;
    }
}
