/*
 * Declares the abstract binding for the item_my_type layout, which holds direct references to six
 * views of that row and one MyItem variable, while a subclass pushes the item's values into those
 * views. Callers get an instance through inflate, which inflates the layout and builds the binding
 * together, or through bind, which wraps a view already inflated from that layout. Both routes go
 * through the data binding library, which picks the concrete class. Data is supplied with setItem,
 * and getItem returns the stored item.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

public abstract class ItemMyTypeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMyItem;

  @NonNull
  public final ImageView ivMyItem2;

  @NonNull
  public final LinearLayout llMyItem;

  @NonNull
  public final LinearLayout llMyItem2;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView tvMyItem;

  @Bindable
  protected MyItem mItem;

  /**
   * The subclass resolves the views from the inflated hierarchy before calling this, and
   * _localFieldCount tells the base class how many observable objects this binding may track.
   */
  protected ItemMyTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivMyItem, ImageView ivMyItem2, LinearLayout llMyItem, LinearLayout llMyItem2,
      TextView tvCacheSize, TextView tvMyItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMyItem = ivMyItem;
    this.ivMyItem2 = ivMyItem2;
    this.llMyItem = llMyItem;
    this.llMyItem2 = llMyItem2;
    this.tvCacheSize = tvCacheSize;
    this.tvMyItem = tvMyItem;
  }

  public abstract void setItem(@Nullable MyItem item);

  @Nullable
  public MyItem getItem() {
    return mItem;
  }

  @NonNull
  public static ItemMyTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the library's default component, so this behaves like the deprecated overload called
    // with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMyTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_my_type, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMyTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMyTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row is inflated detached, so layout params written on its root in XML
    // are not applied until it is added to a parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_my_type, null, false, component);
  }

  public static ItemMyTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMyTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding the library registers for item_my_type is an ItemMyTypeBinding.
    return (ItemMyTypeBinding)bind(component, view, R.layout.item_my_type);
  }
}
