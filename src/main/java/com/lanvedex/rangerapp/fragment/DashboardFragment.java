/*
 * Dashboard fragment that adds nothing to DashboardFragmentBase.
 */
package com.lanvedex.rangerapp.fragment;

public class DashboardFragment extends DashboardFragmentBase {



}
