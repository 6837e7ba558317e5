/*
 * Lets the user pick a vehicle light state from those LEVManager reports as available. The list is
 * built from getAvailableLEVLightStates, and the current state is highlighted. A tap writes the
 * state at the tapped position back to LEVManager and dismisses the dialog. The title is optional:
 * setTitle stores it in the arguments, getArgs reads it, and the title view is hidden when it is
 * empty.
 */
package com.lanvedex.rangerapp.dialog;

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
import com.lanvedex.rangerapp.adapter.LightStateAdapter;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.decorator.RecyclerDividerDecoratorBase;

import java.util.ArrayList;

public class LightStateDialog extends RangerNoFrameDialog {

    private static final String SELECTED_EXTRA = "selected";
    private static final String MODES_EXTRA = "modes";

    private String mTitleString;

    private LightStateAdapter mAdapter;
    private RecyclerView mList;
    private RangerTextView mTitle;

    /**
     * Starts with an empty arguments bundle so setTitle has somewhere to write. setTitle therefore
     * only works on an instance made here or one given arguments some other way.
     */
    public static LightStateDialog newInstance() {
        LightStateDialog dialog = new LightStateDialog();

        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Writes into the fragment arguments so the title is kept across recreation. Returns this so
     * calls can be chained after newInstance.
     */
    public LightStateDialog setTitle(String titleText) {
        getArguments().putString(DialogHelper.GTDialogArgsKeys.TITLE.getValue(), titleText);
        return this;
    }

    @Override
    protected void getArgs(Bundle savedInstanceState) {
        // Falls back to an empty title when none was set, which later hides the title view.
        mTitleString = getArguments().getString(DialogHelper.GTDialogArgsKeys.TITLE.getValue(), "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.dialog_lightstate, container, false);
        mTitle = result.findViewById(R.id.tv_dialog_title);

        mList = result.findViewById(R.id.lamp_states);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));

        RecyclerDividerDecoratorBase decorator = new RecyclerDividerDecoratorBase(getContext());
        decorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.background_list_divider));
        mList.addItemDecoration(decorator);

        mAdapter = new LightStateAdapter(getContext(), collectStates());
        // setSelected receives the current state value itself, not a row index.
        mAdapter.setSelected(LEVManager.getInstance().getLEVLightState());
        mList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((view, position) -> onItemClicked(position));

        // A missing title hides the view with GONE, so it takes no space in the layout.
        if (mTitleString != null && !mTitleString.isEmpty()) {
            mTitle.setLocalizedText(mTitleString);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        return result;
    }

    @Override
    protected DialogBase.DialogSizeConfig getDialogSizeConfig() {
        // Width ratios for portrait and landscape are read from fraction resources.
        return new DialogBase.DialogSizeConfig(true,
                getResources().getFraction(R.fraction.default_dialog_width_ratio_portrait, 1, 1), 0.0f,
                getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1), 0.0f);
    }

    /**
     * Copies the reported state array into a boxed list in the same order. A null array yields an
     * empty list, which means no rows.
     */
    private ArrayList<Integer> collectStates() {
        ArrayList<Integer> results = new ArrayList<>();

        int[] avStates = LEVManager.getInstance().getAvailableLEVLightStates();
        if (avStates != null) {
            for (int avState : avStates) {
                results.add(avState);
            }
        }
        return results;
    }

    /**
     * Re-reads the available states at click time and indexes them by the tapped position. This
     * assumes the array still has the order used to build the list; for example, states {2, 5, 7}
     * with row 1 tapped sets 5. If the array is null, nothing is written, but the dialog is still
     * dismissed.
     */
    private void onItemClicked(int currentIndex) {
        int[] state = LEVManager.getInstance().getAvailableLEVLightStates();
        if (state != null) {
            LEVManager.getInstance().setLEVLightState(state[currentIndex]);
        }

        dismiss();
    }
}
