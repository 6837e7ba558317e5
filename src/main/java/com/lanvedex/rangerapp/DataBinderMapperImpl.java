/*
 * Creates the data binding object for each of this app's 17 layouts and converts between layout
 * tags, layout ids and binding variable names. getDataBinder maps an R.layout id to a small
 * internal index through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag is
 * that layout's tag string, such as layout/fragment_eula_0, before building the matching
 * BindingImpl. getLayoutId goes the other way, from tag to R.layout id, through
 * InnerLayoutIdLookup, and convertBrIdToString turns a BR id back into its name through
 * InnerBrLookup. All three tables are filled in static blocks and only read afterwards.
 */
package com.lanvedex.rangerapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.databinding.ActivityInitSequenceBindingImpl;
import com.lanvedex.rangerapp.databinding.ActivitySplashBindingImpl;
import com.lanvedex.rangerapp.databinding.DialogPasswordChangeBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentBasemapDownloadStartBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentEulaBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentInitsequenceEmailActivationBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentInitsequenceLoginBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentInitsequenceMapBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentInitsequencePersonalSettingsBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentInitsequenceRegistrationBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentInitsequenceSystemSettingsBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentSettingsListBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentSettingsMapBindingImpl;
import com.lanvedex.rangerapp.databinding.FragmentSystemSettingsExtendedBindingImpl;
import com.lanvedex.rangerapp.databinding.LayoutSettingsMapHeaderBindingImpl;
import com.lanvedex.rangerapp.databinding.ListItemBleDeviceBindingImpl;
import com.lanvedex.rangerapp.databinding.ToolbarOverwriteableBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal indexes run from 1 to 17 and none uses 0, because SparseIntArray.get returns 0 for a
   * missing key and getDataBinder treats 0 as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYINITSEQUENCE = 1;

  private static final int LAYOUT_ACTIVITYSPLASH = 2;

  private static final int LAYOUT_DIALOGPASSWORDCHANGE = 3;

  private static final int LAYOUT_FRAGMENTBASEMAPDOWNLOADSTART = 4;

  private static final int LAYOUT_FRAGMENTEULA = 5;

  private static final int LAYOUT_FRAGMENTINITSEQUENCEEMAILACTIVATION = 6;

  private static final int LAYOUT_FRAGMENTINITSEQUENCELOGIN = 7;

  private static final int LAYOUT_FRAGMENTINITSEQUENCEMAP = 8;

  private static final int LAYOUT_FRAGMENTINITSEQUENCEPERSONALSETTINGS = 9;

  private static final int LAYOUT_FRAGMENTINITSEQUENCEREGISTRATION = 10;

  private static final int LAYOUT_FRAGMENTINITSEQUENCESYSTEMSETTINGS = 11;

  private static final int LAYOUT_FRAGMENTSETTINGSLIST = 12;

  private static final int LAYOUT_FRAGMENTSETTINGSMAP = 13;

  private static final int LAYOUT_FRAGMENTSYSTEMSETTINGSEXTENDED = 14;

  private static final int LAYOUT_LAYOUTSETTINGSMAPHEADER = 15;

  private static final int LAYOUT_LISTITEMBLEDEVICE = 16;

  private static final int LAYOUT_TOOLBAROVERWRITEABLE = 17;

  /**
   * Keyed by R.layout id with the LAYOUT_ constants as values, and sized for the 17 entries added
   * below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Each R.layout id gets exactly one index. Adding a layout needs an entry here, a LAYOUT_
    // constant, a switch case in getDataBinder and a tag key in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_init_sequence, LAYOUT_ACTIVITYINITSEQUENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_password_change, LAYOUT_DIALOGPASSWORDCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_basemap_download_start, LAYOUT_FRAGMENTBASEMAPDOWNLOADSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_eula, LAYOUT_FRAGMENTEULA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_initsequence_email_activation, LAYOUT_FRAGMENTINITSEQUENCEEMAILACTIVATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_initsequence_login, LAYOUT_FRAGMENTINITSEQUENCELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_initsequence_map, LAYOUT_FRAGMENTINITSEQUENCEMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_initsequence_personal_settings, LAYOUT_FRAGMENTINITSEQUENCEPERSONALSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_initsequence_registration, LAYOUT_FRAGMENTINITSEQUENCEREGISTRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_initsequence_system_settings, LAYOUT_FRAGMENTINITSEQUENCESYSTEMSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_list, LAYOUT_FRAGMENTSETTINGSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_map, LAYOUT_FRAGMENTSETTINGSMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_system_settings_extended, LAYOUT_FRAGMENTSYSTEMSETTINGSEXTENDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_settings_map_header, LAYOUT_LAYOUTSETTINGSMAPHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_ble_device, LAYOUT_LISTITEMBLEDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_overwriteable, LAYOUT_TOOLBAROVERWRITEABLE);
  }

  /**
   * For a known layout id this either returns a new binding or throws. Any layout id not in the
   * table gives null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.fragment_eula maps to 5 and selects the fragment_eula case, while an
    // unregistered id maps to 0 and goes straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, and a null tag throws a RuntimeException before
      // any case runs.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts only the exact tag literal for its layout. Because equals is called on
        // the literal, a tag that is not a String just fails the match and reaches the
        // IllegalArgumentException, whose message includes the received tag.
        case  LAYOUT_ACTIVITYINITSEQUENCE: {
          if ("layout/activity_init_sequence_0".equals(tag)) {
            return new ActivityInitSequenceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_init_sequence is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPASSWORDCHANGE: {
          if ("layout/dialog_password_change_0".equals(tag)) {
            return new DialogPasswordChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_password_change is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBASEMAPDOWNLOADSTART: {
          if ("layout/fragment_basemap_download_start_0".equals(tag)) {
            return new FragmentBasemapDownloadStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_basemap_download_start is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEULA: {
          if ("layout/fragment_eula_0".equals(tag)) {
            return new FragmentEulaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_eula is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINITSEQUENCEEMAILACTIVATION: {
          if ("layout/fragment_initsequence_email_activation_0".equals(tag)) {
            return new FragmentInitsequenceEmailActivationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_initsequence_email_activation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINITSEQUENCELOGIN: {
          if ("layout/fragment_initsequence_login_0".equals(tag)) {
            return new FragmentInitsequenceLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_initsequence_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINITSEQUENCEMAP: {
          if ("layout/fragment_initsequence_map_0".equals(tag)) {
            return new FragmentInitsequenceMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_initsequence_map is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINITSEQUENCEPERSONALSETTINGS: {
          if ("layout/fragment_initsequence_personal_settings_0".equals(tag)) {
            return new FragmentInitsequencePersonalSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_initsequence_personal_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINITSEQUENCEREGISTRATION: {
          if ("layout/fragment_initsequence_registration_0".equals(tag)) {
            return new FragmentInitsequenceRegistrationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_initsequence_registration is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINITSEQUENCESYSTEMSETTINGS: {
          if ("layout/fragment_initsequence_system_settings_0".equals(tag)) {
            return new FragmentInitsequenceSystemSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_initsequence_system_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGSLIST: {
          if ("layout/fragment_settings_list_0".equals(tag)) {
            return new FragmentSettingsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGSMAP: {
          if ("layout/fragment_settings_map_0".equals(tag)) {
            return new FragmentSettingsMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings_map is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSYSTEMSETTINGSEXTENDED: {
          if ("layout/fragment_system_settings_extended_0".equals(tag)) {
            return new FragmentSystemSettingsExtendedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_system_settings_extended is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSETTINGSMAPHEADER: {
          if ("layout/layout_settings_map_header_0".equals(tag)) {
            return new LayoutSettingsMapHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_settings_map_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMBLEDEVICE: {
          if ("layout/list_item_ble_device_0".equals(tag)) {
            return new ListItemBleDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_ble_device is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBAROVERWRITEABLE: {
          if ("layout/toolbar_overwriteable_0".equals(tag)) {
            return new ToolbarOverwriteableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_overwriteable is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table, because every case either returns or
    // throws.
    return null;
  }

  /**
   * Returns null for a null or empty array and for a layout id not in the table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same index table as the single-view method.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout only the tag of views[0] is checked, and a null tag throws. Every path
      // that does not throw returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag such as layout/fragment_eula_0 to R.layout.fragment_eula. A null or unknown tag
   * gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check, since HashMap.get returns null for a
    // missing key.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Example: 18 gives password, and an id with no entry gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new one-element list on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The only dependency added is the mapper from the data binding library's baseAdapters
    // package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds BR ids 0 to 27 with their names. The pairs must match BR.java one for one, or
   * convertBrIdToString would return the wrong name. As a static nested class, it is initialized
   * only on first use of sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 28 matches the 28 BR constants.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(28);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "actualPass");
      sKeys.put(3, "centerTitle");
      sKeys.put(4, "confPass");
      sKeys.put(5, "confirmPassword");
      sKeys.put(6, "device");
      sKeys.put(7, "email");
      sKeys.put(8, "firstName");
      sKeys.put(9, "fragment");
      sKeys.put(10, "isLargeDataWarningVisible");
      sKeys.put(11, "isLastItem");
      sKeys.put(12, "lastName");
      sKeys.put(13, "leftClickCallback");
      sKeys.put(14, "leftIcon");
      sKeys.put(15, "leftSideIsVisible");
      sKeys.put(16, "leftText");
      sKeys.put(17, "newPass");
      sKeys.put(18, "password");
      sKeys.put(19, "rightClickCallback");
      sKeys.put(20, "rightIcon");
      sKeys.put(21, "rightSideIsVisible");
      sKeys.put(22, "rightText");
      sKeys.put(23, "rightTextColor");
      sKeys.put(24, "title");
      sKeys.put(25, "view");
      sKeys.put(26, "viewModel");
      sKeys.put(27, "vm");
    }
  }

  /**
   * Maps the 17 tag strings checked in getDataBinder to their R.layout ids. It is initialized only
   * on the first getLayoutId call that gets past the null check.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      // Keys must equal the literals compared in getDataBinder, or getLayoutId and getDataBinder
      // would disagree about a layout's tag.
      sKeys.put("layout/activity_init_sequence_0", R.layout.activity_init_sequence);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/dialog_password_change_0", R.layout.dialog_password_change);
      sKeys.put("layout/fragment_basemap_download_start_0", R.layout.fragment_basemap_download_start);
      sKeys.put("layout/fragment_eula_0", R.layout.fragment_eula);
      sKeys.put("layout/fragment_initsequence_email_activation_0", R.layout.fragment_initsequence_email_activation);
      sKeys.put("layout/fragment_initsequence_login_0", R.layout.fragment_initsequence_login);
      sKeys.put("layout/fragment_initsequence_map_0", R.layout.fragment_initsequence_map);
      sKeys.put("layout/fragment_initsequence_personal_settings_0", R.layout.fragment_initsequence_personal_settings);
      sKeys.put("layout/fragment_initsequence_registration_0", R.layout.fragment_initsequence_registration);
      sKeys.put("layout/fragment_initsequence_system_settings_0", R.layout.fragment_initsequence_system_settings);
      sKeys.put("layout/fragment_settings_list_0", R.layout.fragment_settings_list);
      sKeys.put("layout/fragment_settings_map_0", R.layout.fragment_settings_map);
      sKeys.put("layout/fragment_system_settings_extended_0", R.layout.fragment_system_settings_extended);
      sKeys.put("layout/layout_settings_map_header_0", R.layout.layout_settings_map_header);
      sKeys.put("layout/list_item_ble_device_0", R.layout.list_item_ble_device);
      sKeys.put("layout/toolbar_overwriteable_0", R.layout.toolbar_overwriteable);
    }
  }
}
