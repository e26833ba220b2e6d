/*
 * Binds the view_trip layout to sixty-five typed fields under a CoordinatorLayout root, for code
 * that drives the trip sheet by changing those views. inflate creates the tree from
 * R.layout.view_trip and passes its root to bind, and a caller that already holds an inflated tree
 * can call bind directly. bind looks up every id below the root in field declaration order, and
 * only when all are found does it pass them to the private constructor in that same order. The
 * first id not found stops the search and is reported by resource name in a NullPointerException.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ProgressTimerView;
import com.elvavia.taxi.util.CustomTextSwitcher;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Binding for view_trip, the trip sheet shared by car search and ride screens. llContainer is
 * the bottom sheet, so it must be a direct child of the root CoordinatorLayout with a
 * BottomSheetBehavior. The two CustomTextSwitchers each hold two TextViews.
 */
public final class ViewTripBinding implements ViewBinding {
  /**
   * Never looked up by id: bind receives this view as its argument and only casts it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Names ending in CarSearch and in PerformanceOrder mark separate views under separate ids. No
   * two fields can be the same view, so updating one set leaves the other untouched.
   */
  @NonNull
  public final ConstraintLayout clChatPerformanceOrder;

  @NonNull
  public final ConstraintLayout clFoundDriverCarSearch;

  @NonNull
  public final FrameLayout flCallDispatcher;

  @NonNull
  public final FrameLayout flCancelOrder;

  @NonNull
  public final FrameLayout flChangePaymentWay;

  @NonNull
  public final FrameLayout flCreateNewOrder;

  @NonNull
  public final FrameLayout flDriverImageContainerPerformanceOrder;

  @NonNull
  public final FrameLayout flFoundDriverImageCarSearch;

  @NonNull
  public final FrameLayout flShare;

  @NonNull
  public final FrameLayout flTopButtonsLayout;

  @NonNull
  public final ImageView ivDeafStatusPerformanceOrder;

  @NonNull
  public final ImageView ivPaymentTypeCarSearch;

  @NonNull
  public final ImageView ivPaymentTypePerformanceOrder;

  /**
   * LottieAnimationView from the Lottie library. bind neither loads nor starts an animation on it,
   * so any playback comes from layout attributes or later calls.
   */
  @NonNull
  public final LottieAnimationView lavDriverFound;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final LinearLayout llCarInfoPerformanceOrder;

  @NonNull
  public final LinearLayout llCollapsedLayoutCarSearch;

  @NonNull
  public final LinearLayout llCollapsedLayoutPerformanceOrder;

  @NonNull
  public final LinearLayout llComment;

  /**
   * Found anywhere below the root like the rest. bind would also succeed if this view were nested
   * deeper, so the direct-child placement is kept by the layout alone and is not checked here.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llOverdraftNotification;

  @NonNull
  public final LinearLayout llPhoneNumber;

  @NonNull
  public final LinearLayout llPlannedTime;

  @NonNull
  public final LinearLayout llReceiver;

  @NonNull
  public final LinearLayout llTariffCarSearch;

  @NonNull
  public final LinearLayout llTariffPerformanceOrder;

  /**
   * A NestedScrollView accepts at most one direct child, so everything it scrolls in the layout
   * must sit inside a single container.
   */
  @NonNull
  public final NestedScrollView nsvScroll;

  @NonNull
  public final ProgressBar pbShare;

  @NonNull
  public final ProgressTimerView ptvTimerCarSearch;

  /**
   * bind sets neither an adapter nor a LayoutManager. The RecyclerView lays out no rows until the
   * caller sets both.
   */
  @NonNull
  public final RecyclerView rvAddresses;

  /**
   * ShapeableImageView from Material Components. bind sets no shape or image on it; both come from
   * the layout until the caller changes them.
   */
  @NonNull
  public final ShapeableImageView sivDriverImageContainerPerformanceOrder;

  @NonNull
  public final ShapeableImageView sivFoundDriverImageCarSearch;

  /**
   * bind checks only the switcher itself, not the TextViews inside it, so a layout that omits them
   * still binds.
   */
  @NonNull
  public final CustomTextSwitcher tsMessageCarSearch;

  @NonNull
  public final CustomTextSwitcher tsStatusCarSearch;

  @NonNull
  public final TextView tvCallDriverPerformanceOrder;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCarPerformanceOrder;

  @NonNull
  public final TextView tvChangePaymentWay;

