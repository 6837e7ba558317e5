/*
 * Shows a flat list of TypedComputer entries, where GROUP entries act as section headers and
 * COMPUTER entries as selectable rows. The same headers are supplied to a sticky-header decorator
 * through StickyHeaderInterface. getItemViewType returns the Type ordinal, onCreateViewHolder maps
 * it back to a holder class, and each holder fills itself in initLayout. Selection is a flag on
 * the items, so the selection methods scan the whole list. Group names pass through formatName,
 * which either strips '#' or looks up a localized name.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.ComputerHelper;
import com.lanvedex.rangerapp.model.TypedComputer;
import com.lanvedex.rangerapp.view.decorator.StickyHeaderInterface;

import java.util.ArrayList;

public class ComputerListAdapterBase extends RecyclerAdapterBase<TypedComputer, ComputerListAdapterBase.ViewHolder> implements StickyHeaderInterface {
    public ComputerListAdapterBase(Context context) {
        super(context);
    }

    public ComputerListAdapterBase(Context context, ArrayList<TypedComputer> items) {
        super(context, items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal from getItemViewType. A Type with no case here returns null.
        switch (TypedComputer.Type.values()[viewType]) {
            case GROUP:
                return new GroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_computer_header, parent, false));
            case COMPUTER:
                return new ComputerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_computer_type, parent, false));
            default:
                return null;
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only COMPUTER rows go through the base class binding; GROUP rows skip it.
        switch (mItems.get(position).getType()) {
            case COMPUTER:
                super.onBindViewHolder(holder, position);
                break;
            default:
                break;
        }
        holder.initLayout(mItems.get(position));
    }

    @Override
    public int getItemViewType(int position) {

        return mItems.get(position).getType().ordinal();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int headerPosition = itemPosition;
        // Walks back from the item to the nearest GROUP entry. For [G, C, C, G, C], position 2
        // gives 0 and position 4 gives 3. When no GROUP lies above, the loop stops at -1 before
        // isHeader is called with a negative index.
        while (!this.isHeader(headerPosition)) {
            headerPosition--;

            if (headerPosition < 0) {
                headerPosition = -1;
                break;
            }
        }
        return headerPosition;
    }

    /**
     * Sets the flag on selectedPos and clears it on every other item. A refresh is sent for the
     * new position and for any row that was selected before. An out-of-range value such as -1
     * clears the whole selection. The index is not checked against the item type, so a GROUP entry
     * can also be flagged.
     */
    public void setSelectedPos(int selectedPos) {
        for (int i = 0; i < getItemCount(); i++) {
            if (i == selectedPos) {
                getItem(i).setSelected(true);
                notifyItemChanged(i);
            } else {
                if (getItem(i).isSelected()) {
                    notifyItemChanged(i);
                }
                getItem(i).setSelected(false);
            }
        }
    }

    /**
     * Returns the first flagged index, or -1 when nothing is selected.
     */
    public int getSelectedPos() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first flagged item, or null when nothing is selected.
     */
    public TypedComputer getSelectedItem() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).isSelected()) {
                return getItem(i);
            }
        }
        return null;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return R.layout.list_item_computer_header;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // -1 comes from getHeaderPositionForItem when no group precedes the item; the header view
        // is then left as it was.
        if (headerPosition != -1) {
            ((TextView) header.findViewById(R.id.text)).setText(formatName(mItems.get(headerPosition).getNameTag()));
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return TypedComputer.Type.GROUP.equals(mItems.get(itemPosition).getType());
    }

    /**
     * A tag containing '#' is shown literally without its '#' characters, so "#Home" becomes
     * "Home". Any other tag is looked up as a localized key, so "road" reads
     * "computer_group_road".
     */
    private String formatName(String nameTag) {
        if (nameTag.contains("#")) {
            return nameTag.replace("#", "");
        } else {
            return GTMapViewer.getInstance().getLocalization(String.format("computer_group_%s", nameTag));
        }
    }

    /**
     * Common base so onBindViewHolder can call initLayout on either holder type.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract void initLayout(TypedComputer item);
    }

    class ComputerViewHolder extends ViewHolder {

        TextView text;
        ImageView icon;
        CheckBox selected;
        View listItemView;

        public ComputerViewHolder(View itemView) {
            super(itemView);
            this.listItemView = itemView;
            text = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.icon);
            selected = itemView.findViewById(R.id.selected);
        }


        @Override
        void initLayout(TypedComputer item) {
            // The row's selected state and its checkbox both mirror the item's flag.
            listItemView.setSelected(item.isSelected());
            text.setText(item.getNameLong());
            selected.setChecked(item.isSelected());
            // The null check covers a layout without an icon view. When ComputerHelper.getIcon
            // returns -1, the image is left unchanged.
            if (this.icon != null) {
                int icn = ComputerHelper.getIcon(item.getIconString());
                if (icn != -1) {
                    this.icon.setImageResource(icn);
                }
            }
        }
    }

    class GroupViewHolder extends ViewHolder {

        TextView text;

        public GroupViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }

        @Override
        void initLayout(TypedComputer item) {
           text.setText(formatName(item.getNameTag()));
        }
    }
}
