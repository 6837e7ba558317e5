/*
 * Builds VersionsListAdapter on a header item and an entry item, creates and binds a row for each
 * with the view type the adapter reports, and checks the text each row shows.
 */
package com.lanvedex.rangerapp.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.model.TypedVersionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Settings, info: the versions list shows group headers with their name reformatted and entries
 * with name and version as given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VersionsListAdapterTest {

    @Test
    public void headersAndEntriesShowTheirOwnRows() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ArrayList<TypedVersionItem> items = new ArrayList<>();
        // Type 0 marks a header with no version, type 1 an entry; the odd casing of the name
        // checks that the header is rewritten as capital first letter with the rest lower case,
        // "sDK VERSIONS" becoming "Sdk versions".
        items.add(new TypedVersionItem("sDK VERSIONS", 0, null));
        items.add(new TypedVersionItem("Bafang SDK", 1, "1.1.8 beta5"));
        VersionsListAdapter adapter = new VersionsListAdapter(activity, items);
        FrameLayout parent = new FrameLayout(activity);

        // The view type is taken from the adapter, so each item gets the row layout it chooses for
        // it.
        VersionsListAdapter.ViewHolder header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(header, 0);
        VersionsListAdapter.ViewHolder entry = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(entry, 1);

        assertEquals("Sdk versions", ((TextView) header.itemView.findViewById(R.id.text)).getText().toString());
        // The entry keeps its name and version exactly as given, casing included.
        assertEquals("Bafang SDK", ((TextView) entry.itemView.findViewById(R.id.text)).getText().toString());
        assertEquals("1.1.8 beta5", ((TextView) entry.itemView.findViewById(R.id.version_number)).getText().toString());
    }
}
