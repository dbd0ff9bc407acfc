/*
 * Wraps a toast layout whose root is a MaterialCardView holding one text view. bind exposes the
 * root twice, as rootView for getRoot and as toastCard, and looks up only the text child. A
 * missing text view makes bind throw rather than return a binding.
 */
package com.telsano.zmap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.telsano.zmap.R;

public final class ToastItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView toastCard;

  @NonNull
  public final TextView toastText;

  private ToastItemBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView toastCard,
      @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastCard = toastCard;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching waits for attachToParent, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.toast_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastItemBinding bind(@NonNull View rootView) {
    // The root card itself is the toast card; only the text child has to be looked up.
    MaterialCardView toastCard = (MaterialCardView) rootView;

    // The cast above runs before any lookup, so a root of another type fails with
    // ClassCastException even when toast_text is present.
    int id;
    missingId: {
      id = R.id.toast_text;
      TextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      // toastCard and rootView are the same object, so getRoot and toastCard return one view.
      return new ToastItemBinding((MaterialCardView) rootView, toastCard, toastText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // toast_text is the only lookup, so this message always names that id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
