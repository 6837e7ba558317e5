package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * Dialog containing simple list.
 * There are methods for creating generalized adapter for data displayed and handles to use item click event.
 * Simple setup of dialog with single click listener for all list items.
 * After item click event dialog is dismissed.
 * This dialog consists of two buttons - confirm and cancel - if needed.
 */
public abstract class RangerListDialog<T> extends com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase {

    protected RecyclerView mListView;
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(this.getLayout(), container, false);
        this.initView(view);

        // Looked up only after initView, so the layout from getLayout() must contain
        // lv_dialog_list.
        this.mListView = (RecyclerView) view.findViewById(R.id.lv_dialog_list);

        this.mAdapter = this.createAdapter();

        // Click wiring applies only to RecyclerAdapterBase adapters. With any other adapter,
        // onItemClicked and itemSelected are never called.
        if (this.mAdapter instanceof RecyclerAdapterBase) {
            if (this.isEnableItemClicks()) {
                ((RecyclerAdapterBase)this.mAdapter).setOnItemClickListener(this::onItemClicked);
            }
            else {
                ((RecyclerAdapterBase)this.mAdapter).setEnableItemClick(false);
            }
        }
        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        RangerTextView tvTitle = (RangerTextView) view.findViewById(R.id.tv_dialog_title);
        // Text already set in the layout wins, and getTitle() is used only when it is empty. A
        // null or blank title hides the view.
        if (tvTitle.getText().length() == 0) {
            String title = this.getTitle();
            int visibility =  title == null || title.trim().isEmpty() ? View.GONE : View.VISIBLE;
            tvTitle.setVisibility(visibility);
            // A whitespace-only title is still set even though the view is hidden.
            if (title != null) {
                tvTitle.setLocalizedText(title);
            }
        }

        // The footer is shown, and setView runs, only when buttons are enabled and the layout has
        // dialog_footer.
        if (this.isEnableButtons()){
            DialogFooterTwoButton buttonsLayout = view.findViewById(R.id.dialog_footer);
            if (buttonsLayout != null) {
                buttonsLayout.setVisibility(View.VISIBLE);
                this.setView();
            }
        }

        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_list_with_buttons;
    }

    /**
     * Method {@link #itemSelected(Object, int)} is called after this method.
     * @param view View
     * @param position int
     */
    @SuppressWarnings("unchecked")
    protected void onItemClicked(View view, int position) {
        // The cast holds because this listener is registered only on RecyclerAdapterBase adapters.
        // itemSelected runs before the dialog is dismissed.
        this.itemSelected((T)((RecyclerAdapterBase)this.mListView.getAdapter()).getItem(position), position);
        this.dismiss();
    }

    @Override
    protected DialogBase.DialogSizeConfig getDialogSizeConfig() {
        return new DialogBase.DialogSizeConfig(
                true,
                this.getResources().getFraction(R.fraction.dialog_width_ratio_portrait, 1, 1),
                0.0f,
                this.getResources().getFraction(R.fraction.dialog_width_ratio_landscape, 1, 1),
                0.0f
        );
    }

    /**
     * Promise to define generalized list adapter to display any kind of data.
     * @return RecyclerView.Adapter
     */
    protected abstract RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter();

    protected abstract void itemSelected(final T item, int position);

    /**
     * The default of null hides the title unless the layout supplies text.
     */
    protected String getTitle() {
        return null;
    }

    protected boolean isEnableButtons() {
        return false;
    }

    /**
     * Returning false turns off clicks on RecyclerAdapterBase adapters, and selection never
     * happens.
     */
    protected boolean isEnableItemClicks() {
        return true;
    }

    public interface StringResultListener {
        void onStringResult(String result);
    }
}
