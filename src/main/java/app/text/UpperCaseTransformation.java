/*
 * Shows a view's text in upper case using the locale taken from the Context's configuration at
 * construction, without changing the underlying text.
 */
package app.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class UpperCaseTransformation implements TransformationMethod {
    private Locale locale;

    public UpperCaseTransformation(Context context)
    {
        // The locale is read once here, so a later configuration change does not affect an
        // existing instance.
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view)
    {
        // Null stays null. Otherwise the text is upper-cased with the stored locale, so "title"
        // displays as "TITLE", and any spans are dropped because toString returns plain text.
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, android.graphics.Rect previouslyFocusedRect)
    {
        //do nothing
    }
}
