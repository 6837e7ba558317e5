/*
 * Lets the user choose which chart value type a computer slot shows. The parent saves the ordinal
 * of the tapped enum constant under the settings key passed in newInstance. The same numbering is
 * what the adapter receives as the selected id. Dividers are added on top of the parent's list
 * view.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.helper.ChartHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.ChartListAdapter;
import com.lanvedex.rangerapp.view.decorator.ComputerDividerDecorator;

public class ChartListDialog extends ComputerListDialogModell<ChartHelper.ChartValueTypeEnum> {

    /**
     * Packs the selected id and settings key with the parent's putArgs. Its getArgs reads them
     * back from the fragment arguments when the dialog is recreated.
     */
    public static ChartListDialog newInstance(int selectedChartValueId, String settingsKey) {
        ChartListDialog chartListDialog = new ChartListDialog();

        Bundle bundle = putArgs(selectedChartValueId, settingsKey);
        chartListDialog.setArguments(bundle);

        return chartListDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Added after the parent's onCreateView so the list view already exists. The decorator is
        // given no second argument.
        DividerItemDecoration decorator = new ComputerDividerDecorator(mListView.getContext(), null);
        decorator.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.background_list_divider));
        mListView.addItemDecoration(decorator);

        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_computer_list;
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        // The adapter receives mSelectedComputerId, which getArgs filled from the arguments, so it
        // can mark the current chart type.
        return new ChartListAdapter(requireContext(), mSelectedComputerId);
    }

    @Override
    protected int getSelectedItemId(ChartHelper.ChartValueTypeEnum object) {
        // The ordinal is what gets stored as the setting. Reordering the enum's constants would
        // therefore change which type a saved value refers to.
        return object.ordinal();
    }

    @Override
    protected String getTitle() {
        return "#charttypes_title";
    }
}
