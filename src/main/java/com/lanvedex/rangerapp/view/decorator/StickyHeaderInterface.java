package com.lanvedex.rangerapp.view.decorator;

import android.view.View;

/**
 * ComputerDividerDecorator calls isHeader with a child's position and position + 1, so
 * implementations can be asked about one past the last item or RecyclerView.NO_POSITION and must
 * answer rather than throw.
 */
public interface StickyHeaderInterface {
    /**
     * Retrieve the adapter position of the header associated with the view
     * at position {@code itemPosition}.
     *
     * @param itemPosition the position of a list item for which to retrieve its associated header
     * @return the position of the header associated with the item.
     */
    int getHeaderPositionForItem(int itemPosition);

    /**
     * Retrieve the header layout identifier associated with the item at position
     * {@code itemPosition}.
     *
     * @param itemPosition an item for which to retrieve the header layout id for
     * @return the layout id of the header.
     */
    int getHeaderLayout(int itemPosition);

    /**
     * Update the contents of the header with the data from the item at adapter
     * position {@code headerPosition}.
     *
     * @param header         the header view to update
     * @param headerPosition the position in the adapter to retrieve data from
     */
    void bindHeaderData(View header, int headerPosition);

    /**
     * Determines if an item is a header.
     *
     * @param itemPosition the position of the list item in question
     * @return true if the item at the position is a header, false otherwise.
     */
    boolean isHeader(int itemPosition);
}
