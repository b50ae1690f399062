/*
 * Provides an EditText that reports its style record and styler through StyledView. The
 * constructors taking an AttributeSet only call the superclass, leaving both fields null. The
 * other two build from a MleapDataTypeAbstract or a CssAttributes: they set FCRelativeLayoutParams
 * for size and margins, an optional hint color, text color, an EditTextStyler background,
 * typeface, padding and text size. The setter overrides only forward to the superclass.
 */
package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import app.style.CssAttributes;
import app.restore.TypefaceLoader;
import app.style.EditTextStyler;

public class FCEditText extends EditText implements StyledView {

    private CssAttributes cssAttributes;

    /**
     * Typed as Object, so callers of getStyler must cast it; it holds the EditTextStyler whose
     * drawable became the background.
     */
    private Object styler;

    /**
     * Applies no styling, so getCssAttributes and getStyler return null for views inflated through
     * either AttributeSet constructor.
     */
    public FCEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCEditText(Context context, MleapDataTypeAbstract dims) {

        super(context);
        this.cssAttributes = dims.dimensions;

        FCRelativeLayoutParams params = new FCRelativeLayoutParams(dims.width, dims.height);
        // Margins map positionX, positionY, offsetX and offsetY to left, top, right and bottom.
        params.setMargins(dims.positionX, dims.positionY, dims.offsetX, dims.offsetY);
        setLayoutParams(params);

        // A hintColor of -1 leaves the default hint color in place.
        if (this.cssAttributes.hintColor != -1)
            setHintTextColor(this.cssAttributes.hintColor);

        setTextColor(cssAttributes.textColor);
        EditTextStyler styler = new EditTextStyler(context, cssAttributes, false);
        this.styler = styler;
        setBackgroundDrawable(styler.createBackground());

        Typeface typeFace = TypefaceLoader.getTypeface(context, cssAttributes, this);
        setTypeface(typeFace);
        setPadding(this.cssAttributes.paddingLeft, this.cssAttributes.paddingTop, this.cssAttributes.paddingRight,
                this.cssAttributes.paddingBottom);
        setTextSize(this.cssAttributes.fontSize);
    }

    public FCEditText(Context context, CssAttributes dims) {

        super(context);
        this.cssAttributes = dims;

        // Unlike the MleapDataTypeAbstract constructor, size and margins come straight from the
        // record's own width, height and margin fields.
        FCRelativeLayoutParams params = new FCRelativeLayoutParams(this.cssAttributes.width,this.cssAttributes.height);
        params.setMargins(cssAttributes.marginLeft, cssAttributes.marginTop, cssAttributes.marginRight, cssAttributes.marginBottom);
        setLayoutParams(params);

        if (cssAttributes.hintColor != -1)
            setHintTextColor(cssAttributes.hintColor);

        setTextColor(cssAttributes.textColor);

        EditTextStyler styler = new EditTextStyler(context, cssAttributes, false);
        this.styler = styler;

        setBackgroundDrawable(styler.createBackground());

        setPadding(this.cssAttributes.paddingLeft, this.cssAttributes.paddingTop, this.cssAttributes.paddingRight,
                this.cssAttributes.paddingBottom);
        setTextSize(this.cssAttributes.fontSize);

        // The typeface is set last here, after padding and text size, whereas the other
        // programmatic constructor sets it before them.
        Typeface typeFace = TypefaceLoader.getTypeface(context, cssAttributes, this);
        setTypeface(typeFace);
    }

    /**
     * @return the cssAttributes
     */
    @Override
    public CssAttributes getCssAttributes() {
        return this.cssAttributes;
    }

    /**
     * @return the styler
     */
    @Override
    public Object getStyler() {
        return this.styler;
    }

    /**
     * Overrides:
     *
     * @see android.widget.TextView#setPadding(int, int, int, int)
     */
    @Override
    public void setPadding(int i, int j, int k, int l) {
        super.setPadding(i, j, k, l);
    }

    /**
     * @see android.view.View#setLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    public void setLayoutParams(FCRelativeLayoutParams params) {
        // Reached only when the argument's static type is FCRelativeLayoutParams, since this
        // method overloads rather than overrides View.setLayoutParams.
        super.setLayoutParams(params);
    }

    /**
     * Overrides:
     *
     * @see android.view.View#setBackgroundColor(int)
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }
}
