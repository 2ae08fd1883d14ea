/*
 * Declares the abstract binding for the item_setting layout, which keeps nine view references and
 * one MyItem variable that a subclass renders into them. inflate creates the views from the layout
 * and the binding together, either attached to a parent or detached, while bind wraps a view
 * already inflated from item_setting. Every path goes through the data binding library with the
 * default component or a supplied one. Data arrives through setItem and is read back with getItem.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

public abstract class ItemSettingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final SwitchCompat swSetting;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvReso;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected MyItem mItem;

  /**
   * The subclass resolves each view from the inflated hierarchy before calling this, and the final
   * fields are never reassigned afterwards.
   */
  protected ItemSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout itemLayout, ImageView iv, ImageView ivArrow, ImageView ivFilter,
      ImageView ivSelect, SwitchCompat swSetting, TextView tvFilter, TextView tvReso,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemLayout = itemLayout;
    this.iv = iv;
    this.ivArrow = ivArrow;
    this.ivFilter = ivFilter;
    this.ivSelect = ivSelect;
    this.swSetting = swSetting;
    this.tvFilter = tvFilter;
    this.tvReso = tvReso;
    this.tvTitle = tvTitle;
  }

  public abstract void setItem(@Nullable MyItem item);

  @Nullable
  public MyItem getItem() {
    return mItem;
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated row is added to root at once, while false uses root only
    // to build layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so XML layout params on the row's root are not applied
    // until it is added somewhere.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_setting, null, false, component);
  }

  public static ItemSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemSettingBinding)bind(component, view, R.layout.item_setting);
  }
}
