/*
 * Mutable holder for registration form fields, each of which starts as an empty string.
 */
package com.lanvedex.rangerapp.model

data class InitSequenceModel(
    var email: String = "",
    var password: String = "",
    var confirmPassword: String = "",
    var firstName: String = "",
    var lastName: String = "",
){
    fun clear(){
        email = ""
        password = ""
        confirmPassword = ""
        firstName = ""
        lastName = ""
    }

    /**
     * Clears only the two password fields and keeps the email and names, so the form can ask for
     * the password again.
     */
    fun clearPassword(){
        password = ""
        confirmPassword = ""
    }
}
