package com.lanvedex.rangerapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.databinding.FragmentTriptoolsContentBinding;
import com.lanvedex.rangerapp.helper.TextSizeHelper;

import java.util.Arrays;

/**
 * Dashboard page with the four trip computers of fragment_triptools_content. The computer views
 * register themselves for updates when they are attached; their titles share one text size.
 */
public class BaseTripToolsContentFragment extends DashboardContentBase {

    protected FragmentTriptoolsContentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTriptoolsContentBinding.inflate(inflater, container, false);
        new TextSizeHelper(Arrays.asList(binding.compTopLeft.getTitle(), binding.compTopRight.getTitle(),
                binding.compBottomLeft.getTitle(), binding.compBottomRight.getTitle()));
        return binding.getRoot();
    }

    @Override
    public CharSequence getTitle() {
        return GTMapViewer.getInstance().getLocalization("track_computer_list_section").toUpperCase();
    }
}
