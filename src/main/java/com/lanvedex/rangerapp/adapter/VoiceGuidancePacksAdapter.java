/*
 * Lists voice-guidance packs, each with an icon, a name, a checkbox marking the pack in use, and a
 * per-row action to download or delete. While attached to a RecyclerView, the adapter is
 * registered as a listener on the shared pack helper. Whenever a download ends, it replaces its
 * items with the helper's current list and redraws every row. Download and delete requests go
 * straight to the helper, and a row switches to a progress indicator as soon as its download
 * starts.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.adapter.RecyclerAdapterBase;
import com.lanvedex.mapviewer.jni.VoicePack;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.VoiceGuidancePackHelper;
import com.lanvedex.rangerapp.helper.utils.RangerUtilKt;

import java.util.ArrayList;

public class VoiceGuidancePacksAdapter extends RecyclerAdapterBase<VoicePack, VoiceGuidancePacksAdapter.ViewHolder> implements VoiceGuidancePackHelper.VoiceGuidancePackDownload {

    public VoiceGuidancePacksAdapter(Context context) {
        super(context);
    }

    public VoiceGuidancePacksAdapter(Context context, ArrayList<VoicePack> items) {
        super(context, items);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Listening only between attach and detach keeps the helper from calling back into an
        // adapter that is no longer shown.
        super.onAttachedToRecyclerView(recyclerView);

        VoiceGuidancePackHelper voiceGuidancePackHelper = VoiceGuidancePackHelper.getInstance();
        voiceGuidancePackHelper.addListener(this);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        VoiceGuidancePackHelper voiceGuidancePackHelper = VoiceGuidancePackHelper.getInstance();
        voiceGuidancePackHelper.removeListener(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_voiceguidance, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        VoicePack voicePack = mItems.get(position);

        holder.initLayout(voicePack);

        VoiceGuidancePackHelper voiceGuidancePackHelper = VoiceGuidancePackHelper.getInstance();

        // Compares the helper's index with the adapter position, so the item order must match the
        // helper's pack order. Both branches set the box, because holders are recycled.
        if (voiceGuidancePackHelper.getVoicePackIdx() == position) {
            holder.mSelected.setChecked(true);
        } else {
            holder.mSelected.setChecked(false);
        }
    }

    @Override
    public void onDownloadEnded() {
        // The whole list is replaced rather than a single row, because the helper's list carries
        // the new download states.
        mItems = VoiceGuidancePackHelper.getInstance().getVoicePacks();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView  mIcon;
        TextView mName;
        CheckBox mSelected;
        ImageView mAction;
        ProgressBar mProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.language_item_icon);
            mName = itemView.findViewById(R.id.language_title);
            mSelected = itemView.findViewById(R.id.selected);
            mAction = itemView.findViewById(R.id.language_item_action);
            mProgress = itemView.findViewById(R.id.language_item_progress);
        }

        public void initLayout(VoicePack voicePack) {
            int resIcon;

            // The icon name is resolved to a drawable id at bind time, and getIdentifier returns 0
            // when no drawable has that name.
            resIcon = mContext.getResources().getIdentifier(voicePack.getIcon(), "drawable", mContext.getPackageName());
            mIcon.setImageResource(resIcon);

            mName.setText(voicePack.getName());
            // English and German packs get no action. The button is invisible but still takes up
            // its space, and no progress is shown.
            if ("en".equals(voicePack.getLanguageCode()) || "de".equals(voicePack.getLanguageCode())) {
                mAction.setVisibility(View.INVISIBLE);
                mProgress.setVisibility(View.GONE);
            } else {
                setActionIcon(voicePack);
            }
        }

        private void setActionIcon(VoicePack voicePack) {
            // Visibilities are reset first, since a recycled holder may still show another pack's
            // state.
            mAction.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            switch (voicePack.getDownloadState()) {
                case DOWNLOADED:
                    mAction.setImageResource(R.drawable.delete_icon);
                    mAction.setOnClickListener(view -> deleteVoicePack(voicePack));
                    break;
                case DOWNLOAD_IN_PROGRESS:
                    mAction.setVisibility(View.INVISIBLE);
                    mProgress.setVisibility(View.VISIBLE);
                    break;
                // Any other download state offers a download.
                default:
                    mAction.setImageResource(R.drawable.icon_download);
                    mAction.setOnClickListener(view -> startDownloadVoicePack(voicePack));
                    break;
            }
        }

        private void startDownloadVoicePack(VoicePack vp) {
            // Without a connection, only a toast is shown and the row stays unchanged.
            if (!RangerUtilKt.isInternetConnected(mContext)) {
                RangerUtilKt.showToast("alert_no_internet_connection", mContext);
                return;
            }

            // The progress indicator appears before the helper reports anything. The row is
            // redrawn from the new state when onDownloadEnded fires.
            mAction.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.VISIBLE);

            VoiceGuidancePackHelper voiceGuidancePackHelper = VoiceGuidancePackHelper.getInstance();
            voiceGuidancePackHelper.downloadVoicePack(vp);
        }

        private void deleteVoicePack(VoicePack vp) {
            VoiceGuidancePackHelper voiceGuidancePackHelper = VoiceGuidancePackHelper.getInstance();
            voiceGuidancePackHelper.deleteVoicePack(vp);
        }
    }
}
