package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.style.CssAttributes;
import app.ui.listeners.WheelValueListener;

/**
 * A vertical wheel of text items scrolled and flung with FlingScroller; it shows the current item
 * between two lines with one neighbour above and below, and snaps to an item when scrolling ends.
 */
public class FCWheelView extends View implements FlingScroller.ScrollListener {

	private static final int VISIBLE_ITEMS = 3;
	/** Text size used when the style gives none, in sp. */
	private static final float DEFAULT_TEXT_SIZE = 18;

	private String[] items = new String[0];
	private int currentItem;
	/** Distance the items are drawn moved down from their resting place, in pixels. */
	private int scrollOffset;
	private int itemHeight;
	private TextPaint textPaint;
	private Paint linePaint;
	private FlingScroller scroller;
	private ArrayList<WheelValueListener> valueListeners = new ArrayList<WheelValueListener>();

	public FCWheelView(Context context, CssAttributes attributes) {
		super(context);
		// A font size of 0 or less means the 18 sp default.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, attributes.fontSize > 0 ? attributes.fontSize : DEFAULT_TEXT_SIZE,
				context.getResources().getDisplayMetrics());
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// A colour of 0 counts as unset, so a transparent black style colour gets the default.
		textPaint.setColor(attributes.textColor != 0 ? attributes.textColor : Color.BLACK);
		linePaint = new Paint();
		linePaint.setColor(attributes.borderColor != 0 ? attributes.borderColor : Color.GRAY);
		// Each row is twice the text size: 18 sp at a scaled density of 2 is 36 px text and 72 px
		// rows.
		itemHeight = (int) (textSize * 2);
		scroller = new FlingScroller(context, this);
	}

	public void setItems(String[] items) {
		this.items = items;
		// A shorter list moves the current item to its last entry without telling the listeners;
		// an empty list leaves it at 0.
		if (currentItem >= items.length)
			currentItem = Math.max(items.length - 1, 0);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item (clamped to the list) and tells the value listeners when it changed.
	 */
	public void setCurrentItem(int index) {
		// With an empty list the min gives -1 and the max then 0.
		index = Math.max(0, Math.min(index, items.length - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (WheelValueListener listener : valueListeners)
				listener.onValueChanged(this, old, index);
		}
		invalidate();
	}

	public void addValueListener(WheelValueListener listener) {
		valueListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		for (String item : items)
			widest = Math.max(widest, textPaint.measureText(item));
		// Width adds one row height of side room to the widest item.
		int width = (int) widest + itemHeight + getPaddingLeft() + getPaddingRight();
		// Three rows: 216 px plus padding with 72 px rows.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// Ascent is negative, so subtracting half of descent plus ascent centres the text on the
		// middle row.
		float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2 + scrollOffset;
		// One extra row on each side is drawn so items sliding in during a scroll are already
		// painted.
		for (int i = currentItem - VISIBLE_ITEMS / 2 - 1; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
			if (i >= 0 && i < items.length)
				canvas.drawText(items[i], centerX, baseline + (i - currentItem) * itemHeight, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the parent handle the gesture when there is nothing to turn.
		if (!isEnabled() || items.length == 0)
			return false;
		// Keeps an enclosing scroll view from taking the drag.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return scroller.handleTouch(event);
	}

	/**
	 * Each whole item height scrolled moves the current item by one; at either end of the list the
	 * items do not move further.
	 */
	@Override
	public void onScrolled(int dy) {
		scrollOffset += dy;
		// Division truncates toward zero: with 72 px rows an offset of 150 moves two items back
		// (target is current minus 2) and leaves 6 px.
		int steps = scrollOffset / itemHeight;
		int target = currentItem - steps;
		// Past either end the item stops at the first or last and the offset is dropped, so the
		// list does not drift beyond its ends.
		if (target < 0 || target >= items.length) {
			target = Math.max(0, Math.min(target, items.length - 1));
			scrollOffset = 0;
		}
		else {
			scrollOffset -= steps * itemHeight;
		}
		setCurrentItem(target);
		invalidate();
	}

	/**
	 * Snaps to the nearest item: smoothScrollBy(d) scrolls the items by -d.
	 */
	@Override
	public void onFlingFinished() {
		// Moves by under half a row: with 72 px rows an offset of 50 gives -22, moving the items
		// 22 px down onto the previous item.
		int distance = scrollOffset;
		if (scrollOffset > itemHeight / 2)
			distance = scrollOffset - itemHeight;
		else if (scrollOffset < -itemHeight / 2)
			distance = scrollOffset + itemHeight;
		if (distance != 0)
			scroller.smoothScrollBy(distance, 0);
	}

	@Override
	public void onScrollStopped() {
		// Any part-row left when scrolling ends is dropped, so the current item is drawn in the
		// middle.
		scrollOffset = 0;
		invalidate();
	}

	@Override
	public void onScrollStarted() {
	}
}
