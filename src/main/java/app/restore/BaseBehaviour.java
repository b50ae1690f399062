package app.restore;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.style.StyleSheet;
import logging.Logger;

/**
 * Runs a widget's behaviour string: actions joined by "#", each written "name{args}". Every action
 * calls the subclass's public method of that name with the text after the first "{" (the methods
 * cut their arguments at the closing "}") and the activity.
 */
public abstract class BaseBehaviour {

	public BaseBehaviour(Context context, int[] layoutAttrs, StyleSheet styleSheet, ViewGroup container) {
	}

	/**
	 * Calls each action of the behaviour string in order; an action that fails is logged and the
	 * ones after it still run.
	 */
	public void loadBehaviour(String behaviour, BaseActivity activity) {
		if (behaviour == null) {
			return;
		}
		for (String action : behaviour.split("#")) {
			action = action.trim();
			if (action.length() == 0) {
				continue;
			}
			int brace = action.indexOf('{');
			// With no "{", the whole action is the name and the argument is empty.
			String name = brace < 0 ? action : action.substring(0, brace).trim();
			// Everything after the first "{", closing brace included: "show{a,b}" passes "a,b}".
			String args = brace < 0 ? "" : action.substring(brace + 1);
			try {
				// Only public methods taking (String, BaseActivity) match. Any other name is
				// logged as not found.
				Method method = getClass().getMethod(name, String.class, BaseActivity.class);
				method.invoke(this, args, activity);
			} catch (InvocationTargetException e) {
				Logger.log(Log.getStackTraceString(e.getCause()));
			} catch (Exception e) {
				Logger.log(Log.getStackTraceString(e));
			}
		}
	}
}
