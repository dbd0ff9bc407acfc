/*
 * Holds typed references to the views of the settings layout, whose root is a ScrollView: two
 * buttons, two text views, a radio group, three radio buttons, two sliders and five switches.
 * Callers either inflate the layout with one of the inflate methods or pass an already inflated
 * view to bind. Both routes end in bind, which looks up every child by id and only then calls the
 * private constructor. If any id is missing, bind throws instead of returning a partial binding,
 * so every public field is non-null once an instance exists.
 */
package com.telsano.zmap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.telsano.zmap.R;

/**
 * Each instance is tied to one inflated view tree, and its fields are assigned once in the
 * constructor and never change.
 */
public final class DialogSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnClearCache;

  @NonNull
  public final Button btnSettingsClose;

  @NonNull
  public final TextView lblMinfast;

  @NonNull
  public final TextView lblRadius;

  @NonNull
  public final RadioButton rbThemeDark;

  @NonNull
  public final RadioButton rbThemeLight;

  @NonNull
  public final RadioButton rbThemeSystem;

  @NonNull
  public final RadioGroup rgTheme;

  @NonNull
  public final Slider sliderMinfast;

  @NonNull
  public final Slider sliderRadius;

  @NonNull
  public final SwitchMaterial swAutoload;

  @NonNull
  public final SwitchMaterial swCompat;

  @NonNull
  public final SwitchMaterial swDark;

  @NonNull
  public final SwitchMaterial swHidePrivate;

  @NonNull
  public final SwitchMaterial swWs;

  /**
   * Private so that instances come only from bind, after every argument has been checked for null.
   */
  private DialogSettingsBinding(@NonNull ScrollView rootView, @NonNull Button btnClearCache,
      @NonNull Button btnSettingsClose, @NonNull TextView lblMinfast, @NonNull TextView lblRadius,
      @NonNull RadioButton rbThemeDark, @NonNull RadioButton rbThemeLight,
      @NonNull RadioButton rbThemeSystem, @NonNull RadioGroup rgTheme,
      @NonNull Slider sliderMinfast, @NonNull Slider sliderRadius, @NonNull SwitchMaterial swAutoload,
      @NonNull SwitchMaterial swCompat, @NonNull SwitchMaterial swDark,
      @NonNull SwitchMaterial swHidePrivate, @NonNull SwitchMaterial swWs) {
    this.rootView = rootView;
    this.btnClearCache = btnClearCache;
    this.btnSettingsClose = btnSettingsClose;
    this.lblMinfast = lblMinfast;
    this.lblRadius = lblRadius;
    this.rbThemeDark = rbThemeDark;
    this.rbThemeLight = rbThemeLight;
    this.rbThemeSystem = rbThemeSystem;
    this.rgTheme = rgTheme;
    this.sliderMinfast = sliderMinfast;
    this.sliderRadius = sliderRadius;
    this.swAutoload = swAutoload;
    this.swCompat = swCompat;
    this.swDark = swDark;
    this.swHidePrivate = swHidePrivate;
    this.swWs = swWs;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params suited
    // to that parent, while attaching is left to the check below; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every route ends in bind, so a layout missing a child fails the same way here as when the
    // view is inflated elsewhere.
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the
    // block with its id, which is then reported.
    int id;
    // Lookups run in field order, so when several children are missing, the one checked first is
    // reported: with both lbl_minfast and slider_radius absent, id still holds R.id.lbl_minfast at
    // the break.
    missingId: {
      id = R.id.btn_clear_cache;
      // findChildViewById searches only the descendants of rootView and returns null if rootView
      // is not a ViewGroup, so every check below would then fail at the first id.
      Button btnClearCache = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCache == null) {
        break missingId;
      }

      id = R.id.btn_settings_close;
      Button btnSettingsClose = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsClose == null) {
        break missingId;
      }

      id = R.id.lbl_minfast;
      TextView lblMinfast = ViewBindings.findChildViewById(rootView, id);
      if (lblMinfast == null) {
        break missingId;
      }

      id = R.id.lbl_radius;
      TextView lblRadius = ViewBindings.findChildViewById(rootView, id);
      if (lblRadius == null) {
        break missingId;
      }

      id = R.id.rb_theme_dark;
      RadioButton rbThemeDark = ViewBindings.findChildViewById(rootView, id);
      if (rbThemeDark == null) {
        break missingId;
      }

      id = R.id.rb_theme_light;
      RadioButton rbThemeLight = ViewBindings.findChildViewById(rootView, id);
      if (rbThemeLight == null) {
        break missingId;
      }

      id = R.id.rb_theme_system;
      RadioButton rbThemeSystem = ViewBindings.findChildViewById(rootView, id);
      if (rbThemeSystem == null) {
        break missingId;
      }

      id = R.id.rg_theme;
      // The group is looked up by its own id like any other child; the three radio buttons were
      // resolved separately above.
      RadioGroup rgTheme = ViewBindings.findChildViewById(rootView, id);
      if (rgTheme == null) {
        break missingId;
      }

      id = R.id.slider_minfast;
      Slider sliderMinfast = ViewBindings.findChildViewById(rootView, id);
      if (sliderMinfast == null) {
        break missingId;
      }

      id = R.id.slider_radius;
      Slider sliderRadius = ViewBindings.findChildViewById(rootView, id);
      if (sliderRadius == null) {
        break missingId;
      }

      id = R.id.sw_autoload;
      SwitchMaterial swAutoload = ViewBindings.findChildViewById(rootView, id);
      if (swAutoload == null) {
        break missingId;
      }

      id = R.id.sw_compat;
      SwitchMaterial swCompat = ViewBindings.findChildViewById(rootView, id);
      if (swCompat == null) {
        break missingId;
      }

      id = R.id.sw_dark;
      SwitchMaterial swDark = ViewBindings.findChildViewById(rootView, id);
      if (swDark == null) {
        break missingId;
      }

      id = R.id.sw_hide_private;
      SwitchMaterial swHidePrivate = ViewBindings.findChildViewById(rootView, id);
      if (swHidePrivate == null) {
        break missingId;
      }

      id = R.id.sw_ws;
      SwitchMaterial swWs = ViewBindings.findChildViewById(rootView, id);
      if (swWs == null) {
        break missingId;
      }

      // This is reached only when all lookups succeeded; a root of any other type fails this cast
      // with ClassCastException.
      return new DialogSettingsBinding((ScrollView) rootView, btnClearCache, btnSettingsClose,
          lblMinfast, lblRadius, rbThemeDark, rbThemeLight, rbThemeSystem, rgTheme, sliderMinfast,
          sliderRadius, swAutoload, swCompat, swDark, swHidePrivate, swWs);
    }
    // Resource names take the package:type/entry form, e.g. "com.telsano.zmap:id/sw_ws".
    String missingId = rootView.getResources().getResourceName(id);
    // This is reached only by a break, so the message always names one of the fifteen ids checked
    // above, which keeps the @NonNull return contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
