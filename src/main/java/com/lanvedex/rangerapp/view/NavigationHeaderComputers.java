/*
 * Inflates the computers page of the navigation header, which holds two computer views, and lets
 * callers point each view at a settings key.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.TextSizeHelper;
import com.lanvedex.rangerapp.view.computer.ComputerView;

import java.util.Arrays;

public class NavigationHeaderComputers extends ConstraintLayout {
    public NavigationHeaderComputers(@NonNull Context context) {
        super(context);
        init();
    }

    public NavigationHeaderComputers(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationHeaderComputers(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.navigation_header_computers_layout, this);
        if (!isInEditMode()) {
            // The helper is only given the two title views and is not stored in a field. It is
            // skipped in the layout editor.
            new TextSizeHelper(Arrays.asList(
                    ((ComputerView) findViewById(R.id.cv_computer_1)).getTitle(),
                    ((ComputerView) findViewById(R.id.cv_computer_2)).getTitle()
            ));
        }
    }

    /**
     * The keys apply in order: the first to cv_computer_1 and the second to cv_computer_2. Both
     * views are looked up again on every call.
     */
    public void setComputerSettingsKeys(String computer_1_key, String computer_2_key) {
        ((ComputerView) findViewById(R.id.cv_computer_1)).changeSettingsKey(computer_1_key);
        ((ComputerView) findViewById(R.id.cv_computer_2)).changeSettingsKey(computer_2_key);
    }
}