  @NonNull
  public final TextView tvChangePriceCarSearch;

  @NonNull
  public final TextView tvChatPerformanceOrder;

  @NonNull
  public final TextView tvCollapse;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvDriverImageLetter;

  @NonNull
  public final TextView tvDriverImageLetterCarSearch;

  @NonNull
  public final TextView tvDriverNameCarSearch;

  @NonNull
  public final TextView tvDriverNamePerformanceOrder;

  @NonNull
  public final TextView tvDriverRatingPerformanceOrder;

  @NonNull
  public final TextView tvFoundDriverRatingCarSearch;

  @NonNull
  public final TextView tvNewMessages;

  @NonNull
  public final TextView tvNumberPerformanceOrder;

  @NonNull
  public final TextView tvOverdraftNotification;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvPlannedTime;

  @NonNull
  public final TextView tvPriceCarSearch;

  @NonNull
  public final TextView tvPricePerformanceOrder;

  @NonNull
  public final TextView tvReceiver;

  @NonNull
  public final TextView tvSendSmsDriverPerformanceOrder;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvStatusPerformanceOrder;

  @NonNull
  public final TextView tvTariffCarSearch;

  @NonNull
  public final TextView tvTariffPerformanceOrder;

  @NonNull
  public final TextView tvTitleTimePerformanceOrder;

  /**
   * The two numbered dividers are separate views with their own ids, and their numbers only keep
   * those ids apart.
   */
  @NonNull
  public final View vDivider1PerformanceOrder;

  @NonNull
  public final View vDivider2PerformanceOrder;

  @NonNull
  public final View vTimerCarSearchDivider;

