/*
 * Binds the views of the groups screen layout to typed fields, so callers can use them without
 * repeated lookups. A caller either inflates the layout through an inflate overload, which ends in
 * bind, or passes an already inflated view straight to bind. bind finds six child views by
 * resource ID and builds the binding only when each one is present. Otherwise it throws an
 * exception naming the first ID it could not find. getRoot returns the outer LinearLayout for the
 * caller to show.
 */
package com.welberen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welberen.app.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityGroupsBinding implements ViewBinding {
    public final TextView btnAddGroup;
    public final ImageView btnBack;
    public final MaterialButton btnEmptyFile;
    public final MaterialButton btnEmptyManual;
    public final LinearLayout emptyState;
    private final LinearLayout rootView;
    public final RecyclerView rvGroups;

    private ActivityGroupsBinding(LinearLayout rootView, TextView btnAddGroup, ImageView btnBack, MaterialButton btnEmptyFile, MaterialButton btnEmptyManual, LinearLayout emptyState, RecyclerView rvGroups) {
        this.rootView = rootView;
        this.btnAddGroup = btnAddGroup;
        this.btnBack = btnBack;
        this.btnEmptyFile = btnEmptyFile;
        this.btnEmptyManual = btnEmptyManual;
        this.emptyState = emptyState;
        this.rvGroups = rvGroups;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityGroupsBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must place getRoot into a view
        // hierarchy itself.
        return inflate(inflater, null, false);
    }

    public static ActivityGroupsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and the add happens just below instead.
        // parent must be non-null when attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_groups, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityGroupsBinding bind(View rootView) {
        // id always holds the ID being checked, so the message below names the view that failed.
        // For example, if btnEmptyFile is absent, id is R.id.btnEmptyFile and emptyState and
        // rvGroups are never looked up.
        int id = R.id.btnAddGroup;
        TextView btnAddGroup = ViewBindings.findChildViewById(rootView, id);
        if (btnAddGroup != null) {
            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack != null) {
                id = R.id.btnEmptyFile;
                MaterialButton btnEmptyFile = ViewBindings.findChildViewById(rootView, id);
                if (btnEmptyFile != null) {
                    id = R.id.btnEmptyManual;
                    MaterialButton btnEmptyManual = ViewBindings.findChildViewById(rootView, id);
                    if (btnEmptyManual != null) {
                        id = R.id.emptyState;
                        LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
                        if (emptyState != null) {
                            id = R.id.rvGroups;
                            RecyclerView rvGroups = ViewBindings.findChildViewById(rootView, id);
                            if (rvGroups != null) {
                                // The cast requires the layout's root to be a LinearLayout; any
                                // other root type throws ClassCastException here.
                                return new ActivityGroupsBinding((LinearLayout) rootView, btnAddGroup, btnBack, btnEmptyFile, btnEmptyManual, emptyState, rvGroups);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
