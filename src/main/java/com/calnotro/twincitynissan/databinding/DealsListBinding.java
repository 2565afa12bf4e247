/*
 * Abstract data-binding class for the deals_list layout. It holds the list view and the root
 * linear layout, and it provides the static ways to get an instance. The inflate overloads without
 * a component pass DataBindingUtil's default component on to the deprecated overloads, which
 * inflate R.layout.deals_list through ViewDataBinding.inflateInternal. bind instead wraps a view
 * that was already inflated from that layout.
 */
package com.calnotro.twincitynissan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.R;

public abstract class DealsListBinding extends ViewDataBinding {
  public final RecyclerView dealList;

  public final LinearLayout parentView;

  /**
   * The subclass finds both views in the layout and passes them in, and the local field count goes
   * straight to ViewDataBinding.
   */
  protected DealsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView dealList, LinearLayout parentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dealList = dealList;
    this.parentView = parentView;
  }

  public static DealsListBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static DealsListBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<DealsListBinding>inflateInternal(inflater, R.layout.deals_list, root, attachToRoot, component);
  }

  public static DealsListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static DealsListBinding inflate(LayoutInflater inflater, Object component) {
    // No parent is given and nothing is attached, so the caller must add the returned root view to
    // a container itself.
    return ViewDataBinding.<DealsListBinding>inflateInternal(inflater, R.layout.deals_list, null, false, component);
  }

  public static DealsListBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static DealsListBinding bind(View view, Object component) {
    // The layout id lets the binding library pick the binding class for this view, and the cast
    // then assumes the view came from deals_list.
    return (DealsListBinding)bind(component, view, R.layout.deals_list);
  }
}
