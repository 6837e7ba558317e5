/*
 * Account row of type Name tied to a settings id.
 */
package com.lanvedex.rangerapp.model;

import com.lanvedex.rangerapp.dialog.RangerDialogBase;
import com.lanvedex.rangerapp.helper.SettingsHelper;

public class EditAccountItemName extends EditAccountItem {
    private String mSettingsId;

    private RangerDialogBase mDialog;

    public EditAccountItemName(String name, String mSettingsId) {
        super(ItemType.Name, name);
        this.mSettingsId = mSettingsId;
    }

    /**
     * Reads the value currently stored under the settings id through SettingsHelper, so it can
     * differ from the title given at construction.
     */
    public String getName() {
        return SettingsHelper.getSettings(mSettingsId);
    }

    public String getSettingsId() {
        return mSettingsId;
    }

    public void setSettingsId(String settingsId) {
        this.mSettingsId = settingsId;
    }

    public RangerDialogBase getDialog() {
        return mDialog;
    }
}
