/*
 * Declares a dialog class that takes all of its behavior unchanged from
 * LargeDataDownloadConfirmDialogBase.
 */
package com.lanvedex.rangerapp.dialog

class LargeDataDownloadConfirmDialog : LargeDataDownloadConfirmDialogBase()
