/*
 * A flat set of constants with no fields or methods, each naming an outcome of login,
 * registration, password, profile sync, account deletion, e-bike serial checks or network state.
 * Since there is no payload, callers can tell outcomes apart only by which constant they get.
 */
package com.lanvedex.rangerapp.helper.utils

/**
 * Ordinals follow declaration order, so inserting or reordering constants changes ordinal() and
 * values() indexes; appending keeps existing ones.
 */
enum class AccountEvents {
    LogInSuccess, LoginFailed, RegistrationSuccess, RegistrationFailed,
    RegistrationFailedWhitErrorCode, EmailNotVerified, DuplicatedEmail,
    EmailNotExist, WrongPass, NoNetworkConnection, FacebookLoginSuccess,
    FacebookNotRegisteredYet, FacebookLoginFailed, GoogleLoginSuccess,
    GoogleLoginFailed, GoogleNotRegisteredYet, EngineSyncFinished,
    ResendPasswordEmailSuccess, ResendPasswordEmailFailed,
    ResendValidationMailSuccess, ResendValidationEmailFailed,
    UploadAccountData, UploadAccountDataFailed, ProfileDataSynced,
    PasswordChangeSuccess, PasswordChangeFailedWrongPassword,
    PasswordChangeFailed, LogOutSuccess, AccountDeleteSuccess,
    AccountDeleteFailed, InvalidFirstName, InvalidLastName, InvalidFirstAndLastName,
    InvalidFirstNameAndPassword, InvalidLastNameAndPassword, InvalidFirstAndLastNameAndPassword,
    EBikeSerialIsValid, EBikeSerialValidationFailed, DuplicatedBikeSerial,
    NotSupportedBikeSerial, HttpError0,
    FailedDialogDismissed, ResendValidationEmailAlreadyActivated,
    ResendValidationEmailNotExist, ResendValidationErrorWhileSendingEmail,
    EBikeStolen,EbikeRecalled, BikeMappingSuccess,
    InvalidEmailFormat
}
