/*
 * Holds typed references to the views of the activity_main layout, so callers can reach them
 * without doing their own id lookups. A binding comes from inflate, which inflates the layout and
 * may add it to a parent, or from bind on a view that is already inflated. Both paths end in bind,
 * the only caller of the private constructor. bind looks up each required id in a fixed order and
 * either builds the binding from all of them or throws, naming the first id it could not find. The
 * root view must be a CoordinatorLayout, because bind casts it to that type for getRoot.
 */
package com.welberen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welberen.app.R;

/**
 * Instances are immutable: every field is final and set once. No view field is ever null, because
 * bind rejects a missing view before it calls the constructor.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The view that bind was given, kept private and exposed only through getRoot; every other field
   * is a view that bind found through a lookup on it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public view field from here down holds the view that bind found for the id of the same
   * name, typed as bind looked it up, and callers read it directly.
   */
  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final ImageButton btnLogout;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dialIndicator;

  @NonNull
  public final ProgressBar dialProgress;

  @NonNull
  public final LinearLayout numberBar;

  @NonNull
  public final LinearLayout rowFailStop;

  @NonNull
  public final LinearLayout rowForward;

  @NonNull
  public final LinearLayout rowMaxWait;

  @NonNull
  public final LinearLayout rowRingMode;

  @NonNull
  public final LinearLayout rowVoice;

  @NonNull
  public final LinearLayout simListContainer;

  @NonNull
  public final FrameLayout slideFooter;

  @NonNull
  public final TextView slideTextStart;

  @NonNull
  public final ImageView slideThumbStart;

  @NonNull
  public final ImageView slideThumbStop;

  @NonNull
  public final FrameLayout slideTrackStart;

  @NonNull
  public final FrameLayout slideTrackStop;

  @NonNull
  public final ImageView systemBadgeIcon;

  @NonNull
  public final LinearLayout systemBadgeLayout;

  @NonNull
  public final LinearLayout systemBody;

  @NonNull
  public final LinearLayout systemHeader;

  @NonNull
  public final TextView tvAccountId;

  @NonNull
  public final TextView tvAccountTag;

  @NonNull
  public final TextView tvDialDetail;

  @NonNull
  public final TextView tvDialState;

  @NonNull
  public final TextView tvDialTimer;

  @NonNull
  public final TextView tvExpire;

  @NonNull
  public final TextView tvFailStopValue;

  @NonNull
  public final TextView tvForwardValue;

  @NonNull
  public final TextView tvMaxWaitValue;

  @NonNull
  public final TextView tvNumberBarSub;

  @NonNull
  public final TextView tvNumberBarTitle;

  @NonNull
  public final TextView tvRingValue;

  @NonNull
  public final TextView tvStatConnected;

  @NonNull
  public final TextView tvStatDuration;

  @NonNull
  public final TextView tvStatForwarded;

  @NonNull
  public final TextView tvSystemBadge;

  @NonNull
  public final TextView tvVoiceValue;

  /**
   * Private, so every instance comes from bind after all 38 lookups have succeeded. The parameter
   * order must match the argument order in bind's call; many parameters share a type, so a swap
   * would still compile and would silently misassign views.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton btnHelp,
      @NonNull ImageButton btnLogout, @NonNull View dialIndicator,
      @NonNull ProgressBar dialProgress, @NonNull LinearLayout numberBar,
      @NonNull LinearLayout rowFailStop, @NonNull LinearLayout rowForward,
      @NonNull LinearLayout rowMaxWait, @NonNull LinearLayout rowRingMode,
      @NonNull LinearLayout rowVoice, @NonNull LinearLayout simListContainer,
      @NonNull FrameLayout slideFooter, @NonNull TextView slideTextStart,
      @NonNull ImageView slideThumbStart, @NonNull ImageView slideThumbStop,
      @NonNull FrameLayout slideTrackStart, @NonNull FrameLayout slideTrackStop,
      @NonNull ImageView systemBadgeIcon, @NonNull LinearLayout systemBadgeLayout,
      @NonNull LinearLayout systemBody, @NonNull LinearLayout systemHeader,
      @NonNull TextView tvAccountId, @NonNull TextView tvAccountTag,
      @NonNull TextView tvDialDetail, @NonNull TextView tvDialState,
      @NonNull TextView tvDialTimer, @NonNull TextView tvExpire,
      @NonNull TextView tvFailStopValue, @NonNull TextView tvForwardValue,
      @NonNull TextView tvMaxWaitValue, @NonNull TextView tvNumberBarSub,
      @NonNull TextView tvNumberBarTitle, @NonNull TextView tvRingValue,
      @NonNull TextView tvStatConnected, @NonNull TextView tvStatDuration,
      @NonNull TextView tvStatForwarded, @NonNull TextView tvSystemBadge,
      @NonNull TextView tvVoiceValue) {
    // Plain reference copies; no view is created or changed here.
    this.rootView = rootView;
    this.btnHelp = btnHelp;
    this.btnLogout = btnLogout;
    this.dialIndicator = dialIndicator;
    this.dialProgress = dialProgress;
    this.numberBar = numberBar;
    this.rowFailStop = rowFailStop;
    this.rowForward = rowForward;
    this.rowMaxWait = rowMaxWait;
    this.rowRingMode = rowRingMode;
    this.rowVoice = rowVoice;
    this.simListContainer = simListContainer;
    this.slideFooter = slideFooter;
    this.slideTextStart = slideTextStart;
    this.slideThumbStart = slideThumbStart;
    this.slideThumbStop = slideThumbStop;
    this.slideTrackStart = slideTrackStart;
    this.slideTrackStop = slideTrackStop;
    this.systemBadgeIcon = systemBadgeIcon;
    this.systemBadgeLayout = systemBadgeLayout;
    this.systemBody = systemBody;
    this.systemHeader = systemHeader;
    this.tvAccountId = tvAccountId;
    this.tvAccountTag = tvAccountTag;
    this.tvDialDetail = tvDialDetail;
    this.tvDialState = tvDialState;
    this.tvDialTimer = tvDialTimer;
    this.tvExpire = tvExpire;
    this.tvFailStopValue = tvFailStopValue;
    this.tvForwardValue = tvForwardValue;
    this.tvMaxWaitValue = tvMaxWaitValue;
    this.tvNumberBarSub = tvNumberBarSub;
    this.tvNumberBarTitle = tvNumberBarTitle;
    this.tvRingValue = tvRingValue;
    this.tvStatConnected = tvStatConnected;
    this.tvStatDuration = tvStatDuration;
    this.tvStatForwarded = tvStatForwarded;
    this.tvSystemBadge = tvSystemBadge;
    this.tvVoiceValue = tvVoiceValue;
  }

  /**
   * Returns the same rootView instance on each call, which is the view bind received; for inflate,
   * that is the freshly inflated layout root.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the result has no parent, and the caller must attach
   * getRoot() itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it; when it
   * is false, parent may be null and is used only during inflation.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because LayoutInflater.inflate then
    // returns the inflated root instead of parent, and bind needs that root; a non-null parent
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Adding the view after inflation gives the same tree as inflating with attachToRoot true,
      // while keeping the inflated root in hand.
      parent.addView(root);
    }
    // bind runs after any attach, so if a required id is missing, the exception is thrown with
    // root already added to parent.
    return bind(root);
  }

  /**
   * Checks the required ids one at a time in declaration order and stops at the first missing one,
   * so later ids are never looked up; a layout missing several views reports only the earliest in
   * this order.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every null lookup breaks out of this block and skips the return. Falling out of the block is
    // the only way to reach the throw below, and id then holds the id that failed.
    missingId: {
      id = R.id.btnHelp;
      // findChildViewById returns null when no view with this id is found. The result is cast to
      // the type of the local variable, so a view of a different class with this id fails here
      // with ClassCastException, not with the missing-view error.
      ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      ImageButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      // Example: if btnHelp and btnLogout are found but this lookup returns null, id still equals
      // R.id.dialIndicator when the break runs. The exception then names dialIndicator, and
      // dialProgress onward are never searched.
      id = R.id.dialIndicator;
      View dialIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dialIndicator == null) {
        break missingId;
      }

      id = R.id.dialProgress;
      ProgressBar dialProgress = ViewBindings.findChildViewById(rootView, id);
      if (dialProgress == null) {
        break missingId;
      }

      id = R.id.numberBar;
      LinearLayout numberBar = ViewBindings.findChildViewById(rootView, id);
      if (numberBar == null) {
        break missingId;
      }

      id = R.id.rowFailStop;
      LinearLayout rowFailStop = ViewBindings.findChildViewById(rootView, id);
      if (rowFailStop == null) {
        break missingId;
      }

      id = R.id.rowForward;
      LinearLayout rowForward = ViewBindings.findChildViewById(rootView, id);
      if (rowForward == null) {
        break missingId;
      }

      id = R.id.rowMaxWait;
      LinearLayout rowMaxWait = ViewBindings.findChildViewById(rootView, id);
      if (rowMaxWait == null) {
        break missingId;
      }

      id = R.id.rowRingMode;
      LinearLayout rowRingMode = ViewBindings.findChildViewById(rootView, id);
      if (rowRingMode == null) {
        break missingId;
      }

      id = R.id.rowVoice;
      LinearLayout rowVoice = ViewBindings.findChildViewById(rootView, id);
      if (rowVoice == null) {
        break missingId;
      }

      id = R.id.simListContainer;
      LinearLayout simListContainer = ViewBindings.findChildViewById(rootView, id);
      if (simListContainer == null) {
        break missingId;
      }

      id = R.id.slideFooter;
      FrameLayout slideFooter = ViewBindings.findChildViewById(rootView, id);
      if (slideFooter == null) {
        break missingId;
      }

      id = R.id.slideTextStart;
      TextView slideTextStart = ViewBindings.findChildViewById(rootView, id);
      if (slideTextStart == null) {
        break missingId;
      }

      id = R.id.slideThumbStart;
      ImageView slideThumbStart = ViewBindings.findChildViewById(rootView, id);
      if (slideThumbStart == null) {
        break missingId;
      }

      id = R.id.slideThumbStop;
      ImageView slideThumbStop = ViewBindings.findChildViewById(rootView, id);
      if (slideThumbStop == null) {
        break missingId;
      }

      id = R.id.slideTrackStart;
      FrameLayout slideTrackStart = ViewBindings.findChildViewById(rootView, id);
      if (slideTrackStart == null) {
        break missingId;
      }

      id = R.id.slideTrackStop;
      FrameLayout slideTrackStop = ViewBindings.findChildViewById(rootView, id);
      if (slideTrackStop == null) {
        break missingId;
      }

      id = R.id.systemBadgeIcon;
      ImageView systemBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (systemBadgeIcon == null) {
        break missingId;
      }

      id = R.id.systemBadgeLayout;
      LinearLayout systemBadgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (systemBadgeLayout == null) {
        break missingId;
      }

      id = R.id.systemBody;
      LinearLayout systemBody = ViewBindings.findChildViewById(rootView, id);
      if (systemBody == null) {
        break missingId;
      }

      id = R.id.systemHeader;
      LinearLayout systemHeader = ViewBindings.findChildViewById(rootView, id);
      if (systemHeader == null) {
        break missingId;
      }

      id = R.id.tvAccountId;
      TextView tvAccountId = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountId == null) {
        break missingId;
      }

      id = R.id.tvAccountTag;
      TextView tvAccountTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountTag == null) {
        break missingId;
      }

      id = R.id.tvDialDetail;
      TextView tvDialDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDialDetail == null) {
        break missingId;
      }

      id = R.id.tvDialState;
      TextView tvDialState = ViewBindings.findChildViewById(rootView, id);
      if (tvDialState == null) {
        break missingId;
      }

      id = R.id.tvDialTimer;
      TextView tvDialTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDialTimer == null) {
        break missingId;
      }

      id = R.id.tvExpire;
      TextView tvExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvExpire == null) {
        break missingId;
      }

      id = R.id.tvFailStopValue;
      TextView tvFailStopValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFailStopValue == null) {
        break missingId;
      }

      id = R.id.tvForwardValue;
      TextView tvForwardValue = ViewBindings.findChildViewById(rootView, id);
      if (tvForwardValue == null) {
        break missingId;
      }

      id = R.id.tvMaxWaitValue;
      TextView tvMaxWaitValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxWaitValue == null) {
        break missingId;
      }

      id = R.id.tvNumberBarSub;
      TextView tvNumberBarSub = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberBarSub == null) {
        break missingId;
      }

      id = R.id.tvNumberBarTitle;
      TextView tvNumberBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberBarTitle == null) {
        break missingId;
      }

      id = R.id.tvRingValue;
      TextView tvRingValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRingValue == null) {
        break missingId;
      }

      id = R.id.tvStatConnected;
      TextView tvStatConnected = ViewBindings.findChildViewById(rootView, id);
      if (tvStatConnected == null) {
        break missingId;
      }

      id = R.id.tvStatDuration;
      TextView tvStatDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvStatDuration == null) {
        break missingId;
      }

      id = R.id.tvStatForwarded;
      TextView tvStatForwarded = ViewBindings.findChildViewById(rootView, id);
      if (tvStatForwarded == null) {
        break missingId;
      }

      id = R.id.tvSystemBadge;
      TextView tvSystemBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemBadge == null) {
        break missingId;
      }

      id = R.id.tvVoiceValue;
      TextView tvVoiceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a CoordinatorLayout. It runs only
      // after every lookup succeeds, so a root of the wrong type that also lacks a child reports
      // the missing child instead.
      return new ActivityMainBinding((CoordinatorLayout) rootView, btnHelp, btnLogout, dialIndicator,
          dialProgress, numberBar, rowFailStop, rowForward, rowMaxWait, rowRingMode, rowVoice,
          simListContainer, slideFooter, slideTextStart, slideThumbStart, slideThumbStop,
          slideTrackStart, slideTrackStop, systemBadgeIcon, systemBadgeLayout, systemBody,
          systemHeader, tvAccountId, tvAccountTag, tvDialDetail, tvDialState, tvDialTimer, tvExpire,
          tvFailStopValue, tvForwardValue, tvMaxWaitValue, tvNumberBarSub, tvNumberBarTitle,
          tvRingValue, tvStatConnected, tvStatDuration, tvStatForwarded, tvSystemBadge, tvVoiceValue);
    }
    // getResourceName gives the package:type/entry form, so a missing btnHelp yields "Missing
    // required view with ID: com.welberen.app:id/btnHelp".
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so neither bind nor inflate declares a throws clause; the message is
    // the fixed prefix followed by the full resource name of the failed id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
