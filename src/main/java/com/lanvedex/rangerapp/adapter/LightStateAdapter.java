/*
 * Lists light states, given as Integer codes, as rows with an icon and a name, and highlights the
 * row equal to the selected state. The icon is looked up by drawable name built from the state,
 * and selection is shown through the selected state of the row, icon and text.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.LEVHelper;

import java.util.ArrayList;

public class LightStateAdapter extends RecyclerAdapterBase<Integer, LightStateAdapter.ViewHolder> {

	/**
	 * Currently highlighted state; null highlights nothing.
	 */
	private Integer mSelected;

	public LightStateAdapter(Context context) {
		super(context);
	}

	public LightStateAdapter(Context context, ArrayList<Integer> listElements) {
		super(context, listElements);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		ViewHolder holder = new ViewHolder(
				LayoutInflater.from(mContext).inflate(R.layout.list_item_light_state, viewGroup, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		holder.initLayout(getItem(position));
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		View mBackground;
		ImageView mIcon;
		TextView mDescription;

		public ViewHolder(View v) {
			super(v);
			mBackground = v;
			mIcon = (ImageView) v.findViewById(R.id.light_state_icon);
			mDescription = (TextView) v.findViewById(R.id.light_state_desc);
		}

		public void initLayout(int lightState) {
			// getIdentifier resolves the drawable named by the helper's base name plus "_btn" in
			// this package, and returns 0 when no such drawable exists.
			mIcon.setImageResource(mContext.getResources().getIdentifier(
					LEVHelper.getLightStateResourceForDialog(lightState) + "_btn",
					"drawable", mContext.getPackageName()));
			mDescription.setText(LEVManager.getInstance().getLEVLightStateNameString(lightState));

			// Integer.equals keeps a null mSelected from matching any row. Both branches set
			// selection explicitly, so a recycled holder drops its old highlight.
			if (Integer.valueOf(lightState).equals(mSelected)) {
				setSelected();
			} else {
				mBackground.setSelected(false);
				mIcon.setSelected(false);
				mDescription.setSelected(false);
			}
		}


		private void setSelected() {
			mBackground.setSelected(true);
			mIcon.setSelected(true);
			mDescription.setSelected(true);
		}
	}

	public Integer getSelected() {
		return mSelected;
	}

	/**
	 * Only stores the value; bound rows keep their look until they are rebound.
	 */
	public void setSelected(Integer selected) {
		mSelected = selected;
	}
}
