/*
 * Lets the user pick an assist mode from the status list that LEVManager provides. newInstance
 * builds the arguments bundle with the preselected index, and setTitle writes into that same
 * bundle, so setTitle needs a dialog made by newInstance. getArgs reads the title and selection
 * back, and onCreateView builds the list from them. Tapping a row passes that row's adapter item
 * to LEVManager.setLEVAssistMode and closes the dialog.
 */
package com.lanvedex.rangerapp.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.AssistLevelStateAdapter;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.decorator.RecyclerDividerDecoratorBase;

import java.util.ArrayList;

public class AssistLevelStateDialog extends RangerButtonsDialogBase {
    private static final String MODES_EXTRA = "modes";
    private static final String SELECTED_EXTRA = "selected";
    private RangerTextView mTitle;
    private String mTitleString;
    private RecyclerView mList;
    private AssistLevelStateAdapter mAdapter;
    private int mSelected;

    /**
     * Stores the preselected index under SELECTED_EXTRA; this is the only path shown that creates
     * the arguments bundle.
     */
    public static AssistLevelStateDialog newInstance(int selected) {
        AssistLevelStateDialog dialog = new AssistLevelStateDialog();
        Bundle args = new Bundle();
        args.putInt(SELECTED_EXTRA, selected);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so it can be chained after newInstance; getArguments() must already hold a
     * bundle.
     */
    public AssistLevelStateDialog setTitle(String title) {
        getArguments().putString(DialogHelper.GTDialogArgsKeys.TITLE.getValue(), title);
        return this;
    }

    @Override
    protected void getArgs(Bundle args) {
        // A missing title becomes "", which later hides the title view.
        mTitleString = getArguments().getString(DialogHelper.GTDialogArgsKeys.TITLE.getValue(), "");
        try {
            // Falls back to -1 when no selection was stored.
            mSelected = getArguments().getInt(SELECTED_EXTRA, -1);
        } catch (Exception ignore) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and list id are shared with the light-state dialog; only the adapter and its
        // data differ.
        View view = inflater.inflate(R.layout.dialog_lightstate, container,
                false);

        mTitle = (RangerTextView) view.findViewById(R.id.tv_dialog_title);
        mList = (RecyclerView) view.findViewById(R.id.lamp_states);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        // A divider drawable from resources separates the rows.
        RecyclerDividerDecoratorBase decorator = new RecyclerDividerDecoratorBase(getContext());
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.background_list_divider);
        decorator.setDrawable(drawable);
        mList.addItemDecoration(decorator);
        // The item list is fetched from LEVManager when the view is created.
        mAdapter = new AssistLevelStateAdapter(getContext(), createIconList());
        // The preselected index goes to the adapter before it is attached to the list.
        mAdapter.setSelected(mSelected);
        mList.setAdapter(mAdapter);
        // Only the clicked position is passed on; sendResulrt maps it back to an item.
        mAdapter.setOnItemClickListener((v, position) -> sendResulrt(position));

        // Null or empty titles remove the title view from the layout (GONE); otherwise the text is
        // set through setLocalizedText.
        if (mTitleString == null || mTitleString.isEmpty()) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setLocalizedText(mTitleString);
        }
        return view;
    }


    @Override
    protected DialogBase.DialogSizeConfig getDialogSizeConfig() {
        // Both orientations use resource width fractions, and the second value for each is 0.
        return new DialogBase.DialogSizeConfig(true,
                getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1), 0.0f,
                getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1), .0f);
    }

    private ArrayList<Integer> createIconList() {
        return LEVManager.getInstance().getLEVAssistLevelStatusList();
    }


    /**
     * The adapter item at the clicked position, an Integer from the status list, goes straight to
     * the manager; the result is not passed back to any caller.
     */
    private void sendResulrt(int position) {
        LEVManager.getInstance().setLEVAssistMode(mAdapter.getItem(position));
        dismiss();
    }
}
