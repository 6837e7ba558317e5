/*
 * Concrete riding screen that uses BaseRidingFragment unchanged.
 */
package com.lanvedex.rangerapp.fragment;

public class RidingFragment extends BaseRidingFragment {
}
