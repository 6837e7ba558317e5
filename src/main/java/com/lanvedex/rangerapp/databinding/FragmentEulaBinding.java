/*
 * Declares the view fields and the fragment variable for the EULA layout, and leaves the binding
 * of values to a subclass through the abstract setFragment. Each inflate or bind overload without
 * a component argument passes DataBindingUtil.getDefaultComponent() to a deprecated overload. That
 * overload hands R.layout.fragment_eula to ViewDataBinding's inflateInternal or bind, and the
 * instance that comes back is cast to this type.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.fragment.init_sequence.EulaFragmentBase;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class FragmentEulaBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat dataShareSwitch;

  @NonNull
  public final RangerTextView dataShareTv;

  @NonNull
  public final SwitchCompat privacyPolicySwitch;

  @NonNull
  public final RangerTextView privacyPolicyTv;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwitchCompat termsOfUseSwitch;

  @NonNull
  public final RangerTextView termsOfUseTv;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RangerTextView tvEula;

  @NonNull
  public final RangerTextView tvModifyLater;

  /**
   * Fragment that the layout's expressions read from; protected so the subclass setter can assign
   * it, and null until setFragment is called.
   */
  @Bindable
  protected EulaFragmentBase mFragment;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks for change
   * notifications; it is passed straight on to ViewDataBinding.
   */
  protected FragmentEulaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat dataShareSwitch, RangerTextView dataShareTv, SwitchCompat privacyPolicySwitch,
      RangerTextView privacyPolicyTv, ScrollView scrollView, SwitchCompat termsOfUseSwitch,
      RangerTextView termsOfUseTv, Toolbar toolbar, RangerTextView tvEula,
      RangerTextView tvModifyLater) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataShareSwitch = dataShareSwitch;
    this.dataShareTv = dataShareTv;
    this.privacyPolicySwitch = privacyPolicySwitch;
    this.privacyPolicyTv = privacyPolicyTv;
    this.scrollView = scrollView;
    this.termsOfUseSwitch = termsOfUseSwitch;
    this.termsOfUseTv = termsOfUseTv;
    this.toolbar = toolbar;
    this.tvEula = tvEula;
    this.tvModifyLater = tvModifyLater;
  }

  /**
   * The subclass stores the fragment, marks every fragment-derived value stale and schedules a
   * rebind.
   */
  public abstract void setFragment(@Nullable EulaFragmentBase fragment);

  @Nullable
  public EulaFragmentBase getFragment() {
    return mFragment;
  }

  @NonNull
  public static FragmentEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is forwarded here, so ViewDataBinding does the attaching itself when it is
    // true.
    return ViewDataBinding.<FragmentEulaBinding>inflateInternal(inflater, R.layout.fragment_eula, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This path always inflates with no parent and leaves the view unattached.
    return ViewDataBinding.<FragmentEulaBinding>inflateInternal(inflater, R.layout.fragment_eula, null, false, component);
  }

  @NonNull
  public static FragmentEulaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEulaBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of the fragment_eula layout for bind to produce a binding of this
    // type, or the cast fails.
    return (FragmentEulaBinding)bind(component, view, R.layout.fragment_eula);
  }
}
