package com.zalrinix.fcdb.mobile.android.phone.ui.components;

import app.style.CssAttributes;

/**
 * Interface implemented by styled views
 * 
 */
public interface StyledView {
    
    /**
     * Get the css attributes
     * @return CssAttributes
     */
    public CssAttributes getCssAttributes();
    
    /**
     * Get the styler
     * @return Styler
     */
    public Object getStyler();
}
