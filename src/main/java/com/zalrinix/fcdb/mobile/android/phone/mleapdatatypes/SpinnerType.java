/*
 * Builds a dropdown form field from an XML node and ties its selection to the hosting activity's
 * request data and to follow-up actions. createObject must run first: it reads the node's
 * attributes and child options into parallel label, value, behaviour and filter lists and prepares
 * an ArrayAdapter. getView then inflates the spinner, wraps it in a layout and registers a
 * selection listener that writes the chosen value into the activity's properties, runs the
 * option's behaviour and may start a request thread. getView also stores the lists in a map set as
 * the layout's tag; filterView adds filtered lists to that map, and the listener uses them instead
 * of its own. resetView and the two post-processor setters move the selection once the view
 * exists.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.layoutparams.FCRelativeLayoutParams;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.state.AppConfig;

import app.style.StyleSheet;

import logging.Logger;

import app.nfc.NfcController;
import app.resources2.ResourceIds;
import app.restore.RequestThread;
import app.restore.ResponseHandler;
import app.restore.RenderHandler;
import app.ui.AppUtils;
import app.ui.PageHighlighter;

public class SpinnerType extends MleapDataTypeAbstract
{
	private FCSpinner spinner = null;
	private String fieldName;
	private String length;
	private String type;
	private String value;
	private boolean mandatory;
	private ViewGroup parentView;
	private String requestId;
	private StyleSheet formData;
	private int[] formFlags;
	private String css;
	private FCRelativeLayout layout;
	private String targetId = null;
	private String actionId = null;
	/**
	 * labels, values and behaviours are parallel: entry k of each belongs to option k, and every
	 * selection position indexes all three.
	 */
	private ArrayList labels = new ArrayList();
	private ArrayList values = new ArrayList();
	private ArrayList behaviours = new ArrayList();
	private ArrayAdapter adapter;
	private String dp;
	private BaseActivity activity = null;
	private Hashtable requestData = null;
	private Context context;
	/**
	 * Stays true until the listener's first callback, so that callback can run only the behaviour
	 * when no defaultIndex is set.
	 */
	private boolean initialSelection = true;
	private String label;
	private String fldId;
	/**
	 * A position kept as a string; it comes from attribute "i" or is recomputed from viewIndex,
	 * and is "-1" when no value matches.
	 */
	private String defaultIndex = null;
	/**
	 * Holds an option value, not a position; createObject turns it into defaultIndex by looking
	 * the value up in values.
	 */
	private String viewIndex = null;
	private int stepNumber;
	/**
	 * Per-option filter keys that filterView compares with its filter argument, ignoring case.
	 */
	private ArrayList filters = new ArrayList();
	private boolean readOnly = false;

	public SpinnerType()
	{
		AppConfig.init();
	}

	/**
	 * Loads the behaviour stored for position pos into a new Behaviour bound to this form's flags,
	 * style sheet and parent view. Nothing happens when the behaviour list is empty or the entry
	 * is blank. Exceptions raised inside the try are logged, not thrown.
	 */
	private void runBehaviour(int pos)
	{

		if (behaviours.size() > 0)
		{
			if (!AppUtils.isBlank((String) behaviours.get(pos)))
			{
				try
				{

					Behaviour behaviour = null;
					if (type != null)
						if (!type.equalsIgnoreCase("QR"))
						{
							// For type NFC (any case), the NFC controller is reset and sent "R",
							// and the option's value is broadcast under extra "nfcwritemessage"
							// before the behaviour loads; every other type, including QR and null,
							// only loads the behaviour.
							if (type.equalsIgnoreCase("NFC"))
							{
								String msg = (String) values.get(pos);
								NfcController.resetInstance();
								NfcController nfcController = NfcController.getInstance(activity);
								nfcController.handleCommand("R");

								String broadcastMessage = msg;
								Intent intent = new Intent("nfcbroadcastintent");
								intent.putExtra("nfcwritemessage", broadcastMessage);
								activity.sendBroadcast(intent);
							}
							behaviour = new Behaviour(context, formFlags, formData, parentView);
							behaviour.loadBehaviour((String) behaviours.get(pos), activity);
						}
						else
						{
							behaviour = new Behaviour(context, formFlags, formData, parentView);
							behaviour.loadBehaviour((String) behaviours.get(pos), activity);
						}
					else
					{
						behaviour = new Behaviour(context, formFlags, formData, parentView);
						behaviour.loadBehaviour((String) behaviours.get(pos), activity);
					}
				}
				catch (Exception e)
				{
					Logger.log(Log.getStackTraceString(e));
				}
			}
		}
	}

	/**
	 * Maps single-letter attributes to fields (g to css, n to fieldName, t to type, and so on),
	 * then reads the child options. If an exception occurs partway, it is logged and this is still
	 * returned, with whatever fields were set before the failure.
	 */
	@Override
	public SpinnerType createObject(ViewGroup parentView, Node node, int[] formFlags, StyleSheet formData,
			BaseActivity activity)
	{
		try
		{
			this.parentView = parentView;
			context = parentView.getContext();
			this.formFlags = formFlags;
			this.formData = formData;
			this.activity = activity;

			NamedNodeMap attr = node.getAttributes();
			if (attr.getNamedItem("g") != null)
				setCss(attr.getNamedItem("g").getNodeValue());
			if (attr.getNamedItem("n") != null)
				setFieldName(attr.getNamedItem("n").getNodeValue());
			if (attr.getNamedItem("t") != null)
				setType(attr.getNamedItem("t").getNodeValue());

			// Boolean.parseBoolean gives true only for "true" in any case; any other text gives
			// false.
			if (attr.getNamedItem("rd") != null)
				setReadOnly(Boolean.parseBoolean(attr.getNamedItem("rd").getNodeValue()));

			if (attr.getNamedItem("v") != null)
				setValue(attr.getNamedItem("v").getNodeValue());
			if (attr.getNamedItem("s") != null)
				setLength(attr.getNamedItem("s").getNodeValue());
			if (attr.getNamedItem("l") != null)
				setLabel(attr.getNamedItem("l").getNodeValue());
			if (attr.getNamedItem("r") != null)
			{
				requestId = attr.getNamedItem("r").getNodeValue();
			}
			if (attr.getNamedItem("d") != null)
				dp = attr.getNamedItem("d").getNodeValue();
			if (attr.getNamedItem("i") != null && !AppUtils.isBlank(attr.getNamedItem("i").getNodeValue()))
			{
				setDefaultIndex(attr.getNamedItem("i").getNodeValue());
			}
			if (attr.getNamedItem("vi") != null && !AppUtils.isBlank(attr.getNamedItem("vi").getNodeValue()))
			{
				setViewIndex(attr.getNamedItem("vi").getNodeValue());
			}

			// Only "Y" in any case makes the field mandatory; when the attribute is absent,
			// mandatory keeps its default of false.
			if (attr.getNamedItem("m") != null)
			{
				if ("Y".equalsIgnoreCase(attr.getNamedItem("m").getNodeValue()))
				{
					setMandatory(true);
				}
				else
				{
					setMandatory(false);
				}
			}

			// An unparseable step falls back to 0: "3" gives 3, "x" gives 0. Step 0 is treated in
			// getView as always enabled.
			if (attr.getNamedItem("bt") != null)
			{
				try
				{
					setStepNumber(Integer.parseInt(attr.getNamedItem("bt").getNodeValue()));
				}
				catch (Exception e)
				{
					setStepNumber(0);
				}
			}

			if (attr.getNamedItem("id") != null)
			{
				setFldId(attr.getNamedItem("id").getNodeValue());
			}

			// The style looked up by the css key becomes dimensions, which getView passes to the
			// layout it creates.
			dimensions = formData.getStyle(css);

			dimensions = formData.getStyle(css);

			applyAttributes(attr, (AppUtils.isRightToLeft(context)));

			if (attr.getNamedItem("tgtid") != null && !AppUtils.isBlank(attr.getNamedItem("tgtid").getNodeValue()))
			{
				targetId = attr.getNamedItem("tgtid").getNodeValue();
			}

			if (attr.getNamedItem("actid") != null && !AppUtils.isBlank(attr.getNamedItem("actid").getNodeValue()))
			{
				actionId = attr.getNamedItem("actid").getNodeValue();
			}

			if (node.hasChildNodes())
			{
				NodeList nodes = node.getChildNodes();
				// i counts every child node, text nodes included; nodes whose attributes are null
				// are skipped, so the placeholder case below applies only when the very first
				// child is an element.
				int i = 0;
				int count = nodes.getLength();
				for (i = 0; i < count; i++)
				{
					Node childNode = nodes.item(i);
					if (childNode.getAttributes() != null)
					{
						// When dp equals "dp" in any case, the first child becomes a placeholder:
						// its label is shown, but its value and filter are blank, so choosing it
						// records an empty value.
						if ((i == 0) && "dp".equalsIgnoreCase(dp))
						{
							labels.add(childNode.getAttributes().getNamedItem("l").getNodeValue());
							values.add("");
							if (childNode.getAttributes().getNamedItem("b") != null)
							{
								behaviours.add(AppUtils.removeEmptyHashes(childNode.getAttributes().getNamedItem("b")
										.getNodeValue()));
							}
							else
							{
								behaviours.add("");
							}
							filters.add("");
						}
						else
						{
							// Type "F" is matched case-sensitively, unlike the other types; a
							// repeated label is an exact string match.
							if ("F".equals(type))
							{
								if (!labels
										.contains(childNode.getAttributes().getNamedItem("l").getNodeValue()))
								{
									labels.add(childNode.getAttributes().getNamedItem("l")
											.getNodeValue());
								}
								else
								{
									// a label already listed is skipped together with its value, behaviour and filter
									continue;
								}
							}
							else
							{
								// For types Y, M and D, the label is parsed as a number and a
								// plural resource word is appended when it is above 1, else a
								// singular one: "1" becomes "1 " plus K_YEAR, "5" becomes "5 "
								// plus K_YEARS. A non-numeric label throws outside the inner try,
								// so the outer catch ends parsing and no adapter is built.
								if ("Y".equalsIgnoreCase(type))
								{
									String year = childNode.getAttributes().getNamedItem("l").getNodeValue();
									int yearnum = Integer.valueOf(year);
									try
									{
										year = year.concat((yearnum > 1) ? " " + context.getResources().getString(ResourceIds.getNamedString(context, "K_YEARS"))
												: " " + context.getResources().getString(ResourceIds.getNamedString(context, "K_YEAR")));
									}
									catch (Exception e)
									{
										Logger.log(Log.getStackTraceString(e));
									}
									labels.add(year);
								}
								else
								{
									if ("M".equalsIgnoreCase(type))
									{
										String month = childNode.getAttributes().getNamedItem("l").getNodeValue();
										int monnum = Integer.valueOf(month);
										try
										{
											month = month.concat((monnum > 1) ? " " + context.getResources().getString(ResourceIds.getNamedString(context, "K_MONTHS"))
													: " " + context.getResources().getString(ResourceIds.getNamedString(context, "K_MONTH")));
										}
										catch (Exception e)
										{
											Logger.log(Log.getStackTraceString(e));
										}

										labels.add(month);
									}
									else
									{
										if ("D".equalsIgnoreCase(type))
										{
											String day = childNode.getAttributes().getNamedItem("l").getNodeValue();
											int daynum = Integer.valueOf(day);
											try
											{
												day = day.concat((daynum > 1) ? " " + context.getResources().getString(ResourceIds.getNamedString(context, "K_DAYS"))
														: " " + context.getResources().getString(ResourceIds.getNamedString(context, "K_DAY")));
											}
											catch (Exception e)
											{
												Logger.log(Log.getStackTraceString(e));
											}

											labels.add(day);
										}
										else
										{
											labels.add(childNode.getAttributes().getNamedItem("l").getNodeValue());
										}
									}
								}
							}
							// A child without "v" or "b" gets a blank value or behaviour, so values
							// and behaviours stay aligned with the labels; filters are added only
							// when "f" exists, so they stay aligned only if every child carries it.
							// runBehaviour and the selection listener index them all with the same
							// position.
							if (childNode.getAttributes().getNamedItem("v") != null)
								values.add(childNode.getAttributes().getNamedItem("v").getNodeValue());
							else
								values.add("");
							// When viewIndex is set, defaultIndex is recomputed from the values
							// read so far, giving "-1" until the matching value has been added. It
							// is compared with i, which is a child node index, not a list
							// position.
							if (childNode.getAttributes().getNamedItem("b") != null)
							{
								if (!AppUtils.isBlank(viewIndex))
								{
									defaultIndex = Integer.valueOf(values.indexOf(viewIndex)).toString();
								}
								if (defaultIndex != null
										&& Integer.parseInt(defaultIndex) == i)
								{
									// Only the default option's behaviour passes through
									// AppUtils.removeEmptyHashes, and only when the type is not
									// FR; every other behaviour is stored as given.
									if (!"FR".equalsIgnoreCase(type))
									{
										behaviours.add(AppUtils.removeEmptyHashes(childNode.getAttributes().getNamedItem("b")
												.getNodeValue()));
									}
									else
									{
										behaviours.add(childNode.getAttributes().getNamedItem("b").getNodeValue());
									}
								}
								else
								{
									behaviours.add(childNode.getAttributes().getNamedItem("b").getNodeValue());
								}

							}
							else
							{
								behaviours.add("");
							}
							if (childNode.getAttributes().getNamedItem("f") != null)
								filters.add(childNode.getAttributes().getNamedItem("f").getNodeValue());
						}
					}
				}
				// When no value equals viewIndex, indexOf returns -1, so defaultIndex becomes
				// "-1".
				if (!AppUtils.isBlank(viewIndex))
				{
					// Looked up once every child is read, so the view index finds its value
					// wherever it stands.
					defaultIndex = Integer.valueOf(values.indexOf(viewIndex)).toString();
				}

			}
			// The adapter is bound to the labels list, so the spinner shows labels in the order
			// they were collected.
			adapter = new ArrayAdapter(context, ResourceIds.getSimpleSpinnerItemLayout(context), labels);

			adapter.setDropDownViewResource(ResourceIds.getSimpleSpinnerDropdownItemLayout(context));

		}
		catch (Exception e)
		{
			Logger.log(Log.getStackTraceString(e));
		}
		return this;
	}

	/**
	 * spinner is assigned only in getView, so this and enableView need getView to have run first.
	 */
	@Override
	public void disableView()
	{
		spinner.setClickable(false);
		spinner.setFocusable(false);
	}

	@Override
	public void enableView()
	{
		// A read-only field is never re-enabled, whatever the step logic in getView asks for.
		if (!readOnly)
		{
			spinner.setClickable(true);
			spinner.setFocusable(true);
		}
	}

	/**
	 * Rebuilds the options from the unfiltered lists that getView stored in attachmentList. A
	 * blank cardFilter that matches filter keeps every option; otherwise only entries whose filter
	 * equals filter, ignoring case, are kept. For example, filters ["", "A", "B", "A"] with filter
	 * "a" keep positions 1 and 3, preceded by the placeholder when dp is set.
	 */
	@Override
	public void filterView(String cardFilter, String filter)
	{
		ArrayList listValues = (ArrayList) attachmentList.get("listValues");
		ArrayList listFilters = (ArrayList) attachmentList.get("listFilters");
		ArrayList filteredValues = new ArrayList();
		HashMap attributesMap = (HashMap) attachmentList.get("attributesMap");
		ArrayList filteredLabels = new ArrayList();
		ArrayList filteredBehaviours = new ArrayList();
		ArrayList listLabels = (ArrayList) attachmentList.get("listLabels");
		ArrayList listBehaviour = (ArrayList) attachmentList.get("listBehaviour");
		if (AppUtils.isBlank(cardFilter) && filter.equalsIgnoreCase(cardFilter))
		{
			filteredValues.addAll(listValues);
			filteredLabels.addAll(listLabels);
			filteredBehaviours.addAll(listBehaviour);
		}
		else
		{
			// The placeholder keeps the first label but gets a blank value and behaviour, so it
			// stays selectable whatever the filter.
			if ("dp".equalsIgnoreCase(getDp()))
			{
				filteredValues.add("");
				filteredLabels.add(listLabels.get(0));
				filteredBehaviours.add("");

			}
			for (int i = 0; i < listFilters.size(); i++)
			{
				if (filter.equalsIgnoreCase((String) listFilters.get(i)))
				{
					filteredValues.add(listValues.get(i));
					filteredLabels.add(listLabels.get(i));
					filteredBehaviours.add(listBehaviour.get(i));
				}
			}
		}
		// The spinner is the layout's first child, which getView added; the local shadows the
		// field.
		FCSpinner spinner = (FCSpinner) layout.getChildAt(0);
		ArrayAdapter adapter = new ArrayAdapter(context, ResourceIds.getSimpleSpinnerItemLayout(context), filteredLabels);
		adapter.setDropDownViewResource(ResourceIds.getSimpleSpinnerDropdownItemLayout(context));
		ArrayList filteredValuesTemp = filteredValues;
		// The filtered lists go into the same map under "filteredValues", "filteredLabels" and
		// "filterBehaviours"; the listener reads those keys from the layout's tag and uses them in
		// place of its own lists.
		attachmentList.put("filteredValues", filteredValuesTemp);
		ArrayList filteredLabelsTemp = filteredLabels;
		attachmentList.put("filteredLabels", filteredLabelsTemp);
		ArrayList filteredBehavioursTemp = filteredBehaviours;
		attachmentList.put("filterBehaviours", filteredBehavioursTemp);
		layout.setTag(attachmentList);
		spinner.setTag(attachmentList);
		spinner.setAdapter(adapter);
	}

	public String getCss()
	{
		return css;
	}

	public String getDefaultIndex()
	{
		return defaultIndex;
	}

	public String getDp()
	{
		return dp;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public String getFldId()
	{
		return fldId;
	}

	public String getLabel()
	{
		return label;
	}

	public String getLength()
	{
		return length;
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

	public String getValue()
	{
		return value;
	}

	/**
	 * Needs createObject first, for context, activity, dimensions and adapter. The spinner is
	 * wrapped in a layout sized by dimensions, with margins taken from the position and offset
	 * fields.
	 */
	@Override
	public View getView()
	{

		spinner = (FCSpinner) LayoutInflater.from(context).inflate(ResourceIds.getSpinnerLayout(context), null);

		spinner.setBackgroundResource(ResourceIds.getNamedDrawable(context, "btn_dropdown"));

		layout = new FCRelativeLayout(context, dimensions);

		FCRelativeLayoutParams flayout = (FCRelativeLayoutParams) layout.getLayoutParams();

		flayout.setMargins(positionX, positionY, offsetX, offsetY);

		spinner.setMleapData(context, this);

		// requestData is the activity's properties table; the listener and the initial selection
		// below write into it.
		requestData = activity.getProperties();

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// On the first callback with no defaultIndex, only the option's behaviour runs and
				// nothing is recorded. With a defaultIndex, the flag clears and the call goes on
				// as a normal selection.
				if (initialSelection)
				{
					if (AppUtils.isBlank(defaultIndex))
					{
						runBehaviour(position);
						initialSelection = false;
						return;
					}
					else
					{
						initialSelection = false;
					}
				}
				// Once filterView has run, the fields are switched to the filtered lists, so
				// position indexes the options actually shown; they stay switched afterwards.
				if (((HashMap) layout.getTag()).get("filteredValues") != null)
				{
					values = (ArrayList) ((HashMap) layout.getTag()).get("filteredValues");
				}
				if (((HashMap) layout.getTag()).get("filteredLabels") != null)
				{
					labels = (ArrayList) ((HashMap) layout.getTag()).get("filteredLabels");
				}
				if (((HashMap) layout.getTag()).get("filterBehaviours") != null)
				{
					behaviours = (ArrayList) ((HashMap) layout.getTag()).get("filterBehaviours");
				}
				// When the activity's label map holds this spinner, the entry is removed and,
				// unless the type is FR, a behaviour containing "fireRequest" at this position is
				// replaced in place by null.
				if (activity.getLabels().get(parent) != null)
				{
					activity.getLabels().remove(parent);
					if (type == null || !type.equalsIgnoreCase("FR"))
					{
						if (((String) behaviours.get(position)).contains("fireRequest"))
						{
							behaviours.remove(position);
							behaviours.add(position, null);
						}
					}
				}
				// The selection is recorded under three keys. For example, fieldName "acct" at
				// position 2, with value "X" and label "Y", stores acct="X", acct_txt="Y" and
				// acct_ix=2.
				if (!AppUtils.isBlank(fieldName))
				{
					requestData.put(fieldName, (String) values.get(position));
					requestData.put(fieldName + "_txt", (String) labels.get(position));
					requestData.put(fieldName + "_ix", position);
					activity.setTable(requestData);
				}
				if (!AppUtils.isBlank(requestId))
				{
					// The request id is stored under the parameter name that AppUtils.getParam
					// resolves for PARAM.NAME.REQUESTID.
					requestData.put(AppUtils.getParam("PARAM.NAME.REQUESTID", context), requestId);
					activity.setTable(requestData);
				}
				runBehaviour(position);
				try
				{
					new PageHighlighter(activity, context).advanceStep(stepNumber, fieldName);
				}
				catch (Exception e)
				{
					Logger.log(Log.getStackTraceString(e));
				}
				// Requests start only when a request id is set, each after showing the activity's
				// dialog. With targetId, the response renders into the view tagged with that id,
				// and nothing is sent when no such view exists. With actionId, a request carries
				// the action id and has no render handler. Both can fire; with neither, the
				// response renders into the page's content layout.
				if (!AppUtils.isBlank(requestId))
				{
					if (!AppUtils.isBlank(targetId))
					{
						FCRelativeLayout targetLayout = (FCRelativeLayout) AppUtils.findViewByTag(targetId, activity);
						if (targetLayout != null)
						{
							dialog = activity.getDialog();
							dialog.show();
							RenderHandler responseHandler = new RenderHandler(context, formFlags, targetLayout, formData,
									activity, false, false);
							new RequestThread(context, responseHandler, activity, null,
									new ResponseHandler(context, activity, responseHandler, null)).start();
						}
					}
					if (!AppUtils.isBlank(actionId))
					{
						dialog = activity.getDialog();
						dialog.show();
						new RequestThread(context, null, activity, actionId,
								new ResponseHandler(context, activity, null, actionId)).start();
					}
					if (AppUtils.isBlank(targetId) && AppUtils.isBlank(actionId))
					{
						dialog = activity.getDialog();
						dialog.show();
						RelativeLayout pageLayout = (RelativeLayout) activity.getContentLayout();
						RenderHandler responseHandler = new RenderHandler(context, formFlags, pageLayout, formData,
								activity);
						new RequestThread(context, responseHandler, activity, null,
								new ResponseHandler(context, activity, responseHandler, null)).start();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Selecting position 0 at once fires the initial listener callback above; the first value
		// is also put into the request data when the spinner names a field.
		if (values.size() > 0)
		{
			spinner.setSelection(0);
			if (!AppUtils.isBlank(fieldName))
				requestData.put(fieldName, (String) values.get(0));
		}
		else
		{
			// With no options there is no initial callback to absorb, so the flag is cleared here.
			initialSelection = false;
		}
		// The field-specific setup runs only when the spinner names a field: mandatory
		// registration, page value, default selection, step gating and view id.
		if (!AppUtils.isBlank(fieldName))
		{
			if (isMandatory())
				AppUtils.addToStack(fieldName, activity);
			try
			{
				new PageHighlighter(activity, context).addPageValue(stepNumber, fieldName);
			}
			catch (Exception e)
			{
				Logger.log(Log.getStackTraceString(e));
			}
			if (defaultIndex != null)
			{
				// defaultIndex is applied only when it is below the label count: "2" with three
				// labels selects position 2, while "5" is ignored.
				if (labels.size() > Integer.parseInt(defaultIndex.trim()))
				{
					spinner.setSelection(Integer.parseInt(defaultIndex));
				}
			}
			if (stepNumber == 0)
			{
				enableView();
			}
			// A nonzero activity count overrides the step-0 rule: with count 3, step 2 is enabled
			// and step 3 is disabled.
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
			AppUtils.assignViewId(layout, activity, fldId);
		}
		// Read-only is checked last, so it overrides the step-based enabling above.
		if (readOnly)
		{
			disableView();
		}
		// The map holds this object and the very list objects used so far, not copies; filterView
		// reads them back as the unfiltered source.
		attachmentList = new HashMap();
		attachmentList.put("MleapDataType", this);
		ArrayList listValues = values;
		attachmentList.put("listValues", listValues);
		ArrayList listLabels = labels;
		attachmentList.put("listLabels", listLabels);
		ArrayList listFilters = filters;
		attachmentList.put("listFilters", listFilters);
		ArrayList listBehaviour = behaviours;
		attachmentList.put("listBehaviour", listBehaviour);
		layout.setTag(attachmentList);
		layout.addView(spinner);
		layout.setFocusable(true);
		// When the layout gains focus, the keyboard is hidden and the dropdown opens.
		layout.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					AppUtils.hideKeyboard(v.getWindowToken(), context);
					spinner.performClick();
				}
			}
		});
		return layout;
	}

	public String getViewIndex()
	{
		return viewIndex;
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * Returns the selection to defaultIndex, or to 0 when there is none, and does nothing if it is
	 * already there. With dp set, the field's entry is first removed from the activity's
	 * properties: with defaultIndex "2" and position 2 selected, nothing changes.
	 */
	@Override
	public void resetView()
	{
		if (defaultIndex != null)
		{
			if (defaultIndex.equals(Integer.toString(spinner.getSelectedItemPosition())))
			{
				return;
			}
			else
			{
				if ("dp".equalsIgnoreCase(getDp()))
				{
					activity.getProperties().remove(fieldName);
				}
				spinner.setSelection(Integer.parseInt(defaultIndex));
			}
		}
		else
		{
			if (spinner.getSelectedItemPosition() == 0)
			{
				return;
			}
			else
			{
				if ("dp".equalsIgnoreCase(getDp()))
				{
					activity.getProperties().remove(fieldName);
				}
				spinner.setSelection(0);
			}
		}
	}

	public void setCss(String css)
	{
		this.css = css;
	}

	public void setDefaultIndex(String defaultIndex)
	{
		this.defaultIndex = defaultIndex;
	}

	public void setDp(String dp)
	{
		this.dp = dp;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public void setFldId(String fldId)
	{
		this.fldId = fldId;
	}

	/**
	 * Selects the parsed position and calls the listener directly, so recording, behaviour and
	 * requests run at once. A non-numeric result throws NumberFormatException to the caller.
	 */
	@Override
	public void setIndexFromPostProcessor(String result)
	{
		int index = Integer.parseInt(result);
		spinner.setSelection(index);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), index,
				spinner.getItemIdAtPosition(index));
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setLength(String length)
	{
		this.length = length;
	}

	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public void setStepNumber(int stepNumber)
	{
		this.stepNumber = stepNumber;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public void setValues(Node childNode)
	{
	}

	public void setViewIndex(String viewIndex)
	{
		this.viewIndex = viewIndex;
	}

	/**
	 * The value is looked up in the current values list, which is the filtered one once the
	 * listener has switched to it.
	 */
	@Override
	public void setValueIndexFromPostProcessor(String result)
	{
		// An unknown value selects nothing and leaves the listener alone.
		int index = values.indexOf(result);
		if (index < 0)
			return;
		spinner.setSelection(index);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), index,
				spinner.getItemIdAtPosition(index));
	}

}
