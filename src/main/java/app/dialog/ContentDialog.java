/*
 * Builds a dialog that cannot be cancelled, themed through ResourceIds, whose window background
 * color comes from an app parameter. The three-argument constructor also installs the given view
 * as the dialog's content.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.resources2.ResourceIds;
import app.ui.AppUtils;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

public class ContentDialog extends Dialog {

    private View contentView;

    public ContentDialog(Context context) {
        super(context, ResourceIds.getDialogThemeStyle(context));
        setCancelable(false);
        // Color.parseColor throws IllegalArgumentException when the parameter is not a color
        // string it recognizes, so a bad value makes construction fail.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppUtils.getParam("PARAM.VALUE.MODALDIALOGBACKGROUNDCOLOR", context))));
    }

    public ContentDialog(Context context, BaseActivity activity,  View view) {
        this(context);
        this.contentView = view;
        setContentView(view);
    }


}
