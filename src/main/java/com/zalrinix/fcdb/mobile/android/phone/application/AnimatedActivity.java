/*
 * Base activity for the app's screens: it opens the next screen with a slide-in transition and
 * holds per-screen state for the data types and handlers. The state is plain fields. Setters that
 * take a whole collection swap the stored reference, setters that take a key put into a map, and
 * getters hand back the live object, so callers read and change the same instance. The comment at
 * each setter names the getter that reads its value back.
 */
package com.zalrinix.fcdb.mobile.android.phone.application;

import android.content.Context;
import android.content.Intent;

import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.BTType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.CaptchaType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;
import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Common base of the screen activities: opens the next screen with the slide animations and holds
 * the screen state the data types and handlers keep on the activity. Each setter feeds the getter
 * its callers read the value back with, so the pairs share one store; every store starts empty.
 */
public abstract class AnimatedActivity extends BaseActivity {

	private Hashtable<String, String> properties = new Hashtable<String, String>();
	private Hashtable table = new Hashtable();
	private Hashtable headers = new Hashtable();
	private Hashtable popUps = new Hashtable();
	private ArrayList rows = new ArrayList();
	private ArrayList sections = new ArrayList();
	private ArrayList history = new ArrayList();
	private ArrayList records2 = new ArrayList();
	private ArrayList values = new ArrayList();
	private ArrayList entries = new ArrayList();
	private ArrayList items = new ArrayList();
	private ArrayList links = new ArrayList();
	private ArrayList suggestions = new ArrayList();
	private HashMap labels = new HashMap();
	private HashMap tags = new HashMap();
	private HashMap attributeMap = new HashMap();
	private HashMap settings = new HashMap();
	private HashMap config = new HashMap();
	private HashMap detailMap = new HashMap();
	private HashMap errors = new HashMap();
	private HashMap counters = new HashMap();
	private HashMap indexMap = new HashMap();
	private HashMap<Integer, ArrayList<String>> optionMap = new HashMap<Integer, ArrayList<String>>();
	private HashMap<String, ArrayList<Boolean>> flagMap = new HashMap<String, ArrayList<Boolean>>();
	/**
	 * The text fields start empty and the number fields start at zero. The view and type fields
	 * start null until they are set.
	 */
	private String message = "";
	private String label = "";
	private String labelName = "";
	private int count;
	private int index;
	private FCTextView textView;
	private CaptchaType captchaType;
	private BTType btType;
	private PasswordStrengthType passwordStrength;

	/** Starts the next screen, sliding it in from the right over this one. */
	public void openScreen(Intent intent, Context context) {
		// overridePendingTransition has to follow startActivity directly so that the slide
		// animation applies to that start.
		context.startActivity(intent);
		overridePendingTransition(R.anim.animated_activity_slide_left_in,
				R.anim.animated_activity_slide_left_out);
	}

	public Hashtable<String, String> getProperties() { return properties; }
	/**
	 * Replaces the map that getProperties returns. The caller's Hashtable is stored as it is, so
	 * later changes to it show through.
	 */
	public void setTable(Hashtable params) { properties = params; }

	public Hashtable getTable() { return table; }
	/**
	 * Replaces the map that getTable returns.
	 */
	public void setHeaders(Hashtable headers) { table = headers; }

	public Hashtable getHeaders() { return headers; }
	/**
	 * getHeaders and getPopUps have no setter, so callers fill the returned maps in place.
	 */
	public Hashtable getPopUps() { return popUps; }

	public ArrayList getRows() { return rows; }

	public ArrayList getSections() { return sections; }
	/**
	 * Replaces the list that getSections returns. getRows keeps its own list.
	 */
	public void setRows(ArrayList rows) { sections = rows; }

	public ArrayList getHistory() { return history; }
	/**
	 * Replaces the list that getHistory returns.
	 */
	public void setSelectedEntries(ArrayList records) { history = records; }

	public ArrayList getRecords2() { return records2; }
	/**
	 * Replaces the list that getRecords2 returns.
	 */
	public void setSections(ArrayList sections) { records2 = sections; }

	public ArrayList getValues() { return values; }
	/**
	 * Replaces the list that getValues returns.
	 */
	public void setEntries(ArrayList entries) { values = entries; }

	public ArrayList getEntries() { return entries; }
	/**
	 * Replaces the list that getEntries returns. getSuggestions keeps its own list.
	 */
	public void setSuggestions(ArrayList suggestions) { entries = suggestions; }

	/**
	 * These four getters have no setter, so callers change the returned objects in place.
	 */
	public ArrayList getItems() { return items; }
	public ArrayList getLinks() { return links; }
	public ArrayList getSuggestions() { return suggestions; }
	public HashMap getIndexMap() { return indexMap; }

	public HashMap getLabels() { return labels; }
	/**
	 * Replaces the map that getLabels returns.
	 */
	public void setMap(HashMap map) { labels = map; }

	public HashMap getTags() { return tags; }
	/**
	 * Replaces the map that getTags returns.
	 */
	public void setItemMap(HashMap map) { tags = map; }

	public HashMap getAttributeMap() { return attributeMap; }
	/**
	 * Replaces the map that getAttributeMap returns.
	 */
	public void setSettings(HashMap settings) { attributeMap = settings; }

	public HashMap getSettings() { return settings; }
	/**
	 * Adds to the map that getSettings returns. A repeated key overwrites the earlier value.
	 */
	public void setAttribute(String key, Object value) { settings.put(key, value); }

	public HashMap getConfig() { return config; }
	/**
	 * Adds to the map that getConfig returns. A repeated key overwrites the earlier value.
	 */
	public void setKeyValue(String key, String value) { config.put(key, value); }

	public HashMap getDetailMap() { return detailMap; }
	public void setAttributeMap(HashMap map) { detailMap = map; }

	public HashMap getErrors() { return errors; }
	/**
	 * Adds a list under its name to the map that getErrors returns.
	 */
	public void setNamedList(String name, ArrayList<String> list) { errors.put(name, list); }

	public HashMap getCounters() { return counters; }
	/**
	 * Adds a list under its parent to the map that getCounters returns.
	 */
	public void setGroupedList(String parent, ArrayList<String> list) { counters.put(parent, list); }

	public HashMap<Integer, ArrayList<String>> getOptionMap() { return optionMap; }
	/**
	 * Replaces the map that getOptionMap returns.
	 */
	public void setErrors(HashMap errors) { optionMap = errors; }

	public String getMessage() { return message; }
	/**
	 * Sets the text that getMessage returns.
	 */
	public void setHeading(String heading) { message = heading; }

	public String getLabel() { return label; }
	/**
	 * Sets the text that getLabel returns.
	 */
	public void setMessage2(String message) { label = message; }

	public void setLabel(String name) { labelName = name; }

	public HashMap<String, ArrayList<Boolean>> getFlagMap() { return flagMap; }
	public void setFlagMap(HashMap<String, ArrayList<Boolean>> flagMap) { this.flagMap = flagMap; }

	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }

	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }

	public FCTextView getTextView() { return textView; }
	public void setTextView(FCTextView textView) { this.textView = textView; }

	public CaptchaType getCaptchaType() { return captchaType; }
	public void setCaptchaType(CaptchaType captchaType) { this.captchaType = captchaType; }

	public BTType getBtType() { return btType; }
	public void setBtType(BTType type) { btType = type; }

	public PasswordStrengthType getPasswordStrength() { return passwordStrength; }
	public void setPasswordStrength(PasswordStrengthType strength) { passwordStrength = strength; }
}
