/*
 * Wraps the main activity layout in an object holding its root and three child views with their
 * concrete widget types. inflate builds the view tree from the layout resource, attaches it to the
 * parent only when asked, and passes the root to bind, which finds each child by id and throws if
 * any one is absent.
 */
package be.valvotia.scanbridge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import be.valvotia.scanbridge.R;

import com.google.android.material.textfield.TextInputEditText;

public final class ActivityMainBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextInputEditText pwaUrlEditText;
    public final Button saveButton;
    public final TextView scanResultTextView;

    private ActivityMainBinding(LinearLayout rootView, TextInputEditText pwaUrlEditText, Button saveButton, TextView scanResultTextView) {
        this.rootView = rootView;
        this.pwaUrlEditText = pwaUrlEditText;
        this.saveButton = saveButton;
        this.scanResultTextView = scanResultTextView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent the tree is left detached, so the caller must place the root itself.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand below, so when attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // id is reassigned before each lookup, so after a failed lookup it still holds the missing
        // view's id; if saveButton is absent, the message names saveButton.
        int id = R.id.pwaUrlEditText;
        TextInputEditText pwaUrlEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (pwaUrlEditText != null) {
            id = R.id.saveButton;
            Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (saveButton != null) {
                id = R.id.scanResultTextView;
                TextView scanResultTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (scanResultTextView != null) {
                    // The root must be a LinearLayout or this cast throws.
                    return new ActivityMainBinding((LinearLayout) rootView, pwaUrlEditText, saveButton, scanResultTextView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
