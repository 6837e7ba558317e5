package com.lanvedex.rangerapp.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.mapviewer.jni.EVError;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.EVErrorHelper;

import java.util.ArrayList;

/**
 * Adapter for {@link EVError} items whose description can be opened by clicking the item.
 */
public class EVErrorAdapter extends RecyclerAdapterBase<EVError, EVErrorAdapter.ViewHolder>
{

    /**
     * Adapter position of the one expanded item, or null when none is expanded. At most one item
     * is open at a time.
     */
    private Integer mOpened = null;
    private EVErrorHelper mErrorHelper = new EVErrorHelper();
    /**
     * This is set only while the adapter is attached. Click and animation code uses it to find
     * other holders and the layout manager, so it expects a non-null value; setSizes skips its
     * scroll while it is null.
     */
    private RecyclerView mParent;

    public EVErrorAdapter(Context context)
    {
        super(context);
    }

    public EVErrorAdapter(Context context, ArrayList<EVError> collection)
    {
        super(context, collection);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView parent)
    {
        super.onAttachedToRecyclerView(parent);
        mParent = parent;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView);
        mParent = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i)
    {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_everror, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        holder.init(getItem(position));
        // Posted so that setSizes runs after layout, when the item's width that the group's
        // height is measured at is known.
        holder.itemView.post(()->{
            holder.setSizes(mOpened != null && mOpened == position, position);
        });
        holder.itemView.setOnClickListener((view)->{
            int current = holder.getAdapterPosition();
            if(current != RecyclerView.NO_POSITION)
            {
                onItemClicked(view, holder, current);
            }
        });
    }

    /**
     * Called after View click. Calls {@link com.lanvedex.mapviewer.adapter.RecyclerAdapterBase.OnItemClickListener#onItemClickListener(android.view.View, int)}, if not null.
     * If another holder was opened then it will be closed.
     * @param view View which will be passed into {@link com.lanvedex.mapviewer.adapter.RecyclerAdapterBase.OnItemClickListener#onItemClickListener(android.view.View, int)}.
     * @param holder The ViewHolder whose {@link androidx.recyclerview.widget.RecyclerView.ViewHolder#itemView holder view} was clicked.
     * @param position Clicked item position.
     */
    private void onItemClicked(View view, ViewHolder holder, int position)
    {
        if(mOnItemClickListener != null)
        {
            mOnItemClickListener.onItemClickListener(view, position);
        }
        // Collapses the previously opened item if its holder is on screen. An off-screen item is
        // collapsed by setSizes when it is rebound, because mOpened no longer matches it.
        if(mOpened != null && !Integer.valueOf(position).equals(mOpened))
        {
            ViewHolder h = (ViewHolder)mParent.findViewHolderForAdapterPosition(mOpened);
            if(h != null)
            {
                // The position argument is not used when closing.
                h.setSizes(false, position);
            }
        }
        // Clicking the opened item again closes it. Clicking any other item makes it the opened
        // one.
        mOpened = mOpened != null && mOpened == position ? null : position;
        holder.setSizesWithAnimation(mOpened != null, position);
    }

    /**
     * A value of -1 leaves the current state unchanged, so this cannot clear the selection.
     * Nothing is redrawn here; the value takes effect at the next bind.
     */
    public void setOpened(int opened)
    {
        if(opened != -1)
        {
            mOpened = opened;
        }
    }

    /**
     * Removes all items that have no entry with equal {@link EVError#getErrorCode() error code} and {@link EVError#getCreated() created date} in the list.<br>
     * <b>Warning:</b> the method is quadratically difficult.
     * @param deleting Items to compare with.
     */
    public void deleteItems(ArrayList<EVError> deleting)
    {
        // i moves forward only when an item is kept, because remove shifts the following items
        // down to index i. An empty list removes every item.
        for(int i = 0; i < getItemCount(); )
        {
            boolean save = true;
            for(EVError item : deleting)
            {
                if(getItem(i).getErrorCode() == item.getErrorCode() && getItem(i).getCreated().equals(item.getCreated()))
                {
                    save = false;
                }
            }
            if(save)
            {
                remove(i);
                if(mOpened != null && mOpened >= i)
                {
                    mOpened = mOpened == i ? null : mOpened - 1;
                }
                // Each removal is notified with the current index. That index stays correct
                // because earlier removals are already applied.
                notifyItemRemoved(i);
            }
            else
            {
                i++;
            }
        }
    }

    /* default */ class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Animation length in milliseconds.
         */
        public final int OPENING_DURATION = 100;
        ImageView mIcon;
        TextView mName;
        TextView mTitle;
        TextView mDate;
        View mDivider;
        TextView mMessage;
        ImageView mMore;
        View mGroup;
        /**
         * Full height of the description group. Each setSizes call measures it, and it is the
         * target of the open and close animations that follow.
         */
        Integer mHeight = null;
        ValueAnimator mAnim;
        boolean canBeOpened = true;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.error_icon);
            mName = (TextView) itemView.findViewById(R.id.error_name);
            mTitle = (TextView) itemView.findViewById(R.id.error_title);
            mDate = (TextView) itemView.findViewById(R.id.error_date);
            mDivider = itemView.findViewById(R.id.divider);
            mMessage = (TextView) itemView.findViewById(R.id.error_message);
            mMore = (ImageView) itemView.findViewById(R.id.error_more_icon);
            mGroup = itemView.findViewById(R.id.group);
        }

        public void init(EVError item)
        {
            mIcon.setImageResource(mErrorHelper.getIconId(mContext, "limotec", item.getErrorCode()));
            mName.setText(item.getName());
            mTitle.setText(item.getTitle());
            mDate.setText(item.getCreated());
            if(!item.hasDescription())
            {
                mGroup.setVisibility(View.GONE);
                mMore.setVisibility(View.INVISIBLE);
                // Items without a description ignore open requests; setSizes and
                // setSizesWithAnimation both check this flag.
                canBeOpened = false;
            }
            else
            {
                mMore.setVisibility(View.VISIBLE);
                canBeOpened = true;
            }
            mMessage.setText(item.getDescription(), TextView.BufferType.SPANNABLE);
        }

        /**
         * Opening also scrolls the list so the item sits 30 dp below the top.
         */
        public void setSizes(boolean opened, int position)
        {
            // Measured for the bound item at the item's width, even while the group is hidden.
            mGroup.measure(View.MeasureSpec.makeMeasureSpec(itemView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mHeight = mGroup.getMeasuredHeight();
            if(opened && canBeOpened)
            {
                mGroup.setVisibility(View.VISIBLE);
                mGroup.getLayoutParams().height = mHeight;
                if(mParent != null)
                {
                    ((LinearLayoutManager)mParent.getLayoutManager()).scrollToPositionWithOffset(position, (int)GTUtils.dpToPx(30));
                }
            }
            else
            {
                mGroup.getLayoutParams().height = 0;
                mGroup.setVisibility(View.GONE);
            }
        }

        public void setSizesWithAnimation(boolean opened, int position)
        {
            if(canBeOpened)
            {
                if (opened)
                {
                    // The animated value is a percentage of mHeight. For example, 50 with an
                    // mHeight of 240 gives a 120 px group.
                    mAnim = ValueAnimator.ofInt(0, 100);
                    mAnim.addUpdateListener((animation)->{openView(animation, position);});
                }
                else
                {
                    mAnim = ValueAnimator.ofInt(100, 0);
                    mAnim.addUpdateListener((animation)->{closeView(animation, position);});
                }
                mAnim.setDuration(OPENING_DURATION);
                mAnim.start();
            }
        }

        protected void openView(ValueAnimator animation, int position)
        {
            Integer value = (Integer)animation.getAnimatedValue();
            float fraction = value / 100f;
            // Made visible on the first frame so the growing height can be seen.
            if(value == 0)
            {
                mGroup.setVisibility(View.VISIBLE);
            }
            // Needs mHeight, which is set by the setSizes call posted during binding.
            mGroup.getLayoutParams().height = (int)(mHeight * fraction);
            mGroup.requestLayout();
            ((LinearLayoutManager)mParent.getLayoutManager()).scrollToPositionWithOffset(position, (int)GTUtils.dpToPx(30));
        }

        protected void closeView(ValueAnimator animation, int position)
        {
            Integer value = (Integer)animation.getAnimatedValue();
            float fraction = value / 100f;
            // Hidden only on the final frame, once the height reaches 0.
            if(value == 0)
            {
                mGroup.setVisibility(View.GONE);
            }
            mGroup.getLayoutParams().height = (int)(mHeight * fraction);
            mGroup.requestLayout();
        }
    }
}
