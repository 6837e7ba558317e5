/*
 * Concrete trip-tools tab that uses BaseTripToolsContentFragment unchanged.
 */
package com.lanvedex.rangerapp.fragment;

public class TripToolsContentFragment extends BaseTripToolsContentFragment {
}
