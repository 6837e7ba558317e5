/*
 * Builds the account-editing list from EditAccountItem entries of four types: email, name, button
 * and empty. Each type has its own layout and holder class. getItemViewType gives the type's
 * ordinal, and onCreateViewHolder maps that number back to the enum to choose the layout and
 * holder, so these two methods depend on the enum's order. Binding calls the holder's initView,
 * which subclasses extend. Name rows open a two-button name-input dialog for their settings id,
 * and button rows hand their clicks to the item.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.RangerNameInputDialog;
import com.lanvedex.rangerapp.model.EditAccountItem;
import com.lanvedex.rangerapp.model.EditAccountItemButton;
import com.lanvedex.rangerapp.model.EditAccountItemName;
import com.lanvedex.rangerapp.view.RangerTextView;

import java.util.ArrayList;

public class EditAccountAdapter extends RecyclerAdapterBase<EditAccountItem, EditAccountAdapter.ViewHolder>
{
    public EditAccountAdapter(Context context)
    {
        super(context);
    }

    public EditAccountAdapter(Context context, ArrayList collection)
    {
        super(context, collection);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder holder = null;
        // The view type is the ordinal given by getItemViewType, so values()[viewType] recovers
        // the item's type; Email rows use the plain base holder.
        switch (EditAccountItem.ItemType.values()[viewType])
        {
            case Email:
            {
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_edit_account_email, parent, false));
                break;
            }
            case Name:
            {
                holder = new NameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_edit_account_name, parent, false));
                break;
            }
            case Button:
            {
                holder = new ButtonViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_edit_account_button, parent, false));
                break;
            }
            case Empty:
            {
                holder = new EmptyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_edit_account_empty, parent, false));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Passes the position along because a name row needs it to look at the next item when
        // setting its divider.
        holder.initView(getItem(position), position);
    }

    @Override
    public int getItemViewType(int position)
    {
        return getItem(position).getType().ordinal();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        RangerTextView mTitle;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mTitle = (RangerTextView) itemView.findViewById(R.id.settings_title);
        }

        /**
         * The base version only sets the title; subclasses call it through super and then add
         * their own fields and click handling.
         */
        public void initView(EditAccountItem item, int position)
        {
            setTitle(item);
        }

        protected void setTitle(EditAccountItem item)
        {
            mTitle.setText(item.getTitle());
        }
    }

    public class EmptyViewHolder extends ViewHolder
    {
        public EmptyViewHolder(View itemView)
        {
            super(itemView);
        }

        /**
         * Empty rows override this with nothing, so their title view is never set.
         */
        @Override
        protected void setTitle(EditAccountItem item)
        {

        }
    }

    public class NameViewHolder extends ViewHolder
    {
        RangerTextView mName;
        View mDivider;

        public NameViewHolder(View itemView)
        {
            super(itemView);
            mName = (RangerTextView) itemView.findViewById(R.id.settings_name);
            mDivider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void initView(EditAccountItem item, int position)
        {
            super.initView(item, position);
            // The cast depends on the type mapping: only items of type Name reach a
            // NameViewHolder.
            mName.setText(((EditAccountItemName)item).getName());
            // The divider is hidden only when a following item exists and is not a name row.
            // Example with types [Name, Name, Button]: position 0 is followed by a Name, so its
            // divider shows; position 1 is followed by a Button, so it is hidden. A name row in
            // the last position keeps its divider.
            if(position < getItemCount() - 1 && getItem(position + 1).getType() != EditAccountItem.ItemType.Name)
            {
                mDivider.setVisibility(View.GONE);
            }
            else
            {
                mDivider.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind, so a recycled holder always opens the
            // dialog for the item it currently shows.
            itemView.setOnClickListener((view)->{onItemClicekd(view, (EditAccountItemName)item);});
        }

        protected void onItemClicekd(View view, EditAccountItemName item)
        {
            // The dialog gets the row's title and settings id, and its two buttons use the string
            // keys passed here; the application object shows it.
            RangerNameInputDialog dialog = (RangerNameInputDialog) RangerNameInputDialog.newInstance(
                                DialogHelper.GTDialogActionType.TWO_ACTION)
                                .setTitle(item.getTitle())
                                .setSettingsId(item.getSettingsId())
                                .setNegativeText("#messagebox_cancel")
                                .setPositiveText("#messagebox_ok");
            RangerApplication.getInstance().showDialog(dialog);
        }
    }

    public class ButtonViewHolder extends ViewHolder
    {

        public ButtonViewHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        public void initView(EditAccountItem item, int position)
        {
            super.initView(item, position);
            // Button rows reuse the base title view and only change its colour to the one the item
            // gives.
            mTitle.setTextColor(((EditAccountItemButton)item).getTextColor());
            // The item's own onClicked handles the click, so each button item carries its own
            // action.
            itemView.setOnClickListener(((EditAccountItemButton)item)::onClicked);
        }
    }
}
