package com.lanvedex.rangerapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.databinding.FragmentTriptoolsContentBinding;

/**
 * Dashboard page with the four trip computers of fragment_triptools_content. The computer views
 * register themselves for updates when they are attached.
 */
public class BaseTripToolsContentFragment extends DashboardContentBase {

    protected FragmentTriptoolsContentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTriptoolsContentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public CharSequence getTitle() {
        return GTMapViewer.getInstance().getLocalization("track_computer_list_section").toUpperCase();
    }
}
