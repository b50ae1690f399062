package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * BadgeView adds a notification badge to a target view.
 * 
 * Badges are positioned in fixed locations (i.e. corner of view).
 * 
*/
public class BadgeView extends TextView {
  
  // Default position is top|right
  private static final int POSITION_TOP_LEFT = 0;
  private static final int POSITION_BOTTOM_LEFT = 1;
  private static final int POSITION_TOP_RIGHT = 2;
  private static final int POSITION_BOTTOM_RIGHT = 3;
  private static final int POSITION_CENTER = 4;
  
  private static final int DEFAULT_MARGIN_DIP = 5;
  private static final int DEFAULT_LR_PADDING_DIP = 5;
  
  private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#FFBA00");
  
  private static Animation fadeIn;
  private static Animation fadeOut;
  
  // Properties
  private Context context;
  private View target;
  private ViewGroup targetParent;
  private int position;
  private int badgeMargin;
  private int badgeMarginH;
  private int badgeColor;
  private boolean isShown;
  private ShapeDrawable badgeBg;
  
  /**
   * Constructor -
   * 
   * create a new BadgeView instance attached to a target {@link android.view.View}.
   * 
   * @param context context for this view.
   * 
   * @param target the View to attach the badge to.
   * 
   * @param viewGroup the RelativeLayout that holds the target.
   */
  public BadgeView(Context context, View target, ViewGroup viewGroup) {
    super(context);
    init(context, target, viewGroup);
  }
  
  /**
   * init -
   * 
   * called in constructor to set defaults.
   * 
   * @param context
   * @param target
   */
  private void init(Context context, View target, ViewGroup viewGroup) {
    this.context = context;
    this.target = target;
    this.targetParent=viewGroup;
    this.position = POSITION_TOP_RIGHT;
    this.badgeMargin = dpToPx(DEFAULT_MARGIN_DIP);
    this.badgeMarginH = badgeMargin;
    this.badgeColor = DEFAULT_BADGE_COLOR;
    
    this.setTypeface(Typeface.DEFAULT_BOLD);
    int paddingPixels = dpToPx(DEFAULT_LR_PADDING_DIP);
    this.setPadding(paddingPixels, 0, paddingPixels, 0);
    this.setTextColor(Color.BLACK);
    
    // The animations are static fields, so every new badge replaces the instances shared by all
    // badges.
    fadeIn = new AlphaAnimation(0, 1);
    fadeIn.setInterpolator(new DecelerateInterpolator());
    fadeIn.setDuration(200);
    
    fadeOut = new AlphaAnimation(1, 0);
    fadeOut.setInterpolator(new AccelerateInterpolator());
    fadeOut.setDuration(200);
    
    isShown = false;
    
    // Without a target the badge is shown immediately. With a target it stays hidden until show()
    // is called.
    if (this.target != null) {
      wrapTarget(target);
    } else {
      show();
    }
  }
  
  /**
   * applyLayoutParams -
   * 
   * sets the absolute layout settings for this view based on the gravity set for position
   * and margins set.
   */
  private void applyLayoutParams() {
    android.widget.FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                     FrameLayout.LayoutParams.WRAP_CONTENT);
    
    switch (position) {
    case POSITION_TOP_LEFT:
      lp.gravity = Gravity.LEFT|Gravity.TOP;
      lp.setMargins(badgeMarginH, badgeMargin, 0, 0);
      break;
    
    // Top-right sets no margins, so the badge margin values have no effect at this position.
    case POSITION_TOP_RIGHT:
      lp.gravity = Gravity.RIGHT|Gravity.TOP;
      break;
    case POSITION_BOTTOM_LEFT:
      lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
      lp.setMargins(badgeMarginH, 0, 0, badgeMargin);
      break;
    
    case POSITION_BOTTOM_RIGHT:
      lp.gravity = Gravity.RIGHT|Gravity.BOTTOM;
      lp.setMargins(0, 0, badgeMarginH, badgeMargin);
      break;
      
    case POSITION_CENTER:
      lp.gravity = Gravity.CENTER;
      lp.setMargins(0, 0, 0, 0);
      break;
      
    }
    
