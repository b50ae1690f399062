package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * This class implements vertical touch and fling scrolling, reporting the deltas to a listener
 *
 */
public class FlingScroller {
	/**
	 * Handles scroll messages and synchronise it with user motion
	 */
	private Handler handler;
	/**
	 * This is true between an onScrollStarted and the matching onScrollStopped, so each callback
	 * fires once per scroll.
	 */
	private boolean scrolling;
	private float lastY;
	/**
	 * This holds the scroller's last Y, so each tick reports only the change since the previous
	 * one.
	 */
	private int scrollY;
	private GestureDetector gestureDetector;
	private GestureDetector.SimpleOnGestureListener gestureListener;
	private Scroller scroller;
	private ScrollListener listener;

	/**
	 * Interface to notify scrollable view for different state of scrolling
	 */
	public interface ScrollListener 
	{
		/**
		 * Based on touch/fling event tell position to scroll
		 * @param a_dy
		 */
		void onScrolled(int a_dy);
		/**
		 * When scrolling stops after user finger release on screen
		 */
		void onFlingFinished();

		/**
		 * When scrolling finally stops
		 */
		void onScrollStopped();

		/**
		 * When finger moves on screen and before lift up
		 */
		void onScrollStarted();
	} 


	/**
	 * Initiate scrolling , if scrolling is currently not running
	 * start scrolling and notify the listener so that scrollable view can do necessary actions
	 */
	private void startScrolling() 
	{
		if (!scrolling) 
		{
			scrolling = true;
			listener.onScrollStarted();
		}
	}


	/**
	 * Constructor
	 * @param a_context
	 * @param a_listener
	 */
	public FlingScroller(Context a_context, ScrollListener a_listener) 
	{
		
		// Message 0 animates a fling or smooth scroll, and when done calls finishScroll, which
		// posts 1. Message 1 ends in stopScrolling. The Handler binds to the constructing thread's
		// Looper.
		this.handler = new Handler()
		{
			@Override
			public void handleMessage(Message a_msg) 
			{
				scroller.computeScrollOffset();
				int currY = scroller.getCurrY();
				// With scrollY 0 and currY 30, delta is -30, so the sign is the opposite of the
				// scroller's direction.
				int delta = scrollY - currY;
				scrollY = currY;

				if (delta != 0) 
					listener.onScrolled(delta);

				/* Finish the scroller once it is within a pixel of its final position */
				if (Math.abs(currY - scroller.getFinalY()) < 1) 
				{
					scroller.getFinalY();
					scroller.forceFinished(true);
				}

				// Re-posting the same message keeps ticking until the scroller finishes.
				if (!scroller.isFinished()) 
					handler.sendEmptyMessage(a_msg.what);
				else if (a_msg.what == 0) 
					finishScroll();
				else 
					stopScrolling();
			}
		};

		this.gestureListener = new GestureDetector.SimpleOnGestureListener() 
		{
			@Override
			public boolean onFling(MotionEvent a_e1, MotionEvent a_e2,
					float a_velocityX, float a_velocityY) 
			{
				scrollY = 0;

				// The start is 0 and the range is unbounded, so only the per-tick deltas matter.
				scroller.fling(0, scrollY, 0, (int)-a_velocityY, 0, 0,
						-Integer.MAX_VALUE, Integer.MAX_VALUE);
				postTick(0);

				return true;  /* Flinged successfully */
			}

			@Override
			public boolean onScroll(MotionEvent a_e1, MotionEvent a_e2,
					float a_distanceX, float a_distanceY) 
			{
				return true;  /* Scrolled successfully */
			}
		};
		this.gestureDetector = new GestureDetector(a_context, gestureListener);
		this.gestureDetector.setIsLongpressEnabled(false);

		this.scroller = new Scroller(a_context);
		this.listener = a_listener;
	}

	/**
	 * Cancel scrolling and remove all scrolling messages from handler
	 */
	private void cancelMessages() 
	{
		// These are the only two message types used.
		handler.removeMessages(0);
		handler.removeMessages(1);
	}


	/**
	 * Handle scrolling complete
	 */
	private void finishScroll() 
	{
		listener.onFlingFinished();
		postTick(1);
	}


	/**
	 * Post scrolling message i.e scrolling start / stop
	 * @param a_type
	 */
	private void postTick(int a_type) 
	{
		/* If any scroll message in queue ,then remove it */
		cancelMessages();
		/* post the message in queue for scrolling */
		handler.sendEmptyMessage(a_type);
	}


	/**
	 * Based on users touches on screen, scroll it .
	 * @param a_me				Motion event
	 * @return	boolean			whether touch is handled
	 */
	public boolean handleTouch(MotionEvent a_me) 
	{
		switch (a_me.getAction())  /* Get the motion action */
		{
		case MotionEvent.ACTION_DOWN:  /* On Finger Press on Screen i.e starting of scroll */
			lastY = a_me.getY();
			// A new touch halts any fling and drops queued ticks, so the finger takes over.
			scroller.forceFinished(true);
			cancelMessages();
			break;

		case MotionEvent.ACTION_MOVE:  /* While scrolling happens */
			// lastY only advances when dy is non-zero, so sub-pixel moves add up until they reach
			// a whole pixel.
			int dy = (int)(a_me.getY() - lastY);
			if (dy != 0) 
			{
				startScrolling();
				listener.onScrolled(dy);
				lastY = a_me.getY();
			}
			break;
		}
		/* If the gesture detector did not consume the finger release, finish scrolling */
		if (!gestureDetector.onTouchEvent(a_me) && 
				a_me.getAction() == MotionEvent.ACTION_UP) 
		{
			finishScroll();
		}
		return true;
	}


	/**
	 * Scroll the scroll view smoothly
	 * @param a_dy				distance to scroll along y
	 * @param a_duration		time taken for the required scrolling
	 */
	public void smoothScrollBy(int a_dy, int a_duration) 
	{
		scroller.forceFinished(true);
		scrollY = 0;

		// A duration of 0 falls back to 400 ms.
		scroller.startScroll(0, 0, 0, a_dy, a_duration == 0 ? 400 : a_duration);
		postTick(0);
		startScrolling();
	}


	/**
	 * Force finished scrolling
	 */
	public void stop() 
	{
		// Only the scroller is stopped; the next tick sees it finished and runs the finishing
		// callbacks.
		scroller.forceFinished(true);
	}


	/**
	 * Stop Scrolling messages
	 */
	void stopScrolling() 
	{
		if (scrolling) 
		{
			listener.onScrollStopped();
			scrolling = false;
		}
	}
}
