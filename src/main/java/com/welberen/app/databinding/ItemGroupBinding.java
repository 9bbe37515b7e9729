/*
 * Gives typed access to the five required views of the item_group layout, one plain View and four
 * TextViews, under a LinearLayout root. inflate inflates the layout, optionally adds it to a
 * parent, and hands the root to bind. bind looks up each id in order and builds the binding only
 * if all are present; otherwise it throws with the resource name of the first missing id.
 */
package com.welberen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welberen.app.R;

public final class ItemGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so it offers only View methods.
   */
  @NonNull
  public final View groupDot;

  @NonNull
  public final TextView tvGroupBadge;

  @NonNull
  public final TextView tvGroupMeta;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvGroupProgress;

  /**
   * Only bind calls this. Four of the parameters are TextViews, so a swapped argument here or in
   * bind's call would compile and assign the wrong view to a field.
   */
  private ItemGroupBinding(@NonNull LinearLayout rootView, @NonNull View groupDot,
      @NonNull TextView tvGroupBadge, @NonNull TextView tvGroupMeta, @NonNull TextView tvGroupName,
      @NonNull TextView tvGroupProgress) {
    this.rootView = rootView;
    this.groupDot = groupDot;
    this.tvGroupBadge = tvGroupBadge;
    this.tvGroupMeta = tvGroupMeta;
    this.tvGroupName = tvGroupName;
    this.tvGroupProgress = tvGroupProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; attaching is done separately, so the view
    // passed to bind is the item root and not parent.
    View root = inflater.inflate(R.layout.item_group, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks to the throw below, with id left at the id that failed.
    missingId: {
      id = R.id.groupDot;
      View groupDot = ViewBindings.findChildViewById(rootView, id);
      if (groupDot == null) {
        break missingId;
      }

      // Example: if groupDot is found but this lookup returns null, id is R.id.tvGroupBadge at the
      // break, so the message names tvGroupBadge and the last two ids are never checked.
      id = R.id.tvGroupBadge;
      TextView tvGroupBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupBadge == null) {
        break missingId;
      }

      id = R.id.tvGroupMeta;
      TextView tvGroupMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupMeta == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvGroupProgress;
      TextView tvGroupProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupProgress == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a LinearLayout; this is reached only after
      // all five lookups succeed.
      return new ItemGroupBinding((LinearLayout) rootView, groupDot, tvGroupBadge, tvGroupMeta,
          tvGroupName, tvGroupProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
