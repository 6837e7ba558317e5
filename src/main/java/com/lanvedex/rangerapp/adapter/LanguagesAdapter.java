/*
 * Shows selectable languages, each with an icon and a localized name, in a RecyclerView. The row
 * whose position equals the language index stored in settings is checked.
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
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.model.Language;

import java.util.ArrayList;

public class LanguagesAdapter extends RecyclerAdapterBase<Language, LanguagesAdapter.ViewHolder> {

	public LanguagesAdapter(Context context) {
		super(context);
	}

	public LanguagesAdapter(Context context, ArrayList<Language> listElements) {
		super(context, listElements);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Rows are inflated from list_item_language without attaching to the parent; RecyclerView
		// adds them itself.
		ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_language,
				viewGroup, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		holder.initLayout(mItems.get(position));
		// Position is compared with the stored language value, so list order must match the
		// indexes SettingsHelper stores.
		holder.mSelected.setChecked(SettingsHelper.getLanguage() == position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mIcon;
		TextView mName;
		CheckBox mSelected;

		public ViewHolder(View v) {
			super(v);
			mIcon = (ImageView) v.findViewById(R.id.language_item_icon);
			mName = (TextView) v.findViewById(R.id.language_title);
			mSelected = (CheckBox) v.findViewById(R.id.selected);
		}

		public void initLayout(Language language) {
			mIcon.setImageResource(language.getIconId());
			// The language name is used as a localization key, not shown as is.
			mName.setText(GTMapViewer.getInstance().getLocalization(language.getName()));
		}
	}
}
