package com.lanvedex.rangerapp.dialog

import android.os.Bundle
import com.lanvedex.mapviewer.androidbase.utils.extensionGetSerializable

/**
 * Reads the confirmation dialog result from the given bundle
 */
fun getConfirmationDialogResult(bundle: Bundle): RangerButtonsDialogBase.ConfirmationDialogResult? =
    bundle.extensionGetSerializable(
        "CONFIRMATION_DIALOG_RESULT",
        RangerButtonsDialogBase.ConfirmationDialogResult::class.java
    )
