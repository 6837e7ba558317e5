/*
 * Lists the available voice guidance packs in a dialog with one action button and lets the user
 * pick the active pack. The adapter is built from VoiceGuidancePackHelper's pack list. Tapping a
 * row asks the same helper to select that position, and the list is redrawn from the helper's
 * state only when that call returns true. The title comes from GTMapViewer's localization lookup.
 */
package com.lanvedex.rangerapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.jni.VoicePack;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.VoiceGuidancePacksAdapter;
import com.lanvedex.rangerapp.helper.VoiceGuidancePackHelper;
import com.lanvedex.rangerapp.view.decorator.RecyclerDividerDecoratorBase;

public class VoiceLanguageListDialog extends RangerListDialog<VoicePack> {
  public VoiceLanguageListDialog() {
    setArguments(new Bundle());
    setActionType(DialogHelper.GTDialogActionType.ONE_ACTION);
    setPositiveText("#navigation_bar_done");
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View retVal = super.onCreateView(inflater, container, savedInstanceState);
    // The decorator is cast to DividerItemDecoration so its drawable can be swapped; the cast
    // throws ClassCastException unless RecyclerDividerDecoratorBase extends that class.
    final RecyclerView.ItemDecoration divider = new RecyclerDividerDecoratorBase(mListView.getContext());
    ((DividerItemDecoration) divider).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.background_list_divider));
    mListView.addItemDecoration(divider);
    return retVal;
  }

  @Override
  protected int getLayout() {
    return R.layout.dialog_list_with_buttons;
  }

  @Override
  protected String getTitle() {
    return GTMapViewer.getInstance().getLocalization("settingsmenu_languages");
  }

  @Override
  protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
    return new VoiceGuidancePacksAdapter(getContext(), VoiceGuidancePackHelper.getInstance().getVoicePacks());
  }
  
  @Override
  protected void onItemClicked(final View view, final int position) {
    // notifyDataSetChanged rebinds every row rather than just the tapped one, because the row that
    // was selected before may also need to change.
    if (VoiceGuidancePackHelper.getInstance().setSelectedVoicePack(position)) {
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected boolean isEnableButtons() {
    return true;
  }

  @Override
  protected void itemSelected(final VoicePack item, final int index) {
  }
}
