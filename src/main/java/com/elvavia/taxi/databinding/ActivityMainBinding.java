/*
 * Ties the views of the activity_main layout to typed fields, so the activity can use them without
 * its own id lookups. Either inflate creates the view tree and hands its root to bind, or a caller
 * passes an existing tree to bind directly. bind looks up each id below the root in the order the
 * fields are declared, and only when every lookup succeeds does it call the private constructor,
 * so a returned binding has every public field set. The first id not found stops the search and is
 * reported by its resource name in a NullPointerException.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.BecomeDriverView;
import com.elvavia.taxi.ui.customview.FallingTilesView;
import com.elvavia.taxi.ui.customview.OverdraftView;
import com.elvavia.taxi.ui.customview.SupportView;

/**
 * Binding for activity_main: the drawer with its menu rows and the overlays shown over the
 * order screen. The root DrawerLayout also serves as drawerLayout.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object as drawerLayout, because bind
   * passes the one cast root view for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BecomeDriverView becomeDriverView;

  /**
   * Holds the order fragment. The activity finds it by R.id.container_main.
   */
  @NonNull
  public final FrameLayout containerMain;

  /**
   * Not looked up by id: bind assigns the cast root itself, so this field and getRoot return the
   * same DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FallingTilesView fallingTilesView;

  /**
   * The row layouts and text views are only references; bind attaches no click handlers or text,
   * so each row does nothing until the activity sets it up.
   */
  @NonNull
  public final LinearLayout llAboutApp;

  @NonNull
  public final LinearLayout llBecomeDriver;

  @NonNull
  public final LinearLayout llCity;

  @NonNull
  public final LinearLayout llHistory;

  @NonNull
  public final LinearLayout llMyAddresses;

  @NonNull
  public final LinearLayout llNews;

  @NonNull
  public final LinearLayout llPaymentMethods;

  @NonNull
  public final LinearLayout llProfile;

  @NonNull
  public final LinearLayout llPromotionCodes;

  @NonNull
  public final LinearLayout llSupport;

  @NonNull
  public final NestedScrollView nsvDrawer;

  @NonNull
  public final OverdraftView overdraftView;

  @NonNull
  public final SupportView supportView;

  @NonNull
  public final TextView tvBonuses;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final View vUnreadNotification;

  @NonNull
  public final View vUnreadPromotionCodes;

  /**
   * Private, so bind is the only way to build a binding, and bind calls this only after every
   * lookup returned non-null. That is what makes the non-null annotations on the fields hold.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BecomeDriverView becomeDriverView, @NonNull FrameLayout containerMain,
      @NonNull DrawerLayout drawerLayout, @NonNull FallingTilesView fallingTilesView,
      @NonNull LinearLayout llAboutApp, @NonNull LinearLayout llBecomeDriver,
      @NonNull LinearLayout llCity, @NonNull LinearLayout llHistory,
      @NonNull LinearLayout llMyAddresses, @NonNull LinearLayout llNews,
      @NonNull LinearLayout llPaymentMethods, @NonNull LinearLayout llProfile,
      @NonNull LinearLayout llPromotionCodes, @NonNull LinearLayout llSupport,
      @NonNull NestedScrollView nsvDrawer, @NonNull OverdraftView overdraftView,
      @NonNull SupportView supportView, @NonNull TextView tvBonuses, @NonNull TextView tvCity,
      @NonNull View vUnreadNotification, @NonNull View vUnreadPromotionCodes) {
    this.rootView = rootView;
    this.becomeDriverView = becomeDriverView;
    this.containerMain = containerMain;
    this.drawerLayout = drawerLayout;
    this.fallingTilesView = fallingTilesView;
    this.llAboutApp = llAboutApp;
    this.llBecomeDriver = llBecomeDriver;
    this.llCity = llCity;
    this.llHistory = llHistory;
    this.llMyAddresses = llMyAddresses;
    this.llNews = llNews;
    this.llPaymentMethods = llPaymentMethods;
    this.llProfile = llProfile;
    this.llPromotionCodes = llPromotionCodes;
    this.llSupport = llSupport;
    this.nsvDrawer = nsvDrawer;
    this.overdraftView = overdraftView;
    this.supportView = supportView;
    this.tvBonuses = tvBonuses;
    this.tvCity = tvCity;
    this.vUnreadNotification = vUnreadNotification;
    this.vUnreadPromotionCodes = vUnreadPromotionCodes;
  }

  /**
   * Declared with the narrower DrawerLayout type instead of View, so callers get drawer methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams and
   * the view is left unattached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches below by hand. Inflating with attach set to true would
    // return parent rather than the layout's own root, and bind must receive that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it holds the id of the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return inside it. Control
    // reaches the code after the block only when a view is missing.
    missingId: {
      id = R.id.becomeDriverView;
      // The generic lookup's cast is unchecked, so the type check happens at this assignment. A
      // view of another class under this id throws ClassCastException here instead of taking the
      // missing-view path.
      BecomeDriverView becomeDriverView = ViewBindings.findChildViewById(rootView, id);
      if (becomeDriverView == null) {
        break missingId;
      }

      id = R.id.container_main;
      FrameLayout containerMain = ViewBindings.findChildViewById(rootView, id);
      if (containerMain == null) {
        break missingId;
      }

      // Taken from the root, because findChildViewById searches only below it.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fallingTilesView;
      FallingTilesView fallingTilesView = ViewBindings.findChildViewById(rootView, id);
      if (fallingTilesView == null) {
        break missingId;
      }

      id = R.id.llAboutApp;
      LinearLayout llAboutApp = ViewBindings.findChildViewById(rootView, id);
      if (llAboutApp == null) {
        break missingId;
      }

      id = R.id.llBecomeDriver;
      LinearLayout llBecomeDriver = ViewBindings.findChildViewById(rootView, id);
      if (llBecomeDriver == null) {
        break missingId;
      }

      id = R.id.llCity;
      LinearLayout llCity = ViewBindings.findChildViewById(rootView, id);
      if (llCity == null) {
        break missingId;
      }

      id = R.id.llHistory;
      LinearLayout llHistory = ViewBindings.findChildViewById(rootView, id);
      if (llHistory == null) {
        break missingId;
      }

      id = R.id.llMyAddresses;
      LinearLayout llMyAddresses = ViewBindings.findChildViewById(rootView, id);
      if (llMyAddresses == null) {
        break missingId;
      }

      id = R.id.llNews;
      LinearLayout llNews = ViewBindings.findChildViewById(rootView, id);
      if (llNews == null) {
        break missingId;
      }

      id = R.id.llPaymentMethods;
      LinearLayout llPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentMethods == null) {
        break missingId;
      }

      id = R.id.llProfile;
      LinearLayout llProfile = ViewBindings.findChildViewById(rootView, id);
      if (llProfile == null) {
        break missingId;
      }

      id = R.id.llPromotionCodes;
      LinearLayout llPromotionCodes = ViewBindings.findChildViewById(rootView, id);
      if (llPromotionCodes == null) {
        break missingId;
      }

      id = R.id.llSupport;
      LinearLayout llSupport = ViewBindings.findChildViewById(rootView, id);
      if (llSupport == null) {
        break missingId;
      }

      id = R.id.nsvDrawer;
      NestedScrollView nsvDrawer = ViewBindings.findChildViewById(rootView, id);
      if (nsvDrawer == null) {
        break missingId;
      }

      id = R.id.overdraftView;
      OverdraftView overdraftView = ViewBindings.findChildViewById(rootView, id);
      if (overdraftView == null) {
        break missingId;
      }

      id = R.id.supportView;
      SupportView supportView = ViewBindings.findChildViewById(rootView, id);
      if (supportView == null) {
        break missingId;
      }

      id = R.id.tvBonuses;
      TextView tvBonuses = ViewBindings.findChildViewById(rootView, id);
      if (tvBonuses == null) {
        break missingId;
      }

      id = R.id.tvCity;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.vUnreadNotification;
      View vUnreadNotification = ViewBindings.findChildViewById(rootView, id);
      if (vUnreadNotification == null) {
        break missingId;
      }

      id = R.id.vUnreadPromotionCodes;
      View vUnreadPromotionCodes = ViewBindings.findChildViewById(rootView, id);
      if (vUnreadPromotionCodes == null) {
        break missingId;
      }

      // rootView is cast again here. A root of another type would already have thrown
      // ClassCastException at the earlier drawerLayout cast, before the lookups after
      // containerMain ran.
      return new ActivityMainBinding((DrawerLayout) rootView, becomeDriverView, containerMain,
          drawerLayout, fallingTilesView, llAboutApp, llBecomeDriver, llCity, llHistory,
          llMyAddresses, llNews, llPaymentMethods, llProfile, llPromotionCodes, llSupport,
          nsvDrawer, overdraftView, supportView, tvBonuses, tvCity, vUnreadNotification,
          vUnreadPromotionCodes);
    }
    // Example: if every view before llNews is present but llNews is not, id is R.id.llNews and the
    // message ends with a name like id/llNews. Only that first missing id is reported, even when
    // later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
