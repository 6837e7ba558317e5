/*
 * Account row of type Email whose title is the given address.
 */
package com.lanvedex.rangerapp.model;

public class EditAccountItemEmail extends EditAccountItem {

    public EditAccountItemEmail(String email) {
        super(ItemType.Email, email);
    }
}
