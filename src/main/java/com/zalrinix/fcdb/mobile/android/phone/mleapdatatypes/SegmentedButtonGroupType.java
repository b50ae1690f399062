/*
 * Builds a horizontal row of radio buttons from an XML node and wires each button to write its
 * selection into the activity's shared property table, start requests and run behaviour strings.
 * createObject must run first: it stores the container, node, ids, style sheet and activity and
 * reads the node's attributes. getView then builds one child object per child node, reads back the
 * attribute map each child leaves as the container's tag, and turns it into a RadioButton. The
 * activity holds the shared state: the properties table, labels map, entries list, dialog and step
 * count. resetView and the post-processor setters select a button and fire its click listener, so
 * they depend on getView having built the group.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRadioGroup;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.state.AppConfig;
import logging.Logger;
import app.lookup.ResourceLoader;
import app.restore.BaseBehaviour;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.restore.TypefaceLoader;
import app.style.CssAttributes;
import app.style.StyleSheet;
import app.ui.AppUtils;
import app.ui.PageHighlighter;

/**
 * Keeps the parsed attributes and view references between createObject and getView; dimensions,
 * width, height, positionX, dialog and attachmentList are not declared here and come from the
 * superclass.
 */
public class SegmentedButtonGroupType extends MleapDataTypeAbstract
{
	private String css;
	private String fieldName;
	private String contentDescription;
	/**
	 * String form of the index of the button checked when the view is built; stays null unless
	 * attribute "i" is non-blank, and getView turns a blank value into "0".
	 */
	private String defaultIndex = null;
	private String elementId = null;
	private String requestId;
	private FCRadioGroup radioGroup;
	private String type = null;
	private int stepNumber;
	/**
	 * A value matched case-insensitively against the buttons' values; when it matches in getView
	 * it overrides defaultIndex.
	 */
	private String valueIndex = null;

	private String targetId = null;
	private String actionId = null;
	private ViewGroup parentView;
	private StyleSheet pageContext;
	private BaseActivity activity = null;
	private Hashtable values = null;
	private HorizontalScrollView scrollView;
	/**
	 * Holds the "value" entry of each built button in build order, so position i lines up with
	 * child i of radioGroup; cleared on every rebuild.
	 */
	private ArrayList valueList = new ArrayList();
	private Node configNode;
	private Context context;
	private int ids[];
	private AppConfig appSession = AppConfig.getInstance();

	/**
	 * Reads the node's attributes into fields, looks up the css attributes by the css name, and
	 * lets applyAttributes fill the layout fields. Any exception is logged and the partly filled
	 * object is still returned, so later calls may find null fields.
	 */
	@Override
	public Object createObject(ViewGroup container, Node data, int ids[], StyleSheet pageContext, BaseActivity activity)
	{
		try
		{
			this.parentView = container;
			this.context = container.getContext();
			this.ids = ids;
			this.activity = activity;
			configNode = data;
			this.pageContext = pageContext;
			NamedNodeMap attributes = data.getAttributes();
			if (attributes.getNamedItem("g") != null)
			{
				this.setCss(attributes.getNamedItem("g").getNodeValue());
			}
			if (attributes.getNamedItem("n") != null)
			{
				this.setFieldName(attributes.getNamedItem("n").getNodeValue());
			}
			if (attributes.getNamedItem("t") != null)
			{
				this.setType(attributes.getNamedItem("t").getNodeValue());
			}
			if (attributes.getNamedItem("l") != null)
			{
				this.setContentDescription(attributes.getNamedItem("l").getNodeValue());
			}
			// Attributes "i" and "vi" are kept only when non-blank, so a blank attribute leaves
			// the null default.
			if ((attributes.getNamedItem("i") != null) && (!AppUtils.isBlank(attributes.getNamedItem("i").getNodeValue())))
			{
				this.setDefaultIndex(attributes.getNamedItem("i").getNodeValue());
			}
			if ((attributes.getNamedItem("vi") != null) && (!AppUtils.isBlank(attributes.getNamedItem("vi").getNodeValue())))
			{
				this.setValueIndex(attributes.getNamedItem("vi").getNodeValue());
			}
			if (attributes.getNamedItem("id") != null)
			{
				this.setId(attributes.getNamedItem("id").getNodeValue());
			}

			// A non-numeric "bt" gives step 0, the same as an absent "bt"; getView always enables
			// step 0.
			if (attributes.getNamedItem("bt") != null)
			{
				try
				{
					this.setStepNumber(
							Integer.parseInt(attributes.getNamedItem("bt").getNodeValue()));
				}
				catch (Exception e)
				{
					this.setStepNumber(0);
				}
			}

			dimensions = pageContext.getCssAttributes(css);

			applyAttributes(attributes, AppUtils.isRightToLeft(context));

		}
		catch (Exception e)
		{
			Logger.log(Log.getStackTraceString(e));
		}
		return this;
	}

