/*
 * Imported-trips tab that sets the empty-state image to the icon from
 * BikeAssetHelperKt.getHistoryEmptyIcon; everything else comes from ImportedContentFragmentBase.
 */
package com.lanvedex.rangerapp.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.BikeAssetHelperKt;

public class ImportedContentFragment extends ImportedContentFragmentBase {

    @Override
    protected void initEmptyImage(@NonNull View view) {
        ((ImageView)view.findViewById(R.id.history_empty_img)).setImageResource(BikeAssetHelperKt.getHistoryEmptyIcon());
    }
}
