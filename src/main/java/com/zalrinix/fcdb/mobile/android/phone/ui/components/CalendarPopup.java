/*
 * Shows a content view in a popup window placed against an anchor view, optionally with an arrow
 * image pointing at the anchor. Both show methods first fill the shared location array and
 * placement field. showAt takes a screen point and works out the placement from where that point
 * lies relative to the anchor. showAtPlacement takes a placement and works out the point. addArrow
 * then builds the arrow from both values, the content is laid out relative to the arrow through
 * the shared view id 1, and the container is shown at the location.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import app.lookup.ResourceLoader;
import app.resources2.ResourceIds;

public class CalendarPopup 
extends 	PopupWindow {

	/**
	 * ON puts the popup at the anchor's own top-left corner. computePlacement never returns it, so
	 * only showAtPlacement reaches it, and there the arrow and the content get no relative rules.
	 */
	public enum PopupGravity{TOP, BOTTOM, LEFT, RIGHT, ON }; 

	private View			content;
	private View			anchor;
	/**
	 * Popup top-left in screen coordinates as {x, y}, written by showAt or computeOffset and read
	 * by computePlacement and createArrowView.
	 */
	private int[]			location;
	private int				height;
	private int				width;
	private int				anchorHeight;
	private int				anchorWidth; 
	private PopupGravity	placement;
	private RelativeLayout	container;
	private Boolean			arrow;
	private Context			context;

	public CalendarPopup(Context context,
			View content,
			View anchor,
			Boolean arrow,
			int width,
			int height) {
		super(context);
		this.context = context;
		this.location = new int[2];

		// Save parameters..
		this.content = content; 
		this.anchor = anchor;
		// The anchor size is read once here, so it is zero if the anchor is not laid out yet, and
		// later size changes are not seen by placement, offset or arrow math.
		this.anchorHeight = anchor.getHeight();
		this.anchorWidth = this.anchor.getWidth(); 
		this.arrow = arrow; 
		// TOP until a show method sets the placement.
		this.placement = PopupGravity.TOP;
		this.height = height;
		this.width = width;

		// Need to set layout and dimensions 
		if (this.container == null)
			this.container = new RelativeLayout(this.context); 

		// Leaves the content as the container's only child; addArrow adds the arrow later.
		this.container.removeAllViews();
		this.container.addView(this.content); 
		this.container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(this.container);
		setHeight(this.height);
		setWidth(this.width);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(
				this.context.getResources().getDrawable(ResourceIds.getAndroidTransparentColor()));
	}

	private float abs (float v) {
		return v > 0 ? v : -v; 
	}

	private PopupGravity computePlacement() {
		final int[] anchorLoc = getAnchorLocation();

		// Checks run in this order, so a point both right of and below the anchor gives RIGHT, and
		// a point overlapping the anchor falls through to TOP. Example: anchor x=100 and width 50,
		// popup x=160 gives RIGHT.
		if (this.location[0] >= (anchorLoc[0] + this.anchorWidth))
			return PopupGravity.RIGHT;

		if (this.location[1] >= (anchorLoc[1] + this.anchorHeight))
			return PopupGravity.BOTTOM;

		if (anchorLoc[0] >= (this.location[0] + this.width))
			return PopupGravity.LEFT;

		return PopupGravity.TOP;
	}

	private int[] getAnchorLocation() {
		// Compute location..
		int[] anchorLoc = new int[2];
		this.anchor.getLocationOnScreen(anchorLoc);

		return anchorLoc;
	}

	private RelativeLayout.LayoutParams buildArrowParams() {

		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Without an arrow, plain params leave the content at the container's top-left.
		if (!this.arrow) return arrowParams;

		// Id 1 is the arrow from createArrowView, so the content sits on the far side of the arrow
		// from the anchor; for TOP it is above an arrow aligned to the container's bottom.
		switch (this.placement) {
		case TOP: 	     arrowParams.addRule(RelativeLayout.ABOVE, 1); 		break;
		case BOTTOM:     arrowParams.addRule(RelativeLayout.BELOW, 1); 		break;
		case LEFT: 		 arrowParams.addRule(RelativeLayout.LEFT_OF, 1); 	break;
		case RIGHT: 	 arrowParams.addRule(RelativeLayout.RIGHT_OF, 1);   break;
		}
		return arrowParams;
	}

	private View createArrowView() {
		final int[] anchorLoc = getAnchorLocation(); 
		final ImageView iv = new ImageView(this.context);
		final RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final ResourceLoader rl = new ResourceLoader(this.context);

		Drawable icon;
		int margin;

		// Compute margins..
		switch (this.placement) {
		case TOP:
			icon = new BitmapDrawable(rl.loadBitmap("popuptop", this.context));

			// The margin shifts the arrow from the popup's left edge so its centre lines up with
			// the anchor's centre. Example: anchor x=100 and width 200 give centre 200; popup
			// x=150 and icon width 20 give 160; margin is 40.
			margin = (int)abs(((anchorLoc[0] + (anchorWidth) / 2) 
					- (location[0] + icon.getIntrinsicWidth() / 2)));

			iconParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iconParam.setMargins(margin, 0, 0, 0);
			break;
		case BOTTOM:
			iconParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			icon = new BitmapDrawable(rl.loadBitmap("popupbottom", this.context));

			margin = (int)abs(((anchorLoc[0] + anchorWidth / 2) 
					- (location[0] + icon.getIntrinsicWidth() / 2)));

			iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iconParam.setMargins(margin, 0, 0, 0);
			break;

		case LEFT:
			icon = new BitmapDrawable(rl.loadBitmap("popupleft", this.context));

			// Same centring as TOP, but vertical, measured from the popup's top edge.
			margin = (int)abs(((anchorLoc[1] + (anchorHeight) / 2) 
					- (location[1] + icon.getIntrinsicHeight() / 2)));

			iconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iconParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			iconParam.setMargins(0, margin, 0, 0);
			break;

		case RIGHT:
			icon = new BitmapDrawable(rl.loadBitmap("popupright", this.context));

			margin = (int)abs(((anchorLoc[1] + anchorHeight / 2) 
					- (location[1] + icon.getIntrinsicHeight() / 2)));

			iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iconParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			iconParam.setMargins(0, margin, 0, 0);
			break;

		// Only ON reaches here, so the arrow gets no alignment rules or margin.
		default:
			// Default is on top.
			icon = new BitmapDrawable(rl.loadBitmap("popuptop", this.context));
			break;
		}

		iv.setImageDrawable(icon);
		iv.setLayoutParams(iconParam);
		// This id is what buildArrowParams and addArrow look up.
		iv.setId(1);

		return iv;
	}

	public void addArrow() {
		if (!this.arrow) return;

		// Drop any arrow left from an earlier show
		View old = this.container.findViewById(1);
		// The content check stops the content from being removed if it carries id 1 itself.
		if (old != null && old != this.content)
			this.container.removeView(old);

		// Add arrow
		View av = createArrowView();
		this.container.addView(av);
	}

	/**
	 * Returns the wrapping container, not the content view passed to the constructor.
	 */
	@Override
	public RelativeLayout getContentView() {
		return this.container;
	}

	/**
	 * Screen coordinates come from the current placement and the anchor's position on screen. The
	 * integer division truncates toward zero. For example, BOTTOM with anchor x=100, anchor width 200
	 * and popup width 100 gives x=150.
	 */
	public void computeOffset() {

		// Find the offset
		int[] pos = getAnchorLocation();

		switch (this.placement ) {
		case TOP: 
			// Centered horizontally above the anchor
			this.location[0] = pos[0] + (this.anchorWidth - this.width) / 2;
			// The popup's bottom edge meets the anchor's top edge.
			this.location[1] = pos[1] - this.height;
			break;

		case BOTTOM: 
			this.location[0] = pos[0] + (this.anchorWidth - this.width) / 2;
			this.location[1] = pos[1] + this.anchorHeight;
			break;

		case LEFT: 
			this.location[0] = pos[0] - this.width;
			this.location[1] = pos[1] + (this.anchorHeight - this.height) / 2;
			break;

		case RIGHT:
			this.location[0] = pos[0] + this.anchorWidth;
			this.location[1] = pos[1] + (this.anchorHeight - this.height) / 2;
			break;

		case ON: 
			this.location[0] = pos[0];
			this.location[1] = pos[1];
			break;
		}
	}

	/**
	 * x and y are used as given; only the placement is derived from them.
	 */
	public void showAt(int x, int y) {

		// Set the new location
		this.location[0] = x; 
		this.location[1] = y;

		// Compute our placement; 
		this.placement = computePlacement();

		// Location and placement must be set first, since the arrow and its layout rules read
		// both.
		addArrow();

		// Set the params additional arrow layout.
		this.content.setLayoutParams(buildArrowParams());

		// Show ourselves there 
		showAtLocation(this.container, Gravity.NO_GRAVITY, x, y);
	}

	public void showAtPlacement(PopupGravity placement) {
		this.placement = placement;
		// Fills location before createArrowView uses it for the arrow margin.
		computeOffset();

		addArrow();

		// Set the params additional arrow layout.
		this.content.setLayoutParams(buildArrowParams());
		showAtLocation(this.container, Gravity.NO_GRAVITY, 
				this.location[0], this.location[1]);
	}
}