  /**
   * Private and called once, at the end of bind. Many parameters share a type, such as the
   * twenty-eight TextViews, so the compiler cannot catch two of them swapped. The argument order
   * in bind must match this parameter list exactly.
   */
  private ViewTripBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout clChatPerformanceOrder,
      @NonNull ConstraintLayout clFoundDriverCarSearch, @NonNull FrameLayout flCallDispatcher,
      @NonNull FrameLayout flCancelOrder, @NonNull FrameLayout flChangePaymentWay,
      @NonNull FrameLayout flCreateNewOrder,
      @NonNull FrameLayout flDriverImageContainerPerformanceOrder,
      @NonNull FrameLayout flFoundDriverImageCarSearch, @NonNull FrameLayout flShare,
      @NonNull FrameLayout flTopButtonsLayout, @NonNull ImageView ivDeafStatusPerformanceOrder,
      @NonNull ImageView ivPaymentTypeCarSearch, @NonNull ImageView ivPaymentTypePerformanceOrder,
      @NonNull LottieAnimationView lavDriverFound, @NonNull LinearLayout llBackground,
      @NonNull LinearLayout llCarInfoPerformanceOrder,
      @NonNull LinearLayout llCollapsedLayoutCarSearch,
      @NonNull LinearLayout llCollapsedLayoutPerformanceOrder, @NonNull LinearLayout llComment,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llOverdraftNotification,
      @NonNull LinearLayout llPhoneNumber, @NonNull LinearLayout llPlannedTime,
      @NonNull LinearLayout llReceiver, @NonNull LinearLayout llTariffCarSearch,
      @NonNull LinearLayout llTariffPerformanceOrder, @NonNull NestedScrollView nsvScroll,
      @NonNull ProgressBar pbShare, @NonNull ProgressTimerView ptvTimerCarSearch,
      @NonNull RecyclerView rvAddresses,
      @NonNull ShapeableImageView sivDriverImageContainerPerformanceOrder,
      @NonNull ShapeableImageView sivFoundDriverImageCarSearch,
      @NonNull CustomTextSwitcher tsMessageCarSearch, @NonNull CustomTextSwitcher tsStatusCarSearch,
      @NonNull TextView tvCallDriverPerformanceOrder, @NonNull TextView tvCancel,
      @NonNull TextView tvCarPerformanceOrder, @NonNull TextView tvChangePaymentWay,
      @NonNull TextView tvChangePriceCarSearch, @NonNull TextView tvChatPerformanceOrder,
      @NonNull TextView tvCollapse, @NonNull TextView tvComment,
      @NonNull TextView tvDriverImageLetter, @NonNull TextView tvDriverImageLetterCarSearch,
      @NonNull TextView tvDriverNameCarSearch, @NonNull TextView tvDriverNamePerformanceOrder,
      @NonNull TextView tvDriverRatingPerformanceOrder,
      @NonNull TextView tvFoundDriverRatingCarSearch, @NonNull TextView tvNewMessages,
      @NonNull TextView tvNumberPerformanceOrder, @NonNull TextView tvOverdraftNotification,
      @NonNull TextView tvPhoneNumber, @NonNull TextView tvPlannedTime,
      @NonNull TextView tvPriceCarSearch, @NonNull TextView tvPricePerformanceOrder,
      @NonNull TextView tvReceiver, @NonNull TextView tvSendSmsDriverPerformanceOrder,
      @NonNull TextView tvShare, @NonNull TextView tvStatusPerformanceOrder,
      @NonNull TextView tvTariffCarSearch, @NonNull TextView tvTariffPerformanceOrder,
      @NonNull TextView tvTitleTimePerformanceOrder, @NonNull View vDivider1PerformanceOrder,
      @NonNull View vDivider2PerformanceOrder, @NonNull View vTimerCarSearchDivider) {
    // Assignments only. The constructor adds no listeners or state, so the binding holds view
    // references and nothing else.
    this.rootView = rootView;
    this.clChatPerformanceOrder = clChatPerformanceOrder;
    this.clFoundDriverCarSearch = clFoundDriverCarSearch;
    this.flCallDispatcher = flCallDispatcher;
    this.flCancelOrder = flCancelOrder;
    this.flChangePaymentWay = flChangePaymentWay;
    this.flCreateNewOrder = flCreateNewOrder;
    this.flDriverImageContainerPerformanceOrder = flDriverImageContainerPerformanceOrder;
    this.flFoundDriverImageCarSearch = flFoundDriverImageCarSearch;
    this.flShare = flShare;
    this.flTopButtonsLayout = flTopButtonsLayout;
    this.ivDeafStatusPerformanceOrder = ivDeafStatusPerformanceOrder;
    this.ivPaymentTypeCarSearch = ivPaymentTypeCarSearch;
    this.ivPaymentTypePerformanceOrder = ivPaymentTypePerformanceOrder;
    this.lavDriverFound = lavDriverFound;
    this.llBackground = llBackground;
    this.llCarInfoPerformanceOrder = llCarInfoPerformanceOrder;
    this.llCollapsedLayoutCarSearch = llCollapsedLayoutCarSearch;
    this.llCollapsedLayoutPerformanceOrder = llCollapsedLayoutPerformanceOrder;
    this.llComment = llComment;
    this.llContainer = llContainer;
    this.llOverdraftNotification = llOverdraftNotification;
    this.llPhoneNumber = llPhoneNumber;
    this.llPlannedTime = llPlannedTime;
    this.llReceiver = llReceiver;
    this.llTariffCarSearch = llTariffCarSearch;
    this.llTariffPerformanceOrder = llTariffPerformanceOrder;
    this.nsvScroll = nsvScroll;
    this.pbShare = pbShare;
    this.ptvTimerCarSearch = ptvTimerCarSearch;
    this.rvAddresses = rvAddresses;
    this.sivDriverImageContainerPerformanceOrder = sivDriverImageContainerPerformanceOrder;
    this.sivFoundDriverImageCarSearch = sivFoundDriverImageCarSearch;
    this.tsMessageCarSearch = tsMessageCarSearch;
    this.tsStatusCarSearch = tsStatusCarSearch;
    this.tvCallDriverPerformanceOrder = tvCallDriverPerformanceOrder;
    this.tvCancel = tvCancel;
    this.tvCarPerformanceOrder = tvCarPerformanceOrder;
    this.tvChangePaymentWay = tvChangePaymentWay;
    this.tvChangePriceCarSearch = tvChangePriceCarSearch;
    this.tvChatPerformanceOrder = tvChatPerformanceOrder;
    this.tvCollapse = tvCollapse;
    this.tvComment = tvComment;
    this.tvDriverImageLetter = tvDriverImageLetter;
    this.tvDriverImageLetterCarSearch = tvDriverImageLetterCarSearch;
    this.tvDriverNameCarSearch = tvDriverNameCarSearch;
    this.tvDriverNamePerformanceOrder = tvDriverNamePerformanceOrder;
    this.tvDriverRatingPerformanceOrder = tvDriverRatingPerformanceOrder;
    this.tvFoundDriverRatingCarSearch = tvFoundDriverRatingCarSearch;
    this.tvNewMessages = tvNewMessages;
    this.tvNumberPerformanceOrder = tvNumberPerformanceOrder;
    this.tvOverdraftNotification = tvOverdraftNotification;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvPlannedTime = tvPlannedTime;
    this.tvPriceCarSearch = tvPriceCarSearch;
    this.tvPricePerformanceOrder = tvPricePerformanceOrder;
    this.tvReceiver = tvReceiver;
    this.tvSendSmsDriverPerformanceOrder = tvSendSmsDriverPerformanceOrder;
    this.tvShare = tvShare;
    this.tvStatusPerformanceOrder = tvStatusPerformanceOrder;
    this.tvTariffCarSearch = tvTariffCarSearch;
    this.tvTariffPerformanceOrder = tvTariffPerformanceOrder;
    this.tvTitleTimePerformanceOrder = tvTitleTimePerformanceOrder;
    this.vDivider1PerformanceOrder = vDivider1PerformanceOrder;
    this.vDivider2PerformanceOrder = vDivider2PerformanceOrder;
    this.vTimerCarSearchDivider = vTimerCarSearchDivider;
  }

  /**
   * Declared as CoordinatorLayout instead of View, so callers get the root's own type, including
   * its behavior support, without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTripBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from its layout_ attributes and stays
    // unattached. Use the three-argument form when the sheet goes into a known parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches below by hand. Inflating with attach set to true
    // would return parent, not the layout root that bind must receive.
    View root = inflater.inflate(R.layout.view_trip, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTripBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that was not found.
    int id;
    // Each lookup that returns null breaks out of this labeled block and skips the return inside
    // it. Control reaches the code after the block only when a view is missing.
    missingId: {
      // Lookups run in field order. findChildViewById searches the root's descendants, not the
      // root, so no field can be the root view itself.
      id = R.id.clChatPerformanceOrder;
      ConstraintLayout clChatPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (clChatPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.clFoundDriverCarSearch;
      ConstraintLayout clFoundDriverCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (clFoundDriverCarSearch == null) {
        break missingId;
      }

      id = R.id.flCallDispatcher;
      FrameLayout flCallDispatcher = ViewBindings.findChildViewById(rootView, id);
      if (flCallDispatcher == null) {
        break missingId;
      }

      id = R.id.flCancelOrder;
      FrameLayout flCancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (flCancelOrder == null) {
        break missingId;
      }

      id = R.id.flChangePaymentWay;
      FrameLayout flChangePaymentWay = ViewBindings.findChildViewById(rootView, id);
      if (flChangePaymentWay == null) {
        break missingId;
      }

      id = R.id.flCreateNewOrder;
      FrameLayout flCreateNewOrder = ViewBindings.findChildViewById(rootView, id);
      if (flCreateNewOrder == null) {
        break missingId;
      }

      id = R.id.flDriverImageContainerPerformanceOrder;
      FrameLayout flDriverImageContainerPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (flDriverImageContainerPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.flFoundDriverImageCarSearch;
      FrameLayout flFoundDriverImageCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (flFoundDriverImageCarSearch == null) {
        break missingId;
      }

      id = R.id.flShare;
      FrameLayout flShare = ViewBindings.findChildViewById(rootView, id);
      if (flShare == null) {
        break missingId;
      }

      id = R.id.flTopButtonsLayout;
      FrameLayout flTopButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (flTopButtonsLayout == null) {
        break missingId;
      }

      id = R.id.ivDeafStatusPerformanceOrder;
      ImageView ivDeafStatusPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (ivDeafStatusPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.ivPaymentTypeCarSearch;
      ImageView ivPaymentTypeCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentTypeCarSearch == null) {
        break missingId;
      }

      id = R.id.ivPaymentTypePerformanceOrder;
      ImageView ivPaymentTypePerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentTypePerformanceOrder == null) {
        break missingId;
      }

      id = R.id.lavDriverFound;
      LottieAnimationView lavDriverFound = ViewBindings.findChildViewById(rootView, id);
      if (lavDriverFound == null) {
        break missingId;
      }

      id = R.id.llBackground;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.llCarInfoPerformanceOrder;
      LinearLayout llCarInfoPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (llCarInfoPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.llCollapsedLayoutCarSearch;
      LinearLayout llCollapsedLayoutCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (llCollapsedLayoutCarSearch == null) {
        break missingId;
      }

      id = R.id.llCollapsedLayoutPerformanceOrder;
      LinearLayout llCollapsedLayoutPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (llCollapsedLayoutPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.llComment;
      LinearLayout llComment = ViewBindings.findChildViewById(rootView, id);
      if (llComment == null) {
        break missingId;
      }

      // Example: if llContainer is the first id missing, the nineteen lookups before it have
      // passed, id is R.id.llContainer, and the forty-five after it never run.
      id = R.id.llContainer;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.llOverdraftNotification;
      LinearLayout llOverdraftNotification = ViewBindings.findChildViewById(rootView, id);
      if (llOverdraftNotification == null) {
        break missingId;
      }

      id = R.id.llPhoneNumber;
      LinearLayout llPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNumber == null) {
        break missingId;
      }

      id = R.id.llPlannedTime;
      LinearLayout llPlannedTime = ViewBindings.findChildViewById(rootView, id);
      if (llPlannedTime == null) {
        break missingId;
      }

      id = R.id.llReceiver;
      LinearLayout llReceiver = ViewBindings.findChildViewById(rootView, id);
      if (llReceiver == null) {
        break missingId;
      }

      id = R.id.llTariffCarSearch;
      LinearLayout llTariffCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (llTariffCarSearch == null) {
        break missingId;
      }

      id = R.id.llTariffPerformanceOrder;
      LinearLayout llTariffPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (llTariffPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.nsvScroll;
      // nsvScroll and the views inside it are all searched from the root, so their nesting inside
      // the scroll view does not change how bind finds them.
      NestedScrollView nsvScroll = ViewBindings.findChildViewById(rootView, id);
      if (nsvScroll == null) {
        break missingId;
      }

      id = R.id.pbShare;
      ProgressBar pbShare = ViewBindings.findChildViewById(rootView, id);
      if (pbShare == null) {
        break missingId;
      }

      id = R.id.ptvTimerCarSearch;
      // The generic lookup's cast is unchecked, so the type check happens at this assignment. A
      // view of another class under this id throws ClassCastException here instead of taking the
      // missing-view path.
      ProgressTimerView ptvTimerCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (ptvTimerCarSearch == null) {
        break missingId;
      }

      id = R.id.rvAddresses;
      RecyclerView rvAddresses = ViewBindings.findChildViewById(rootView, id);
      if (rvAddresses == null) {
        break missingId;
      }

      id = R.id.sivDriverImageContainerPerformanceOrder;
      ShapeableImageView sivDriverImageContainerPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (sivDriverImageContainerPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.sivFoundDriverImageCarSearch;
      ShapeableImageView sivFoundDriverImageCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (sivFoundDriverImageCarSearch == null) {
        break missingId;
      }

      id = R.id.tsMessageCarSearch;
      CustomTextSwitcher tsMessageCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (tsMessageCarSearch == null) {
        break missingId;
      }

      id = R.id.tsStatusCarSearch;
      CustomTextSwitcher tsStatusCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (tsStatusCarSearch == null) {
        break missingId;
      }

      id = R.id.tvCallDriverPerformanceOrder;
      TextView tvCallDriverPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvCallDriverPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCarPerformanceOrder;
      TextView tvCarPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvCarPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.tvChangePaymentWay;
      TextView tvChangePaymentWay = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePaymentWay == null) {
        break missingId;
      }

      id = R.id.tvChangePriceCarSearch;
      TextView tvChangePriceCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePriceCarSearch == null) {
        break missingId;
      }

      id = R.id.tvChatPerformanceOrder;
      TextView tvChatPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvChatPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.tvCollapse;
      TextView tvCollapse = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapse == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvDriverImageLetter;
      TextView tvDriverImageLetter = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverImageLetter == null) {
        break missingId;
      }

      id = R.id.tvDriverImageLetterCarSearch;
      TextView tvDriverImageLetterCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverImageLetterCarSearch == null) {
        break missingId;
      }

      id = R.id.tvDriverNameCarSearch;
      TextView tvDriverNameCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverNameCarSearch == null) {
        break missingId;
      }

      id = R.id.tvDriverNamePerformanceOrder;
      TextView tvDriverNamePerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverNamePerformanceOrder == null) {
        break missingId;
      }

      id = R.id.tvDriverRatingPerformanceOrder;
      TextView tvDriverRatingPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverRatingPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.tvFoundDriverRatingCarSearch;
      TextView tvFoundDriverRatingCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvFoundDriverRatingCarSearch == null) {
        break missingId;
      }

      id = R.id.tvNewMessages;
      TextView tvNewMessages = ViewBindings.findChildViewById(rootView, id);
      if (tvNewMessages == null) {
        break missingId;
      }

      id = R.id.tvNumberPerformanceOrder;
      TextView tvNumberPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.tvOverdraftNotification;
      TextView tvOverdraftNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvOverdraftNotification == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvPlannedTime;
      TextView tvPlannedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlannedTime == null) {
        break missingId;
      }

      id = R.id.tvPriceCarSearch;
      TextView tvPriceCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceCarSearch == null) {
        break missingId;
      }

      id = R.id.tvPricePerformanceOrder;
      TextView tvPricePerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvPricePerformanceOrder == null) {
        break missingId;
      }

      id = R.id.tvReceiver;
      TextView tvReceiver = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiver == null) {
        break missingId;
      }

      id = R.id.tvSendSmsDriverPerformanceOrder;
      TextView tvSendSmsDriverPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvSendSmsDriverPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvStatusPerformanceOrder;
      TextView tvStatusPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.tvTariffCarSearch;
      TextView tvTariffCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvTariffCarSearch == null) {
        break missingId;
      }

      id = R.id.tvTariffPerformanceOrder;
      TextView tvTariffPerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvTariffPerformanceOrder == null) {
        break missingId;
      }

      id = R.id.tvTitleTimePerformanceOrder;
      TextView tvTitleTimePerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTimePerformanceOrder == null) {
        break missingId;
      }

      id = R.id.vDivider1PerformanceOrder;
      View vDivider1PerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (vDivider1PerformanceOrder == null) {
        break missingId;
      }

      id = R.id.vDivider2PerformanceOrder;
      View vDivider2PerformanceOrder = ViewBindings.findChildViewById(rootView, id);
      if (vDivider2PerformanceOrder == null) {
        break missingId;
      }

      id = R.id.vTimerCarSearchDivider;
      View vTimerCarSearchDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTimerCarSearchDivider == null) {
        break missingId;
      }

      // The root is cast only now, after every lookup. A root that is not a CoordinatorLayout
      // throws ClassCastException here even when all children were found.
      return new ViewTripBinding((CoordinatorLayout) rootView, clChatPerformanceOrder,
          clFoundDriverCarSearch, flCallDispatcher, flCancelOrder, flChangePaymentWay,
          flCreateNewOrder, flDriverImageContainerPerformanceOrder, flFoundDriverImageCarSearch,
          flShare, flTopButtonsLayout, ivDeafStatusPerformanceOrder, ivPaymentTypeCarSearch,
          ivPaymentTypePerformanceOrder, lavDriverFound, llBackground, llCarInfoPerformanceOrder,
          llCollapsedLayoutCarSearch, llCollapsedLayoutPerformanceOrder, llComment, llContainer,
          llOverdraftNotification, llPhoneNumber, llPlannedTime, llReceiver, llTariffCarSearch,
          llTariffPerformanceOrder, nsvScroll, pbShare, ptvTimerCarSearch, rvAddresses,
          sivDriverImageContainerPerformanceOrder, sivFoundDriverImageCarSearch, tsMessageCarSearch,
          tsStatusCarSearch, tvCallDriverPerformanceOrder, tvCancel, tvCarPerformanceOrder,
          tvChangePaymentWay, tvChangePriceCarSearch, tvChatPerformanceOrder, tvCollapse, tvComment,
          tvDriverImageLetter, tvDriverImageLetterCarSearch, tvDriverNameCarSearch,
          tvDriverNamePerformanceOrder, tvDriverRatingPerformanceOrder,
          tvFoundDriverRatingCarSearch, tvNewMessages, tvNumberPerformanceOrder,
          tvOverdraftNotification, tvPhoneNumber, tvPlannedTime, tvPriceCarSearch,
          tvPricePerformanceOrder, tvReceiver, tvSendSmsDriverPerformanceOrder, tvShare,
          tvStatusPerformanceOrder, tvTariffCarSearch, tvTariffPerformanceOrder,
          tvTitleTimePerformanceOrder, vDivider1PerformanceOrder, vDivider2PerformanceOrder,
          vTimerCarSearchDivider);
    }
    // Turns the int id into its resource name for the message. For example, a missing
    // vTimerCarSearchDivider, the last lookup, gives a name ending in id/vTimerCarSearchDivider.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so inflate and bind declare nothing, and a caller that
    // wants to recover must catch it itself.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
