package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.computer.ComputerViewBikeAssistLevelFantic;

/**
 * The type Assistlevel bike binding.
 */
public final class AssistlevelBikeBinding implements ViewBinding {
    /**
     * The layout is a single view, so rootView and compAssist are the same object.
     */
    @NonNull
    private final ComputerViewBikeAssistLevelFantic rootView;

    @NonNull
    public final ComputerViewBikeAssistLevelFantic compAssist;

    private AssistlevelBikeBinding(@NonNull ComputerViewBikeAssistLevelFantic rootView,
            @NonNull ComputerViewBikeAssistLevelFantic compAssist) {
        this.rootView = rootView;
        this.compAssist = compAssist;
    }

    @Override
    @NonNull
    public ComputerViewBikeAssistLevelFantic getRoot() {
        return rootView;
    }

    /**
     * Inflate assistlevel bike binding.
     *
     * @param inflater the inflater
     * @return the assistlevel bike binding
     */
    @NonNull
    public static AssistlevelBikeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate assistlevel bike binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @return the assistlevel bike binding
     */
    @NonNull
    public static AssistlevelBikeBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added afterwards, so bind() sees the view itself.
        View root = inflater.inflate(R.layout.assistlevel_bike, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind assistlevel bike binding.
     *
     * @param rootView the root view
     * @return the assistlevel bike binding
     */
    @NonNull
    public static AssistlevelBikeBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at run time, so a null root is rejected explicitly.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There are no children to look up; the root is the view. Any other root type throws
        // ClassCastException.
        ComputerViewBikeAssistLevelFantic compAssist = (ComputerViewBikeAssistLevelFantic) rootView;

        return new AssistlevelBikeBinding((ComputerViewBikeAssistLevelFantic) rootView, compAssist);
    }
}
