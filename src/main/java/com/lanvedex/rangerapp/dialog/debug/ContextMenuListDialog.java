/*
 * Shows a debug menu with every DebugContextMenu constant and reports the chosen constant as a
 * fragment result on the parent fragment manager. The result bundle stores the enum under
 * CONTEXT_MENU_DIALOG_RESULT with the base class's request key. A listener registered for that key
 * on the parent manager reads it back as a Serializable.
 */
package com.lanvedex.rangerapp.dialog.debug;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.rangerapp.adapter.ContextMenuAdapter;
import com.lanvedex.rangerapp.dialog.RangerListDialog;

public class ContextMenuListDialog extends RangerListDialog<ContextMenuListDialog.DebugContextMenu> {

    public static final String CONTEXT_MENU_DIALOG_RESULT = "CONTEXT_MENU_DIALOG_RESULT";

    public interface DebugContextMenuOptions {
        String getMenu();
    }

    /**
     * values() returns the constants in declaration order, and that order is passed to the
     * adapter. Inserting a constant therefore shifts every later one, as the index comments mark.
     */
    public enum DebugContextMenu implements DebugContextMenuOptions {
        START_CURRENT_ROUTE,  // 0
        EBIKE_EMULATION,
        PLACE_CURSOR,
        RESTORE_ACTUAL_GPS,
        SENSOR_LOG_REPLAY,    // 4
        CAN_LOG_REPLAY,
        MELTAVEL_SDK_DEBUG,
        STOP_AND_UPLOAD_LOGS,
        TIME_BOMB_CHECK,
        NATIVE_CRASH,
        JAVA_CRASH;

        @Override
        public String getMenu() {
            // The menu text is the constant's own name, e.g. "PLACE_CURSOR".
            return this.name();
        }
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        final ContextMenuAdapter contextMenuAdapter = new ContextMenuAdapter(getContext());
        contextMenuAdapter.addAll(DebugContextMenu.values());
        return contextMenuAdapter;
    }

    @Override
    protected void itemSelected(final DebugContextMenu debugContextMenu, final int i) {
        final Bundle result = new Bundle();
        // Enums are Serializable, so the constant itself can travel in the bundle.
        result.putSerializable(CONTEXT_MENU_DIALOG_RESULT, debugContextMenu);
        getParentFragmentManager()
                .setFragmentResult(getRequestKey(), result);
    }

    @Override
    protected String getTitle() {
        return "Debug Menu";
    }
}