    setLayoutParams(lp);
  }
  
  /**
   * wrapTarget -
   * 
   * wrap badge view around target view
   * 
   * @param target
   */
  private void wrapTarget(View target) {
    // The target is swapped for a FrameLayout at its old layout params. targetParent must be a
    // RelativeLayout, or these casts fail.
    ViewGroup.LayoutParams targetParams = target.getLayoutParams();
    ViewParent parent = target.getParent();
    
    // wrap the target
    FrameLayout badgeContainer = new FrameLayout(context);
    ViewGroup group = (ViewGroup) targetParent;
    // The index is read but unused, so the container is appended at the end of the parent's
    // children rather than at the target's old index.
    int targetIndex = ((RelativeLayout) group).indexOfChild(target);
    ((RelativeLayout) group).removeView(target);
    ((RelativeLayout) group).addView(badgeContainer, targetParams);
    
    // keep the badge hidden until it is shown
    this.setVisibility(View.GONE);
    
    // add new layout to view hierarchy; the container now holds the target's place, so the target fills it
    badgeContainer.addView(target, new FrameLayout.LayoutParams(targetParams.width, targetParams.height));
    // The badge is added after the target so it is drawn on top of it.
    badgeContainer.addView(this);
    ((RelativeLayout) group).invalidate();
  }
  
  /**
   * display -
   * 
   * make the badge visible in the UI.
   * 
   * @param animate flag to apply the given animation.
   * @param anim animation to apply to the view when made visible.
   */
  private void display(boolean animate, Animation anim) {
    // A background that has already been set is kept, so a later color change through
    // setBadgeBackgroundColor does not take effect once the badge has been displayed.
    if (this.getBackground() == null) {
      if (badgeBg == null) {
        badgeBg = getDefaultBackground();
      }
      setBackgroundDrawable(badgeBg);
    }
    
    // Layout params are rebuilt from position and margins on every display, so setter changes take
    // effect at the next show().
    applyLayoutParams();
    
    if (animate) {
      this.startAnimation(anim);
    }
    this.setVisibility(View.VISIBLE);
    
    isShown = true;
  }
  
  /**
   * dpToPx -
   * 
   * convert dp to actual pixels for the current device.
   * 
   * @param dp value in dp.
   * @return value in px
   */
  private int dpToPx(int dp) 
  {
  	// Convert the dps to pixels, based on the display metrics
  	return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
  }
  
  /**
   * getDefaultBackground -
   * 
   * Shape drawable for the badge background.
   * 
   * @return ShapeDrawable for the badge background.
   */
  private ShapeDrawable getDefaultBackground() {
    // The radius is 8 dp scaled by 40, far beyond any badge size, so the corners round fully into
    // a pill shape.
    int r = dpToPx(8)*40;
    float[] outerR = new float[] { r, r, r, r, r, r, r, r };
    
    RoundRectShape rr = new RoundRectShape(outerR, null, null);
    ShapeDrawable drawable = new ShapeDrawable(rr);
    drawable.getPaint().setColor(badgeColor);
    return drawable;
  }
  
  // Getter & Setter
  
  /**
   * Make the badge visible in the UI.
   */
  public void show() {
    display(false, null);
  }
  
  /**
   * Get the background color of the badge.
   * 
   * @return badge background color.
   */
  public int getBadgeBackgroundColor() {
    return badgeColor;
  }
  
  /**
   * Get the position of the badge in relation to the view it is attached to.
   * 
   * @return position of the badge.
   */
  public int getBadgePosition() {
    return position;
  }
  
  /**
   * Get the horizontal margin of the badge in relation to the view it is attached to.
   * 
   * @return horizontal margin of the badge.
   */
  public int getHorizontalBadgeMargin() {
    return badgeMarginH;
  }
  
  /**
   * Get the target view the badge is attached to.
   * 
   * @return targeted view.
   */
  public View getTarget() {
    return target;
  }
  
  /**
   * Get the margin of the badge in relation to the view it is attached to.
   * 
   * @return margin of the badge.
   */
  public int getVerticalBadgeMargin() {
    return badgeMargin;
  }
  
  /**
   * Is the badge visible?
   * 
   * @return visibility of the badge.
   */
  @Override
  public boolean isShown() {
    return isShown;
  }
  
  /**
   * Set a custom background color for the badge.
   * 
   * @param badgeBackgroundColor
   *          a custom color to repaint the background.
   */
  public void setBadgeBackgroundColor(int badgeBackgroundColor) {
    badgeColor = badgeBackgroundColor;
    badgeBg = getDefaultBackground();
  }
  
  /**
   * Set the position of the badge in relation to the view it is attached to.
   * 
   * @param layoutPosition
   *          position of the badge, relative to the target.
   */
  public void setBadgePosition(int layoutPosition) {
    // Only the values 0 to 4 match a case. Any other value leaves gravity at its default.
    position = layoutPosition;
  }
  
  /**
   * Set the badge margin on all sides in relation to the view it is attached to.
   * 
   * @param pixelMargin
   *          margin of the badge, relative to the target.
   */
  public void setBadgeMargin(int pixelMargin) {
    badgeMargin = pixelMargin;
    badgeMarginH = pixelMargin;
  }
  
  /**
   * Set the badge margin in relation to the view it is attached to.
   * 
   * @param pixelMarginH
   *          horizontal margin of the badge, relative to the target.
   * @param pixelMarginV
   *          vertical margin of the badge, relative to the target.
   */
  public void setBadgeMargin(int pixelMarginH, int pixelMarginV) {
    badgeMarginH = pixelMarginH;
    badgeMargin = pixelMarginV;
  }
}
