/*
 * Shows the available languages and stores the tapped one as the app language. The host context is
 * then notified if it implements LanguageSelectorResultListener. The dialog reuses the computer
 * list layout and adds a divider to its list.
 */
package com.lanvedex.rangerapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.LanguagesAdapter;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.model.Language;
import com.lanvedex.rangerapp.view.decorator.RecyclerDividerDecoratorBase;

public class LanguageListDialog extends RangerListDialog<Language> {

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach so that
     * no callback reaches a detached host.
     */
    private LanguageSelectorResultListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        RecyclerDividerDecoratorBase decorator = new RecyclerDividerDecoratorBase(mListView.getContext());
        decorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.background_list_divider));
        mListView.addItemDecoration(decorator);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof LanguageSelectorResultListener) {
            mListener = (LanguageSelectorResultListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_computer_list;
    }

    @Override
    protected String getTitle() {
        return GTMapViewer.getInstance().getLocalization("settingsmenu_languages");
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        LanguagesAdapter languagesAdapter = new LanguagesAdapter(getContext());
        // Rows keep the order in which getLanguages returns them. itemSelected relies on that
        // order because it stores the row position.
        languagesAdapter.addAll(SettingsHelper.getLanguages(getContext()));

        return languagesAdapter;
    }

    @Override
    protected void itemSelected(Language object, int position) {
        // Saves by list position, not by the Language object. The position must therefore index
        // the same list that SettingsHelper uses, for example row 2 selects the third language it
        // returned.
        SettingsHelper.setSelectedLanguage(position);

        if (mListener != null) {
            mListener.onLanguageChanged();
        }
    }


    public interface LanguageSelectorResultListener {
        void onLanguageChanged();
    }
}
