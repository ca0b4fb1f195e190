/*
 * Holds typed references to the views of the popup_cus layout, so callers can reach them without
 * looking them up by id. The static inflate methods inflate that layout, and bind(View) wraps a
 * view that is already inflated. Each variant without a component argument forwards to its
 * deprecated overload with DataBindingUtil's default component. The concrete subclass supplies the
 * view references through the protected constructor.
 */
package com.welretro.likebyhashtags.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welretro.likebyhashtags.R;

public abstract class PopupCusBinding extends ViewDataBinding {
  @NonNull
  public final TextView btncountinue;

  @NonNull
  public final TextView btndec;

  @NonNull
  public final TextView btndisable;

  /**
   * The text input with layout id lt_order_input; the other five views are TextViews.
   */
  @NonNull
  public final EditText ltOrderInput;

  @NonNull
  public final TextView popText;

  @NonNull
  public final TextView popTextIntro;

  /**
   * The three leading arguments go straight to ViewDataBinding; the implementation passes 0 local
   * fields, since the layout observes none.
   */
  protected PopupCusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btncountinue, TextView btndec, TextView btndisable, EditText ltOrderInput,
      TextView popText, TextView popTextIntro) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btncountinue = btncountinue;
    this.btndec = btndec;
    this.btndisable = btndisable;
    this.ltOrderInput = ltOrderInput;
    this.popText = popText;
    this.popTextIntro = popTextIntro;
  }

  @NonNull
  public static PopupCusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PopupCusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<PopupCusBinding>inflateInternal(inflater, R.layout.popup_cus, parent, attachToParent, component);
  }

  @NonNull
  public static PopupCusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PopupCusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root is not attached and gets no layout parameters from a
    // parent.
    return ViewDataBinding.<PopupCusBinding>inflateInternal(inflater, R.layout.popup_cus, null, false, component);
  }

  @NonNull
  public static PopupCusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PopupCusBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to create for the given view.
    return (PopupCusBinding)bind(component, view, R.layout.popup_cus);
  }
}
