/*
 * Supplies the app's loading dialog. create builds the dialog class named in an app parameter
 * through reflection; if that fails, it falls back to a plain dialog that cannot be cancelled and
 * uses the custom progress layout. Either way, the result is added to the hosting activity's rows.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import logging.Logger;
import app.resources2.ResourceIds;
import app.ui.AppUtils;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import java.lang.reflect.Constructor;

public class LoadingDialog extends Dialog {
    private static Constructor<Dialog> customConstructor;

    public LoadingDialog(Context context) {
        super(context);
        // Value 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView or
        // the platform throws.
        requestWindowFeature(1);
        setContentView(ResourceIds.getCustomProgressDialogLayout());
        setCancelable(false);
    }

    // Uses the dialog class configured in the parameters; falls back to this dialog when it cannot be created.
    public static Dialog create(Context context) {
        Dialog dialog = null;
        try {
            // The constructor is looked up once and cached in a static field, so later changes to
            // the parameter are not seen. A failed lookup leaves the field null, so the lookup is
            // tried again on the next call.
            if (customConstructor == null) {
                customConstructor = (Constructor<Dialog>) Class.forName(AppUtils.getParam("PARAM.CUSTOM.LOADING.CLASS", context)).getDeclaredConstructor(new Class[]{Context.class});
            }
            dialog = customConstructor.newInstance(new Object[]{context});
        }
        catch (ClassNotFoundException e)
        {
            Logger.log(Log.getStackTraceString(e));
            dialog = new LoadingDialog(context);
        }
        catch (InstantiationException e)
        {
            Logger.log(Log.getStackTraceString(e));
            dialog = new LoadingDialog(context);
        }
        catch (IllegalAccessException e)
        {
            Logger.log(Log.getStackTraceString(e));
            dialog = new LoadingDialog(context);
        }
        catch (Exception e)
        {
            Logger.log(Log.getStackTraceString(e));
            dialog = new LoadingDialog(context);
        }

        // A context that is not a BaseActivity fails the cast; the error is only logged, and the
        // dialog is still returned.
        try {
            ((BaseActivity) context).getRows().add(dialog);
        } catch (Exception ex) {
            Logger.log(Log.getStackTraceString(ex));
        }
        return dialog;
    }
}
