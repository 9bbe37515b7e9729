/*
 * Binds the five TextViews of one log-row layout, whose root is a LinearLayout, to typed fields.
 * Both inflate overloads build the view tree from the layout resource, optionally attach it to a
 * parent, and then hand the root to bind. bind looks up each child by id and throws if any is
 * absent. Callers then reach the row through getRoot and the public fields.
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

public final class ItemLogRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLogDay;

  @NonNull
  public final TextView tvLogDur;

  @NonNull
  public final TextView tvLogNumber;

  @NonNull
  public final TextView tvLogStatus;

  @NonNull
  public final TextView tvLogTime;

  private ItemLogRowBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLogDay,
      @NonNull TextView tvLogDur, @NonNull TextView tvLogNumber, @NonNull TextView tvLogStatus,
      @NonNull TextView tvLogTime) {
    this.rootView = rootView;
    this.tvLogDay = tvLogDay;
    this.tvLogDur = tvLogDur;
    this.tvLogNumber = tvLogNumber;
    this.tvLogStatus = tvLogStatus;
    this.tvLogTime = tvLogTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is inflated standalone and never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent; attaching happens through addView next, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_log_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Any null lookup breaks out of this block with id still holding the id that failed, so
    // lookups run in this order and the error names the first missing view; reaching the return
    // skips the throw.
    missingId: {
      id = R.id.tvLogDay;
      TextView tvLogDay = ViewBindings.findChildViewById(rootView, id);
      if (tvLogDay == null) {
        break missingId;
      }

      id = R.id.tvLogDur;
      TextView tvLogDur = ViewBindings.findChildViewById(rootView, id);
      if (tvLogDur == null) {
        break missingId;
      }

      id = R.id.tvLogNumber;
      TextView tvLogNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLogNumber == null) {
        break missingId;
      }

      id = R.id.tvLogStatus;
      TextView tvLogStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLogStatus == null) {
        break missingId;
      }

      id = R.id.tvLogTime;
      TextView tvLogTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLogTime == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other view type throws
      // ClassCastException here.
      return new ItemLogRowBinding((LinearLayout) rootView, tvLogDay, tvLogDur, tvLogNumber,
          tvLogStatus, tvLogTime);
    }
    // Converts the integer id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
