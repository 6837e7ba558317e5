/*
 * Route planning progress dialog that uses the base behaviour unchanged.
 */
package com.lanvedex.rangerapp.dialog;

public class RoutePlanProgressDialog extends RoutePlanProgressDialogBase {
}
