/*
 * Declares the data-binding contract for the toolbar_overwriteable layout. It holds five views for
 * the left and right icons and texts and the title. It also holds bindable fields for the icons,
 * texts, title centering, right text color, side visibility and two click callbacks. Setters are
 * abstract, so how a value reaches the views is left to a concrete subclass, while each getter
 * returns its protected field as it stands. The static inflate and bind methods create instances
 * through ViewDataBinding with the default or a given binding component.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class ToolbarOverwriteableBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final RangerTextView tvLeft;

  @NonNull
  public final RangerTextView tvRight;

  @NonNull
  public final RangerTextView tvTitle;

  @Bindable
  protected Integer mLeftIcon;

  @Bindable
  protected String mLeftText;

  @Bindable
  protected String mTitle;

  @Bindable
  protected Boolean mCenterTitle;

  @Bindable
  protected Integer mRightIcon;

  @Bindable
  protected String mRightText;

  @Bindable
  protected Integer mRightTextColor;

  @Bindable
  protected Boolean mLeftSideIsVisible;

  @Bindable
  protected Boolean mRightSideIsVisible;

  /**
   * Kotlin function values that take no arguments and return Unit.
   */
  @Bindable
  protected Function0<Unit> mLeftClickCallback;

  @Bindable
  protected Function0<Unit> mRightClickCallback;

  /**
   * Takes the views already found for the layout and passes the binding component, root and count
   * of locally observed fields on to ViewDataBinding.
   */
  protected ToolbarOverwriteableBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLeft, ImageView ivRight, RangerTextView tvLeft, RangerTextView tvRight,
      RangerTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  /**
   * Abstract, so what a new value does depends on the implementing class; getLeftIcon only returns
   * mLeftIcon.
   */
  public abstract void setLeftIcon(@Nullable Integer leftIcon);

  @Nullable
  public Integer getLeftIcon() {
    return mLeftIcon;
  }

  public abstract void setLeftText(@Nullable String leftText);

  @Nullable
  public String getLeftText() {
    return mLeftText;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setCenterTitle(@Nullable Boolean centerTitle);

  @Nullable
  public Boolean getCenterTitle() {
    return mCenterTitle;
  }

  public abstract void setRightIcon(@Nullable Integer rightIcon);

  @Nullable
  public Integer getRightIcon() {
    return mRightIcon;
  }

  public abstract void setRightText(@Nullable String rightText);

  @Nullable
  public String getRightText() {
    return mRightText;
  }

  public abstract void setRightTextColor(@Nullable Integer rightTextColor);

  @Nullable
  public Integer getRightTextColor() {
    return mRightTextColor;
  }

  public abstract void setLeftSideIsVisible(@Nullable Boolean leftSideIsVisible);

  @Nullable
  public Boolean getLeftSideIsVisible() {
    return mLeftSideIsVisible;
  }

  public abstract void setRightSideIsVisible(@Nullable Boolean rightSideIsVisible);

  @Nullable
  public Boolean getRightSideIsVisible() {
    return mRightSideIsVisible;
  }

  public abstract void setLeftClickCallback(@Nullable Function0<Unit> leftClickCallback);

  @Nullable
  public Function0<Unit> getLeftClickCallback() {
    return mLeftClickCallback;
  }

  public abstract void setRightClickCallback(@Nullable Function0<Unit> rightClickCallback);

  @Nullable
  public Function0<Unit> getRightClickCallback() {
    return mRightClickCallback;
  }

  @NonNull
  public static ToolbarOverwriteableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarOverwriteableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates toolbar_overwriteable under root and returns the binding for it;
    // the type argument fixes the return type.
    return ViewDataBinding.<ToolbarOverwriteableBinding>inflateInternal(inflater, R.layout.toolbar_overwriteable, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarOverwriteableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarOverwriteableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ToolbarOverwriteableBinding>inflateInternal(inflater, R.layout.toolbar_overwriteable, null, false, component);
  }

  public static ToolbarOverwriteableBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarOverwriteableBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited static bind maps the view to a binding for the given layout id, and the cast
    // expects the view to come from toolbar_overwriteable.
    return (ToolbarOverwriteableBinding)bind(component, view, R.layout.toolbar_overwriteable);
  }
}
