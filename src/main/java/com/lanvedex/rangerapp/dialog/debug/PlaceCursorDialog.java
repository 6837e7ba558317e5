/*
 * A debug dialog with an embedded map, where the user pans to a spot and confirms it as the new
 * place cursor. The dialog registers itself as the map's lifecycle callback. Whenever the map
 * reports a finished draw, it is rotated back to north. The positive button hands the map's
 * current center to LocationHandler and then dismisses the dialog.
 */
package com.lanvedex.rangerapp.dialog.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedex.mapviewer.androidbase.dialog.DialogBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.dialog.RangerNoFrameDialog;

public class PlaceCursorDialog extends RangerNoFrameDialog implements MapFrameBase.MapLifecycleInterface {

  public PlaceCursorDialog() {
  }

  @Override
  protected void getArgs(final Bundle savedInstanceState) {
    // NOOP
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View placeCursorView = inflater.inflate(R.layout.dialog_place_cursor, container, false);
    mMapView = placeCursorView.findViewById(R.id.map_view);
    mMapView.setMapLifeCycleInterface(this);
    placeCursorView.findViewById(R.id.bt_action_positive).setOnClickListener(
            this::setPlaceCursor);
    return placeCursorView;
  }

  @Override
  protected DialogBase.DialogSizeConfig getDialogSizeConfig() {
    // The same portrait ratio resource fills all four size slots. With base and parent of 1,
    // getFraction returns the raw ratio, e.g. 0.9 stays 0.9.
    return new DialogBase.DialogSizeConfig(
            true,
            getResources().getFraction(com.lanvedex.rangerapp.R.fraction.default_dialog_width_ratio_portrait, 1, 1),
            getResources().getFraction(com.lanvedex.rangerapp.R.fraction.default_dialog_width_ratio_portrait, 1, 1),
            getResources().getFraction(com.lanvedex.rangerapp.R.fraction.default_dialog_width_ratio_portrait, 1, 1),
            getResources().getFraction(com.lanvedex.rangerapp.R.fraction.default_dialog_width_ratio_portrait, 1, 1)
    );
  }

  private void setPlaceCursor(final View v) {
    // The cursor goes to whatever point sits at the map's center at the moment the button is
    // tapped.
    LocationHandler.getInstance().setPlaceCursor(mMapView.getMapCenter());
    dismiss();
  }

  @Override
  public void mapResized() {
    //NOOP
  }

  @Override
  public void onDrawFinished() {
    // Turning the map north after each reported draw keeps it upright, so the center the user
    // lines up is judged on an unrotated map.
    mMapView.rotateMapToNorth();
  }

}
