/*
 * Holds typed references to every view of the activity_main layout so callers use fields instead
 * of repeated lookups. Either inflate overload inflates R.layout.activity_main and hands the root
 * to bind. bind resolves each required child by its R.id constant, casts it to its expected widget
 * class and passes all of them to the private constructor. The object is immutable once built:
 * every reference is final and set once, and getRoot returns the FrameLayout at the top of the
 * layout. A binding exists only if all twenty-seven child views were found.
 */
package com.telsano.zmap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telsano.zmap.R;

import org.osmdroid.views.MapView;

/**
 * Implements ViewBinding so code that works with any binding can still ask for the root; instances
 * come only from inflate or bind because the constructor is private.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * The layout's top-level view; bind casts the view it receives to FrameLayout, so a layout
     * with another root type fails with ClassCastException.
     */
    private final FrameLayout rootView;
    /**
     * The four floating action buttons, each resolved in bind from its fab_* ID.
     */
    public final FloatingActionButton fabCar;
    public final FloatingActionButton fabLocation;
    public final FloatingActionButton fabNavigate;
    public final FloatingActionButton fabSettings;
    /**
     * Map widget from the osmdroid library; fields follow the alphabetical order of their IDs,
     * which is also the order bind checks them in.
     */
    public final MapView map;
    /**
     * Views resolved from the nav_* IDs: navPanel is a MaterialCardView, navProgress a
     * ProgressBar, navStop a Button and the rest TextViews.
     */
    public final TextView navEta;
    public final TextView navKmh;
    public final TextView navManeuver;
    public final TextView navNextDist;
    public final MaterialCardView navPanel;
    public final ProgressBar navProgress;
    public final TextView navSpeed;
    public final TextView navSpeedlimit;
    public final Button navStop;
    public final TextView offlineBanner;
    /**
     * A second ProgressBar, resolved from R.id.progress and separate from navProgress.
     */
    public final ProgressBar progress;
    /**
     * Views resolved from the route_* IDs: one card, two buttons and one text view.
     */
    public final MaterialCardView routeCard;
    public final Button routeClose;
    public final TextView routeInfo;
    public final Button routeStart;
    /**
     * Views resolved from the search_* IDs; searchInput is an EditText and searchResults a
     * RecyclerView, so a caller still has to attach an adapter and layout manager to it.
     */
    public final MaterialCardView searchCard;
    public final ImageView searchClear;
    public final EditText searchInput;
    public final RecyclerView searchResults;
    public final LinearLayout splash;
    /**
     * A FrameLayout nested inside the layout, distinct from the FrameLayout root held in rootView.
     */
    public final FrameLayout toastContainer;
    public final TextView tvStatus;

    /**
     * Only stores the references and checks nothing itself; bind is what guarantees that every
     * argument is non-null.
     */
    private ActivityMainBinding(FrameLayout rootView, FloatingActionButton fabCar, FloatingActionButton fabLocation, FloatingActionButton fabNavigate, FloatingActionButton fabSettings, MapView map, TextView navEta, TextView navKmh, TextView navManeuver, TextView navNextDist, MaterialCardView navPanel, ProgressBar navProgress, TextView navSpeed, TextView navSpeedlimit, Button navStop, TextView offlineBanner, ProgressBar progress, MaterialCardView routeCard, Button routeClose, TextView routeInfo, Button routeStart, MaterialCardView searchCard, ImageView searchClear, EditText searchInput, RecyclerView searchResults, LinearLayout splash, FrameLayout toastContainer, TextView tvStatus) {
        this.rootView = rootView;
        this.fabCar = fabCar;
        this.fabLocation = fabLocation;
        this.fabNavigate = fabNavigate;
        this.fabSettings = fabSettings;
        this.map = map;
        this.navEta = navEta;
        this.navKmh = navKmh;
        this.navManeuver = navManeuver;
        this.navNextDist = navNextDist;
        this.navPanel = navPanel;
        this.navProgress = navProgress;
        this.navSpeed = navSpeed;
        this.navSpeedlimit = navSpeedlimit;
        this.navStop = navStop;
        this.offlineBanner = offlineBanner;
        this.progress = progress;
        this.routeCard = routeCard;
        this.routeClose = routeClose;
        this.routeInfo = routeInfo;
        this.routeStart = routeStart;
        this.searchCard = searchCard;
        this.searchClear = searchClear;
        this.searchInput = searchInput;
        this.searchResults = searchResults;
        this.splash = splash;
        this.toastContainer = toastContainer;
        this.tvStatus = tvStatus;
    }

    /**
     * Narrows the ViewBinding return type from View to FrameLayout, so callers can use FrameLayout
     * methods on the root without a cast.
     */
    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Same as inflate(inflater, null, false): with no parent, the root's XML layout parameters are
     * not resolved against any container and the view is left detached.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always calls the inflater with attachToRoot false and attaches by hand afterwards, so the
     * inflater returns the layout's own root rather than the parent and bind gets the right view.
     * When attachToParent is false a non-null parent only supplies layout parameters.
     * Precondition: parent must be non-null whenever attachToParent is true, because addView is
     * called on it directly.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so if a view is missing the exception is thrown while the
        // inflated root is already a child of parent.
        return bind(root);
    }

    /**
     * Resolves the required views in fixed alphabetical ID order and returns a binding only when
     * all are found. The local id is reassigned just before each lookup, so a null result drops
     * through the nested ifs to the throw with id still naming the view that was missing. Example:
     * if fab_car and fab_location exist but fab_navigate does not, the third check fails with id
     * equal to R.id.fab_navigate, and the message names that resource. A view with the right ID
     * but a different class fails at its cast with ClassCastException instead.
     */
    public static ActivityMainBinding bind(View rootView) {
        int id = R.id.fab_car;
        FloatingActionButton fabCar = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (fabCar != null) {
            id = R.id.fab_location;
            FloatingActionButton fabLocation = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (fabLocation != null) {
                id = R.id.fab_navigate;
                FloatingActionButton fabNavigate = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
                if (fabNavigate != null) {
                    id = R.id.fab_settings;
                    FloatingActionButton fabSettings = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
                    if (fabSettings != null) {
                        id = R.id.map;
                        MapView map = (MapView) ViewBindings.findChildViewById(rootView, id);
                        if (map != null) {
                            id = R.id.nav_eta;
                            TextView navEta = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (navEta != null) {
                                id = R.id.nav_kmh;
                                TextView navKmh = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (navKmh != null) {
                                    id = R.id.nav_maneuver;
                                    TextView navManeuver = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (navManeuver != null) {
                                        id = R.id.nav_next_dist;
                                        TextView navNextDist = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (navNextDist != null) {
                                            id = R.id.nav_panel;
                                            MaterialCardView navPanel = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                                            if (navPanel != null) {
                                                id = R.id.nav_progress;
                                                ProgressBar navProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                if (navProgress != null) {
                                                    id = R.id.nav_speed;
                                                    TextView navSpeed = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (navSpeed != null) {
                                                        id = R.id.nav_speedlimit;
                                                        TextView navSpeedlimit = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (navSpeedlimit != null) {
                                                            id = R.id.nav_stop;
                                                            Button navStop = (Button) ViewBindings.findChildViewById(rootView, id);
                                                            if (navStop != null) {
                                                                id = R.id.offline_banner;
                                                                TextView offlineBanner = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (offlineBanner != null) {
                                                                    id = R.id.progress;
                                                                    ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                    if (progress != null) {
                                                                        id = R.id.route_card;
                                                                        MaterialCardView routeCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (routeCard != null) {
                                                                            id = R.id.route_close;
                                                                            Button routeClose = (Button) ViewBindings.findChildViewById(rootView, id);
                                                                            if (routeClose != null) {
                                                                                id = R.id.route_info;
                                                                                TextView routeInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (routeInfo != null) {
                                                                                    id = R.id.route_start;
                                                                                    Button routeStart = (Button) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (routeStart != null) {
                                                                                        id = R.id.search_card;
                                                                                        MaterialCardView searchCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (searchCard != null) {
                                                                                            id = R.id.search_clear;
                                                                                            ImageView searchClear = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (searchClear != null) {
                                                                                                id = R.id.search_input;
                                                                                                EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (searchInput != null) {
                                                                                                    id = R.id.search_results;
                                                                                                    RecyclerView searchResults = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (searchResults != null) {
                                                                                                        id = R.id.splash;
                                                                                                        LinearLayout splash = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (splash != null) {
                                                                                                            id = R.id.toast_container;
                                                                                                            FrameLayout toastContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (toastContainer != null) {
                                                                                                                id = R.id.tv_status;
                                                                                                                TextView tvStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (tvStatus != null) {
                                                                                                                    // Reached only when all twenty-seven lookups
                                                                                                                    // succeeded; rootView itself is cast only here, so a
                                                                                                                    // wrong root type is reported after every child was
                                                                                                                    // found.
                                                                                                                    return new ActivityMainBinding((FrameLayout) rootView, fabCar, fabLocation, fabNavigate, fabSettings, map, navEta, navKmh, navManeuver, navNextDist, navPanel, navProgress, navSpeed, navSpeedlimit, navStop, offlineBanner, progress, routeCard, routeClose, routeInfo, routeStart, searchCard, searchClear, searchInput, searchResults, splash, toastContainer, tvStatus);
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
        }
        // Reached on the first missing view only, so later missing views go unreported.
        // getResourceName gives the name in package:type/entry form, which is more readable than
        // the raw integer ID.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
