/*
 * Flipper that turns horizontal swipes into page changes. onInterceptTouchEvent records x at each
 * down and takes over the gesture once the finger has moved 60 px or more sideways, so taps and
 * short drags stay with the child. onTouch then, on up or cancel, compares the final x with that
 * stored position and shows the previous or next child with matching slide animations, stopping at
 * either end.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import app.lookup.ResourceLoader;

public class FCViewFlipper extends ViewFlipper implements View.OnTouchListener {
	private Context context;
	private float lastX;

	public FCViewFlipper(Context context) {
		super(context);
		init(context);
	}

	public FCViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOnTouchListener(this);
	}

	public float getLastX() {
		return lastX;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// lastX is the shared reference point that onTouch reads through getLastX.
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float currentX = ev.getX();
			// E.g. down at 100 and a move to 150 (50 px) stays with the child; a move to 170 (70
			// px) is intercepted.
			if (Math.abs(currentX - lastX) < 60) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			float lX = getLastX();
			float currentX = event.getX();

			float slide = currentX - lX;
			// A positive slide means the finger moved right, which goes back one child; a slide of
			// exactly 0 changes nothing.
			if (slide > 0) {
				if (getDisplayedChild() == 0) {
					break;
				} else {
					ResourceLoader resourceLoader = new ResourceLoader(context);
					setInAnimation(context, resourceLoader.resolveResourceId("animated_activity_slide_left_in", "anim"));

					resourceLoader = new ResourceLoader(context);
					setOutAnimation(context, resourceLoader.resolveResourceId("animated_activity_slide_right_out", "anim"));
					showPrevious();
				}

			}
			if (slide < 0) {
				if (getDisplayedChild() == (getChildCount() - 1)) {
					break;
				} else {
					ResourceLoader resourceLoader = new ResourceLoader(context);
					setInAnimation(context, resourceLoader.resolveResourceId("animated_activity_slide_right_in", "anim"));

					resourceLoader = new ResourceLoader(context);
					setOutAnimation(context, resourceLoader.resolveResourceId("animated_activity_slide_left_out", "anim"));
					showNext();
				}
			}
		}
		// Consuming every event keeps the rest of the gesture coming to this listener.
		return true;
	}

}
