/*
 * Binds the views of the login screen layout to typed fields: the login button, the remember
 * checkbox, and the company, password and serial inputs with their wrapping input layouts. The
 * inflate overloads build the view tree and hand it to bind. bind looks up all eight children by
 * ID in a fixed order and constructs the binding only if each one is present. A missing view stops
 * the chain and raises an exception carrying that view's resource name. The root, returned by
 * getRoot, is a ScrollView.
 */
package com.welberen.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welberen.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLoginBinding implements ViewBinding {
    public final MaterialButton btnLogin;
    public final MaterialCheckBox cbRemember;
    /**
     * The et fields hold the entered text. Each matching til field below is its outer
     * TextInputLayout, a separate object from the edit field.
     */
    public final TextInputEditText etCompany;
    public final TextInputEditText etPassword;
    public final TextInputEditText etSerial;
    private final ScrollView rootView;
    public final TextInputLayout tilCompany;
    public final TextInputLayout tilPassword;
    public final TextInputLayout tilSerial;

    private ActivityLoginBinding(ScrollView rootView, MaterialButton btnLogin, MaterialCheckBox cbRemember, TextInputEditText etCompany, TextInputEditText etPassword, TextInputEditText etSerial, TextInputLayout tilCompany, TextInputLayout tilPassword, TextInputLayout tilSerial) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.cbRemember = cbRemember;
        this.etCompany = etCompany;
        this.etPassword = etPassword;
        this.etSerial = etSerial;
        this.tilCompany = tilCompany;
        this.tilPassword = tilPassword;
        this.tilSerial = tilSerial;
    }

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller is responsible for adding
        // getRoot to a window or container.
        return inflate(inflater, null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done manually below rather than by the inflater. A null parent with
        // attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLoginBinding bind(View rootView) {
        // Resource IDs use the layout's snake_case names such as btn_login, while the fields use
        // camelCase. id is reassigned before each lookup so that it always names the view
        // currently being checked.
        int id = R.id.btn_login;
        MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
        if (btnLogin != null) {
            id = R.id.cb_remember;
            MaterialCheckBox cbRemember = ViewBindings.findChildViewById(rootView, id);
            if (cbRemember != null) {
                id = R.id.et_company;
                TextInputEditText etCompany = ViewBindings.findChildViewById(rootView, id);
                if (etCompany != null) {
                    id = R.id.et_password;
                    TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
                    if (etPassword != null) {
                        id = R.id.et_serial;
                        TextInputEditText etSerial = ViewBindings.findChildViewById(rootView, id);
                        if (etSerial != null) {
                            id = R.id.til_company;
                            TextInputLayout tilCompany = ViewBindings.findChildViewById(rootView, id);
                            if (tilCompany != null) {
                                id = R.id.til_password;
                                TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
                                if (tilPassword != null) {
                                    id = R.id.til_serial;
                                    TextInputLayout tilSerial = ViewBindings.findChildViewById(rootView, id);
                                    if (tilSerial != null) {
                                        // Reached only when all eight lookups succeed. The cast
                                        // requires the layout root to be a ScrollView, or it
                                        // throws ClassCastException.
                                        return new ActivityLoginBinding((ScrollView) rootView, btnLogin, cbRemember, etCompany, etPassword, etSerial, tilCompany, tilPassword, tilSerial);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the ID whose lookup returned null. getResourceName turns it into a
        // readable name such as the til_serial entry for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
