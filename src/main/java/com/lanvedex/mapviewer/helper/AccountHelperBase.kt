/*
 * Validation helpers for account forms. They check a password against a regex, filter what can be
 * typed into name fields, and check password confirmation, e-mail and user-name length. Most
 * failed checks also log an "Onboarding_login_error_alert" analytics event through
 * FirebaseAnalyticsHelper. Members are open, so a subclass can swap the password regex, the name
 * filter or the two boolean flags. The deprecated overloads differ from the plain ones by writing
 * localized error text straight into a TextInputLayout. Both password overloads read
 * passwordPattern.
 */
package com.lanvedex.mapviewer.helper

import android.app.Activity
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.Patterns
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.lanvedex.mapviewer.GTMapViewer
import java.util.regex.Pattern

//Base class for other accounts
open class AccountHelperBase {

    companion object {
        const val PRODUCT_INFO = 1
        const val RECOMMENDATION_INFO = 2
        const val SENSOR_INFO = 3
        const val TOKEN_INFO = 4
    }

    /**
     * The base answer is false; because the method is open, a subclass may return true.
     */
    open fun useExternalResetPassword(activity: Activity?=null):Boolean{
        return false
    }

    open fun useExternalLinkForPassChange(activity: Activity? = null): Boolean {
        return false
    }

    //Define regex for password validation
    open val passwordPattern: String
        get() = "^(?=.*[0-9])(?=.*[a-zA-Z]).{8,200}$"

    // Checks if input character is accepted for Names
    open val personNameFilter = InputFilter { source, start, end, dest, dstart, dend ->

        val sb = StringBuilder(end - start)
        // Records whether any character was dropped; if none was, the filter returns null, which
        // tells the framework to accept the typed text unchanged.
        var changed = false
        for (i in start ..< end) {
            val type = Character.getType(source[i]).toByte()
            // Surrogates (e.g. emoji) and other symbols are not accepted at all
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return@InputFilter ""
            }
            // Letters are always kept. A space is kept only when the field already has text and
            // the field's last character is not a space; this checks the end of dest, not dstart
            // or what was already appended to sb. Pasting "Ann Lee" into an empty field therefore
            // yields "AnnLee".
            if (source[i].isLetter()
                || (dest.isNotEmpty() && Character.isSpaceChar(source[i])
                        && !Character.isSpaceChar(dest[dest.length - 1]))
            ) {
                sb.append(source[i])
            } else {
                changed = true
            }
        }

        if (changed) {
            if (source is Spanned) {
                // Keeps the styling spans of a Spanned source on the filtered text.
                val sp = SpannableString(sb)
                //noinspection ConstantConditions
                TextUtils.copySpansFrom(source, start, sb.length, null, sp, 0)
                sp
            } else {
                sb
            }
        } else {
            // Keep original
            null
        }
    }

    open fun validatePass(password: String?): Boolean {
        // A null password is matched as "", which fails the 8-character minimum. "abcdefg1"
        // matches, while "abcdefgh" fails because it has no digit.
        return Pattern.compile(passwordPattern).matcher(password ?: "").matches()
    }
    //Validate new password
    @Deprecated(
            message = "Layout editing should be done in the activity/fragment/view itself!",
            replaceWith = ReplaceWith("AccountHelperBase.validatePass(String)", "com.lanvedex.mapviewer.helper.AccountHelperBase"),
    )
    open fun validatePass(passwordField: EditText, passwordWrapper: TextInputLayout) {
        // On a match the wrapper is left untouched, so an earlier error stays shown.
        if (!Pattern.compile(passwordPattern).matcher(passwordField.text).matches()) { //validates if the password is between 8 and 200 character and contains at least one digit and one letter
            passwordWrapper.isErrorEnabled = true
            // Text over 200 characters gets the too-long message key; every other failure (too
            // short, no digit, no letter) gets the generic info key.
            val text = if (passwordField.text.length > 200) "settings_account_password_too_long" else "settings_account_password_info"
            passwordWrapper.error = GTMapViewer.getLocalizedText(text)
        }
    }

    /**
     * Plain case-sensitive equality; only a mismatch logs the analytics event.
     */
    open fun validateConfirmPass(password: String, passwordConfirm: String): Boolean {
        if(password == passwordConfirm) return true
        FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
            "Onboarding_login_error_alert",
            FirebaseAnalyticsHelper.createPasswordNotMatchParams(),
            FirebaseAnalyticsHelper.SupportedApplication.All
        )
        return false
    }

    // Validates the confirm password field
    @Deprecated(
            message = "Layout editing should be done in the activity/fragment/view itself!",
            replaceWith = ReplaceWith("AccountHelperBase.validateConfirmPass(String, String)", "com.lanvedex.mapviewer.helper.AccountHelperBase"),
    )
    open fun validateConfirmPass(passwordConfirmField: EditText, passwordConfirmWrapper: TextInputLayout,
                            passwordField: EditText) {
        // Compares the two fields as strings; a match disables the error, and a mismatch shows it
        // and logs the event.
        if(passwordConfirmField.text.toString() != passwordField.text.toString()) {
            passwordConfirmWrapper.isErrorEnabled = true
            passwordConfirmWrapper.error = GTMapViewer.getLocalizedText("settings_account_password_no_match")
            FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                "Onboarding_login_error_alert",
                FirebaseAnalyticsHelper.createPasswordNotMatchParams(),
                FirebaseAnalyticsHelper.SupportedApplication.All
            )
        }else
            passwordConfirmWrapper.isErrorEnabled = false
    }

    open fun validateEmail(email: String): Boolean {
        // The whole string must match Android's Patterns.EMAIL_ADDRESS; partial matches fail.
        if(Patterns.EMAIL_ADDRESS.matcher(email).matches()) return true
        FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
            "Onboarding_login_error_alert",
            FirebaseAnalyticsHelper.createEmailNotValidParams(),
            FirebaseAnalyticsHelper.SupportedApplication.All
        )
        return false
    }

    open fun validateUserName(userName: String): Boolean {
        // Accepts lengths 2 to 63 inclusive. "A" logs the too-short event, and a 64-character name
        // logs the too-long event.
        if(userName.length < 2 ||  userName.length >= 64) {
            FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
                "Onboarding_login_error_alert",
                if (userName.length < 2)
                    FirebaseAnalyticsHelper.createUserNameTooShortParams()
                else
                    FirebaseAnalyticsHelper.createUserNameTooLongParams()
                ,
                FirebaseAnalyticsHelper.SupportedApplication.All
            )
            return false
        }
        return true
    }
}