	/**
	 * Makes both the group and each button clickable, because the click listeners are on the
	 * buttons, not on the group.
	 */
	@Override
	public void enableView()
	{
		radioGroup.setClickable(true);
		radioGroup.setFocusable(true);
		for (int i = 0; i < radioGroup.getChildCount(); i++)
			radioGroup.getChildAt(i).setClickable(true);
	}

	@Override
	public void disableView()
	{
		radioGroup.setClickable(false);
		radioGroup.setFocusable(false);
		for (int i = 0; i < radioGroup.getChildCount(); i++)
			radioGroup.getChildAt(i).setClickable(false);
	}

	public String getContentDescription()
	{
		return contentDescription;
	}

	public String getCss()
	{
		return css;
	}

	public String getDefaultIndex()
	{
		return defaultIndex;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public String getId()
	{
		return elementId;
	}

	public int getStepNumber()
	{
		return stepNumber;
	}

	@Override
	public String getType()
	{
		return type;
	}

	public String getValueIndex()
	{
		return valueIndex;
	}

	/**
	 * Builds a new scroll view on every call. On later calls the radio group is reused but
	 * emptied, its check and valueList cleared, and it is detached from its previous parent, since
	 * a view may have only one parent and the addView at the end would otherwise throw.
	 */
	@Override
	public View getView()
	{
		ResourceLoader resourceLoader = new ResourceLoader(context);
		if (radioGroup == null)
		{
			radioGroup = new FCRadioGroup(context, this);
		}
		else
		{
			radioGroup.clearCheck();
			radioGroup.removeAllViews();
			valueList.clear();
			if (radioGroup.getParent() != null)
			{
				((ViewGroup) radioGroup.getParent()).removeView(radioGroup);
			}
		}
		scrollView = new HorizontalScrollView(context);
		scrollView.setPadding(10, 0, 10, 0);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		// The activity's property table; the click listener writes the selection into it.
		values = this.activity.getProperties();
		Object temp = null;
		if (configNode.hasChildNodes())
		{
			NodeList lst = configNode.getChildNodes();
			int len = lst.getLength();
			for (int i = 0; i < len; i++)
			{
				Node temp1 = lst.item(i);
				// When the group node has "cg", its value replaces the text content of every child
				// before that child is built.
				if (configNode.getAttributes().getNamedItem("cg") != null)
				{
					temp1.setTextContent(configNode.getAttributes().getNamedItem("cg").getNodeValue());
				}
				try
				{
					// A child that cannot be created or built is skipped with no button and no
					// valueList entry, though len still counts it.
					temp = AppUtils.createDataType(temp1.getNodeName(), context).createObject(parentView, temp1, ids, pageContext, activity);
				}
				catch (Exception e)
				{
					continue;
				}

				// Each child's createObject is expected to leave its attribute map as the tag of
				// parentView, and this reads it back. The map supplies the button's value, text,
				// request id, target, action and behaviour.
				HashMap map = (HashMap) parentView.getTag();
				valueList.add(map.get("value"));
				CssAttributes dimensions = null;
				// Any child that is not a ButtonType is cast to RadioType.
				if (temp instanceof ButtonType)
					dimensions = ((ButtonType) temp).getCssAttributes();
				else
					dimensions = ((RadioType) temp).getCssAttributes();

				// Each button gets the group height and an equal share of the group width, floored
				// at parseWidthDimension("0.20"). Example: width 600 with 4 children gives 150 per
				// button, unless 150 is below that floor.
				dimensions.width = width;
				dimensions.height = height;

				dimensions.width = dimensions.width / len;
				if (dimensions.width < dimensions.parseWidthDimension("0.20"))
				{
					dimensions.width = dimensions.parseWidthDimension("0.20");
				}

				RadioButton rb = new RadioButton(context);
				// Checked with window focus shows one bitmap, unchecked another; the default radio
				// circle is hidden with a transparent button drawable, and the state line is drawn
				// below the text at half its intrinsic height.
				StateListDrawable listDrawable = new StateListDrawable();
				listDrawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_window_focused },
						new BitmapDrawable(resourceLoader.loadBitmap("blue_line", context)));
				listDrawable.addState(new int[] { -android.R.attr.state_checked },
						new BitmapDrawable(resourceLoader.loadBitmap("gray_line", context)));
				rb.setButtonDrawable(android.R.color.transparent);
				listDrawable.setBounds(0, 0, listDrawable.getIntrinsicWidth(), listDrawable.getIntrinsicHeight() / 2);

				// A separator, twice the state drawable's height, goes on the right of every
				// button except the last.
				Drawable line = new BitmapDrawable(resourceLoader.loadBitmap("menu_separator", context));
				line.setBounds(0, 0, line.getIntrinsicWidth(), listDrawable.getIntrinsicHeight() * 2);
				if (i == len - 1)
				{
					rb.setCompoundDrawables(null, null, null, listDrawable);
				}
				else
				{
					rb.setCompoundDrawables(null, null, line, listDrawable);
				}
				rb.setPadding(15, 0, 0, 0);

				String text;
				text = (String) map.get("text");

				if (!AppUtils.isBlank(text))
				{
					// Text containing "K_" is looked up as a localized string; if the lookup
					// throws, the raw text is shown.
					if (text.contains("K_"))
					{
						try
						{
							rb.setText(AppUtils.getLocalizedString(text, context));
						}
						catch (Exception e)
						{
							rb.setText(text);
						}
					}
					else
					{
						rb.setText(text);
					}
				}

				rb.setTypeface(TypefaceLoader.getTypeface(context, this.dimensions, null));

				rb.setTextColor(dimensions.textColor);
				rb.setTextSize(dimensions.fontSize);
				// The attribute map becomes the button's tag; the listener, resetView and the
				// post-processor setters read it back.
				rb.setTag(map);
				rb.setWidth(dimensions.width);
				rb.setHeight(dimensions.height);
				// Child i gets id i + 999, which resetView passes to radioGroup.check.
				rb.setId(i + 999);
				rb.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						values.put(fieldName, (String) ((HashMap) view.getTag()).get("value"));
						values.put(fieldName + "_ix", radioGroup.indexOfChild(view));
						requestId = (String) ((HashMap) view.getTag()).get("requestId");
						activity.setTable(values);
						// This part of the code removes the text on the label
						if (activity.getLabels().get(((FCRadioGroup) view.getParent())) != null)
						{
							activity.getLabels().remove(((FCRadioGroup) view.getParent()));

							if (!"FR".equalsIgnoreCase(type))
								((HashMap) view.getTag()).put("behaviour",
										AppUtils.removeEmptyHashes((String) ((HashMap) view.getTag()).get("behaviour")));
						}

						// setting the requestId in values
						if (!AppUtils.isBlank(requestId))
						{
							values = activity.getProperties();
							values.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
							activity.setTable(values);
							if (!AppUtils.isBlank((String) ((HashMap) view.getTag()).get("tgtid")))
							{
								targetId = (String) ((HashMap) view.getTag()).get("tgtid");
								AppConfig.getInstance().targetId = (String) ((HashMap) view.getTag()).get("tgtid");
								FCRelativeLayout layout = (FCRelativeLayout) AppUtils.findViewByTag(targetId, activity);
								if (layout != null)
								{
									RenderHandler handler = new RenderHandler(context, ids, layout, pageContext, activity, false, false);
									new RequestThread(context, handler, activity, null, new ResponseHandler(context, activity, handler, null)).start();

									// The dialog is shown only when the target layout is found.
									dialog = activity.getDialog();
									dialog.show();
								}
							}
							if (!AppUtils.isBlank((String) ((HashMap) view.getTag()).get("actid")))
							{
								actionId = (String) ((HashMap) view.getTag()).get("actid");
								dialog = activity.getDialog();
								dialog.show();
								new RequestThread(context, null, activity, actionId,
										new ResponseHandler(context, activity, null, actionId)).start();
							}
							if (AppUtils.isBlank((String) ((HashMap) view.getTag()).get("tgtid"))
									&& AppUtils.isBlank((String) ((HashMap) view.getTag()).get("actid")))
							{
								dialog = activity.getDialog();
								dialog.show();
								RenderHandler handler = new RenderHandler(context, ids, parentView, pageContext, activity);
								new RequestThread(context, handler, activity, null, new ResponseHandler(context, activity, handler, null)).start();
							}
						}

						if (!AppUtils.isBlank((String) ((HashMap) view.getTag()).get("behaviour")))
						{
							BaseBehaviour behaviour;
							try
							{
								// behaviourEnabled only decides whether removeEmptyHashes is
								// applied before loading; any failure is logged.
								if (appSession.behaviourEnabled)
								{
									behaviour = new Behaviour(context, ids, pageContext, parentView);
									behaviour.loadBehaviour(AppUtils.removeEmptyHashes((String) ((HashMap) view.getTag()).get("behaviour")), activity);
								}
								else
								{
									behaviour = new Behaviour(context, ids, pageContext, parentView);
									behaviour.loadBehaviour((String) ((HashMap) view.getTag()).get("behaviour"), activity);
								}
							}
							catch (Exception e)
							{
								Logger.log(Log.getStackTraceString(e));
							}
						}

						try
						{

							// Highlighting advances after every click, with or without a request;
							// errors are logged.
							PageHighlighter pageHighlighter = new PageHighlighter(activity, context);
							pageHighlighter.advanceStep(stepNumber, fieldName);

						}
						catch (Exception e)
						{
							Logger.log(Log.getStackTraceString(e));
						}

					}
				});

				radioGroup.addView(rb);
			}
		}

		// The activity's entries list; the default button's behaviour is appended and the list set
		// as suggestions.
		ArrayList list = activity.getEntries();

		// A blank default becomes "0", so the first button is checked when nothing else is set.
		if (AppUtils.isBlank(defaultIndex))
		{
			defaultIndex = "0";
		}

		if ((defaultIndex == null) && (valueIndex == null))
		{
			HashMap map1 = (HashMap) radioGroup.getChildAt(0).getTag();
			String behaviour = (String) map1.get("behaviour");

			if (AppUtils.isRightToLeft(context))
			{
				HashMap map2 = (HashMap) radioGroup.getChildAt(configNode.getChildNodes().getLength() - 1).getTag();
				String behaviour1 = (String) map2.get("behaviour");
				list.add(AppUtils.removeEmptyHashes(behaviour1));
			}
			else
			{
				list.add(AppUtils.removeEmptyHashes(behaviour));
			}
			this.activity.setSuggestions(list);
		}
		else
		{
			// The first value matching valueIndex sets defaultIndex. Example: values "A", "B", "C"
			// and valueIndex "b" give "1"; with no match defaultIndex is unchanged.
			if (valueIndex != null)
			{
				for (int i = 0; i < valueList.size(); i++)
				{
					String val = (String) valueList.get(i);
					if (valueIndex.equalsIgnoreCase(val))
					{
						defaultIndex = Integer.valueOf(i).toString();
						break;
					}
				}
			}
			// For type "FR" the default behaviour is not added to suggestions, but the button is
			// still checked. setChecked does not fire the click listener, so the default selection
			// is not written into values here.
			if (!"FR".equalsIgnoreCase(type))
			{
				HashMap map = (HashMap) radioGroup.getChildAt(Integer.parseInt(defaultIndex)).getTag();
				String behaviour = (String) map.get("behaviour");
				list.add(AppUtils.removeEmptyHashes(behaviour));
				this.activity.setSuggestions(list);
			}
			((RadioButton) radioGroup.getChildAt(Integer.parseInt(defaultIndex))).setChecked(true);
		}

		// Type "Y" becomes "N" after the first build, so later builds see "N".
		if ("Y".equals(type))
			type = "N";
		HashMap labelMap = activity.getLabels();

		// The labels map records this group with its default index; the click listener removes the
		// entry.
		if (defaultIndex == null)
		{
			labelMap.put(radioGroup, 0);
		}
		else
		{
			labelMap.put(radioGroup, Integer.parseInt(defaultIndex));
		}

		activity.setMap(labelMap);

		if (!AppUtils.isBlank(elementId))
		{
			AppUtils.assignViewId(scrollView, activity, elementId);
		}

		// Step 0 is enabled; when the activity count is non-zero, steps below it are enabled and
		// the rest disabled. Example: count 3 enables step 2 and disables step 3.
		if (stepNumber == 0)
		{

			enableView();

		}

		if (activity.getCount() != 0)
		{
			if (stepNumber < activity.getCount())
			{
				enableView();
			}
			else
			{
				disableView();
			}
		}

		// The inherited size and position fields place the scroll view inside its RelativeLayout
		// parent.
		RelativeLayout.LayoutParams params = new FCRelativeLayoutParams(width, height);
		params.setMargins(positionX, positionY, offsetX, offsetY);
		scrollView.setLayoutParams(params);

		scrollView.setPadding(dimensions.paddingLeft, dimensions.paddingTop, dimensions.paddingRight, dimensions.paddingBottom);
		radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		radioGroup.setPadding(0, 0, 0, 0);
		scrollView.addView(radioGroup);
		scrollView.setBackgroundColor(Color.TRANSPARENT);
		// The tag map under "MleapDataType" lets other code reach this object from the returned
		// scroll view.
		attachmentList = new HashMap<>();
		attachmentList.put("MleapDataType", this);
		scrollView.setTag(attachmentList);
		return scrollView;
	}

	/**
	 * Drops the field from the properties, checks the default button (or the first), and unless
	 * autoClick is set performs a click, so the listener writes the value and reruns requests and
	 * behaviours. Exceptions are logged.
	 */
	@Override
	public void resetView()
	{
		activity.getProperties().remove(fieldName);
		try
		{
			if (defaultIndex != null)
			{
				radioGroup.check(radioGroup.getChildAt(Integer.parseInt(defaultIndex)).getId());
				if (radioGroup.getChildAt(Integer.parseInt(defaultIndex)) != null)
				{
					if (!appSession.autoClick)
					{
						radioGroup.getChildAt(Integer.parseInt(defaultIndex)).performClick();
					}
				}
			}
			else
			{
				radioGroup.check(radioGroup.getChildAt(0).getId());
				if (radioGroup.getChildAt(0) != null)
				{
					if (!appSession.autoClick)
					{
						radioGroup.getChildAt(0).performClick();
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.log(Log.getStackTraceString(e));
		}
	}

	/**
	 * The node is ignored; values come only from the built buttons.
	 */
	@Override
	public void setValues(Node values1)
	{
	}

	public void setContentDescription(String contentDescription)
	{
		this.contentDescription = contentDescription;
	}

	public void setCss(String css)
	{
		this.css = css;
	}

	public void setDefaultIndex(String defaultIndex)
	{
		this.defaultIndex = defaultIndex;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public void setId(String id)
	{
		elementId = id;
	}

	public void setStepNumber(int stepNumber)
	{
		this.stepNumber = stepNumber;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setValueIndex(String valueIndex)
	{
		this.valueIndex = valueIndex;
	}

	/**
	 * Picks the first button whose value equals value ignoring case, or index 0 when none does,
	 * stores its behaviour back with empty hashes removed, and performs a click so the full
	 * listener runs. Example: "c" against "A", "B", "C" selects index 2. getView must have run
	 * first.
	 */
	@Override
	public void setValueIndexFromPostProcessor(String value)
	{
		int selIndex = 0;
		for (int i = 0; i < valueList.size(); i++)
		{
			String val = (String) valueList.get(i);
			if (value.equalsIgnoreCase(val))
			{
				selIndex = i;
				break;
			}
		}
		String behaviour = AppUtils.removeEmptyHashes((String) ((HashMap) radioGroup.getChildAt(selIndex).getTag()).get("behaviour"));
		HashMap map = (HashMap) radioGroup.getChildAt(selIndex).getTag();
		map.put("behaviour", behaviour);
		radioGroup.getChildAt(selIndex).setTag(map);
		radioGroup.getChildAt(selIndex).performClick();
	}

	/**
	 * Same as the value form but with a numeric index; a non-numeric index throws
	 * NumberFormatException before any change.
	 */
	@Override
	public void setIndexFromPostProcessor(String index)
	{
		int selIndex = Integer.parseInt(index);
		String behaviour = AppUtils.removeEmptyHashes((String) ((HashMap) radioGroup.getChildAt(selIndex).getTag()).get("behaviour"));
		HashMap map = (HashMap) radioGroup.getChildAt(selIndex).getTag();
		map.put("behaviour", behaviour);
		radioGroup.getChildAt(selIndex).setTag(map);
		radioGroup.getChildAt(selIndex).performClick();
	}
}
