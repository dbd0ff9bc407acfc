/*
 * Gives typed access to the bottom_sheet_station layout, a ScrollView root with twelve TextViews
 * and one Button below it. inflate builds the layout and passes its root to bind. bind looks up
 * each sheet_* ID in alphabetical order, casts the view and builds the immutable binding only if
 * all thirteen are present. Otherwise it throws NullPointerException naming the first missing ID.
 */
package com.telsano.zmap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telsano.zmap.R;

public final class BottomSheetStationBinding implements ViewBinding {
    /**
     * bind casts the view it receives to ScrollView, and does so only after all thirteen children
     * are found, so a layout with another root type fails late with ClassCastException.
     */
    private final ScrollView rootView;
    public final TextView sheetAccess;
    public final TextView sheetAddress;
    public final TextView sheetCapacityBadge;
    public final TextView sheetCompat;
    public final TextView sheetConnectors;
    public final TextView sheetFeeBadge;
    public final TextView sheetHours;
    public final TextView sheetName;
    /**
     * The only Button in this layout; every other sheet_* field is a TextView.
     */
    public final Button sheetNavigate;
    public final TextView sheetOperator;
    public final TextView sheetPhone;
    public final TextView sheetPowerBadge;
    public final TextView sheetWebsite;

    /**
     * Stores the references without checking them; bind has already ensured that none is null.
     */
    private BottomSheetStationBinding(ScrollView rootView, TextView sheetAccess, TextView sheetAddress, TextView sheetCapacityBadge, TextView sheetCompat, TextView sheetConnectors, TextView sheetFeeBadge, TextView sheetHours, TextView sheetName, Button sheetNavigate, TextView sheetOperator, TextView sheetPhone, TextView sheetPowerBadge, TextView sheetWebsite) {
        this.rootView = rootView;
        this.sheetAccess = sheetAccess;
        this.sheetAddress = sheetAddress;
        this.sheetCapacityBadge = sheetCapacityBadge;
        this.sheetCompat = sheetCompat;
        this.sheetConnectors = sheetConnectors;
        this.sheetFeeBadge = sheetFeeBadge;
        this.sheetHours = sheetHours;
        this.sheetName = sheetName;
        this.sheetNavigate = sheetNavigate;
        this.sheetOperator = sheetOperator;
        this.sheetPhone = sheetPhone;
        this.sheetPowerBadge = sheetPowerBadge;
        this.sheetWebsite = sheetWebsite;
    }

    /**
     * Narrows the ViewBinding return type to ScrollView so callers can scroll the sheet without a
     * cast.
     */
    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Same as inflate(inflater, null, false): the root is detached and its XML layout parameters
     * are not resolved against any parent.
     */
    public static BottomSheetStationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and attaches by hand, so bind always receives the layout's own ScrollView
     * root rather than parent. parent must be non-null when attachToParent is true. If bind then
     * throws, the root stays added to parent.
     */
    public static BottomSheetStationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_station, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is reassigned before each lookup, so when one returns null the nested ifs fall through to
     * the throw with id naming the absent view. Example: with every view present except
     * sheet_hours, the first six lookups succeed, the seventh returns null and the message names
     * sheet_hours. A view of the wrong class fails at its cast instead.
     */
    public static BottomSheetStationBinding bind(View rootView) {
        int id = R.id.sheet_access;
        TextView sheetAccess = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (sheetAccess != null) {
            id = R.id.sheet_address;
            TextView sheetAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sheetAddress != null) {
                id = R.id.sheet_capacity_badge;
                TextView sheetCapacityBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (sheetCapacityBadge != null) {
                    id = R.id.sheet_compat;
                    TextView sheetCompat = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (sheetCompat != null) {
                        id = R.id.sheet_connectors;
                        TextView sheetConnectors = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (sheetConnectors != null) {
                            id = R.id.sheet_fee_badge;
                            TextView sheetFeeBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (sheetFeeBadge != null) {
                                id = R.id.sheet_hours;
                                TextView sheetHours = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (sheetHours != null) {
                                    id = R.id.sheet_name;
                                    TextView sheetName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (sheetName != null) {
                                        id = R.id.sheet_navigate;
                                        Button sheetNavigate = (Button) ViewBindings.findChildViewById(rootView, id);
                                        if (sheetNavigate != null) {
                                            id = R.id.sheet_operator;
                                            TextView sheetOperator = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (sheetOperator != null) {
                                                id = R.id.sheet_phone;
                                                TextView sheetPhone = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (sheetPhone != null) {
                                                    id = R.id.sheet_power_badge;
                                                    TextView sheetPowerBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (sheetPowerBadge != null) {
                                                        id = R.id.sheet_website;
                                                        TextView sheetWebsite = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (sheetWebsite != null) {
                                                            // Reached only when every one of the thirteen
                                                            // lookups returned a view.
                                                            return new BottomSheetStationBinding((ScrollView) rootView, sheetAccess, sheetAddress, sheetCapacityBadge, sheetCompat, sheetConnectors, sheetFeeBadge, sheetHours, sheetName, sheetNavigate, sheetOperator, sheetPhone, sheetPowerBadge, sheetWebsite);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the first missing ID in alphabetical order is reported, in the package:type/entry
        // form returned by getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
