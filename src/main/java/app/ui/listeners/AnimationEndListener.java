/*
 * When an animation ends, moves the animated RelativeLayout to its stored margins and re-enables
 * its accordion button, whose state lives in tag maps: the view's tag map holds the button under
 * "Accordian", and the button's tag map supplies its click listener, a type letter, a Context and
 * an isExpanded flag. The type and flag then pick the button's background bitmap. The constructor
 * only records the view and margins, and all the work happens in onAnimationEnd.
 */
package app.ui.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;

import java.util.HashMap;

import app.lookup.ResourceLoader;

public class AnimationEndListener implements AnimationListener {

	private View view;
	private int leftMargin;
	private int topMargin;

	/**
	 * @param v
	 *            the animated view, laid out in a RelativeLayout
	 * @param lmargin
	 *            left margin applied when the animation ends
	 * @param tmargin
	 *            top margin applied when the animation ends
	 */
	public AnimationEndListener(View v, int lmargin, int tmargin) {
		// The cast means the view must be a RelativeLayout, or construction throws
		// ClassCastException.
		view = (RelativeLayout) v;
		leftMargin = lmargin;
		topMargin = tmargin;
	}

	// Moves the view to its final margins and restores the accordion button's
	// click listener and background for its type and expanded state.
	@Override
	@SuppressLint("ParserError") 
	public void onAnimationEnd(Animation arg0) {
		FCButton b;
		String type;
		Context ctx;
		boolean isExpanded;
		BitmapDrawable layerBck;
		ResourceLoader loader;
		// This cast requires the view's parent to be a RelativeLayout, since only then are its
		// layout params RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams pLp = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		pLp.leftMargin = leftMargin;
		pLp.topMargin = topMargin;
		b = (FCButton) ((HashMap) view.getTag()).get("Accordian");
		view.setLayoutParams(pLp);
		b.setClickable(true);
		b.setOnClickListener((OnClickListener) ((HashMap) ((FCButton) ((HashMap) view
				.getTag()).get("Accordian")).getTag()).get("Listener"));
		type = (String) ((HashMap) b.getTag()).get("type");
		ctx = (Context) ((HashMap) b.getTag()).get("context");
		// The value is unboxed directly, so the entry must be a non-null Boolean.
		isExpanded = (Boolean) ((HashMap) b.getTag()).get("isExpanded");
		loader = new ResourceLoader(ctx);
		// L and R are mirror images, as are T and B: for example, type L when expanded shows
		// expandbar_right, while R when expanded shows expandbar_left. Any other type leaves the
		// background unchanged.
		if ("L".equalsIgnoreCase(type)) {
			if (isExpanded)
				layerBck = new BitmapDrawable(loader.loadBitmap("expandbar_right", ctx));
			else
				layerBck = new BitmapDrawable(loader.loadBitmap("expandbar_left", ctx));
			b.setBackgroundDrawable(layerBck);
		} else if ("T".equalsIgnoreCase(type)) {
			if (isExpanded)
				layerBck = new BitmapDrawable(loader.loadBitmap("accord_top", ctx));
			else
				layerBck = new BitmapDrawable(loader.loadBitmap("accord_btm", ctx));
			b.setBackgroundDrawable(layerBck);
		} else if ("R".equalsIgnoreCase(type)) {
			if (isExpanded)
				layerBck = new BitmapDrawable(loader.loadBitmap("expandbar_left", ctx));
			else
				layerBck = new BitmapDrawable(loader.loadBitmap("expandbar_right", ctx));
			b.setBackgroundDrawable(layerBck);
		} else if ("B".equalsIgnoreCase(type)) {
			if (isExpanded)
				layerBck = new BitmapDrawable(loader.loadBitmap("accord_btm", ctx));
			else
				layerBck = new BitmapDrawable(loader.loadBitmap("accord_top", ctx));
			b.setBackgroundDrawable(layerBck);
		}
		// Drops the finished animation, so the view's position comes only from the margins set
		// above.
		view.clearAnimation();
		b.invalidate();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

}
