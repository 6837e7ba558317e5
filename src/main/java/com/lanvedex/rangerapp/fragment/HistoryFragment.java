/*
 * Concrete history host that uses HistoryFragmentBase unchanged.
 */
package com.lanvedex.rangerapp.fragment;

public class HistoryFragment extends HistoryFragmentBase {
}
