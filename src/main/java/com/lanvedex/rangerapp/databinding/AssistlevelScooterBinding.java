package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.computer.ComputerViewScooterAssistLevel;

/**
 * The type Assistlevel scooter binding.
 */
public final class AssistlevelScooterBinding implements ViewBinding {
    /**
     * The layout holds only this one view, so rootView and compAssist refer to the same object.
     */
    @NonNull
    private final ComputerViewScooterAssistLevel rootView;

    @NonNull
    public final ComputerViewScooterAssistLevel compAssist;

    private AssistlevelScooterBinding(@NonNull ComputerViewScooterAssistLevel rootView,
            @NonNull ComputerViewScooterAssistLevel compAssist) {
        this.rootView = rootView;
        this.compAssist = compAssist;
    }

    @Override
    @NonNull
    public ComputerViewScooterAssistLevel getRoot() {
        return rootView;
    }

    /**
     * Inflate assistlevel scooter binding.
     *
     * @param inflater the inflater
     * @return the assistlevel scooter binding
     */
    @NonNull
    public static AssistlevelScooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate assistlevel scooter binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @return the assistlevel scooter binding
     */
    @NonNull
    public static AssistlevelScooterBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added afterwards, so bind() receives the view
        // itself.
        View root = inflater.inflate(R.layout.assistlevel_scooter, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind assistlevel scooter binding.
     *
     * @param rootView the root view
     * @return the assistlevel scooter binding
     */
    @NonNull
    public static AssistlevelScooterBinding bind(@NonNull View rootView) {
        // The @NonNull annotation is not checked at run time, so null is rejected here with a
        // named exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No lookup by ID is needed because the root is the only view. A different root type
        // throws ClassCastException.
        ComputerViewScooterAssistLevel compAssist = (ComputerViewScooterAssistLevel) rootView;

        return new AssistlevelScooterBinding((ComputerViewScooterAssistLevel) rootView, compAssist);
    }
}
