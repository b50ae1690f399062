/*
 * Turns one XML node into a list form element whose rows are the device's contacts or a list
 * supplied through setFBContactList. createObject reads the node's attributes into fields and
 * attributesMap, takes the value nodes from the node's children, splits the "seq" and "v"
 * attributes on "~" and, for type "C", starts ContactLoadTask. That task fills clist, valueList
 * and optionsLabel off the UI thread; onPostExecute then builds the adapter. getView builds the
 * list once and sets the adapter if it is already there, so the two can finish in either order. A
 * row click writes the row's value string into the activity's form table and moves the page steps
 * on.
 */
package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCListView;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;

import app.listing.FormRowAdapter;
import app.ui.AppUtils;
import app.ui.PageHighlighter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.style.CssAttributes;
import app.style.StyleSheet;

import logging.Logger;

public class ContactListType extends MleapDataTypeAbstract
{
	private String							css;
	private String							fieldName			= null;
	private String							value;
	private String							label;
	private String							elementId;
	private String							requestId;
	private String							length;
	private String[]						valueFields;
	private String[]						seqArray;
	private String							type;
	private int								stepNumber;
	/**
	 * One map per loaded contact, holding display entries (NAME, NUMBER, ADDRESS, EMAIL, PHOTO)
	 * plus "Value" and "valueMap"; the adapter is built from this list.
	 */
	private ArrayList<Object>				clist				= new ArrayList<Object>();
	/**
	 * The "~"-joined value strings, added in the same order as clist, so a row position indexes
	 * both lists.
	 */
	ArrayList<Object>						valueList			= new ArrayList<Object>();
	private FCListView						listView			= null;
	private CssAttributes					cssAttributes		= null;
	private FCRelativeLayout				rootLayout;
	private FormRowAdapter					adapter				= null;
	/**
	 * The raw "seq" and "v" attribute strings; the loader tests them with contains() to decide
	 * which contact tables to query.
	 */
	private String							seqSpec;
	private String							valueSpec;
	private Context							context;
	/**
	 * Child nodes of the last data child in createObject that has attributes and children; they
	 * are passed to every adapter built here.
	 */
	private ArrayList<Object>				valueNodes			= new ArrayList<Object>();
	private BaseActivity					activity			= null;

	/**
	 * Every attribute of the source node keyed by name; the loader reads "hp" from it and the
	 * adapter gets the whole map.
	 */
	private HashMap<String, String>			attributesMap;

	private String							accessToken;
	private CssAttributes					optionGroupStyle;

	private String							facebookUserLoggedIn;

	private ArrayList						fbList				= new ArrayList();
	ArrayList								fbNameList;
	/**
	 * One display entry per loaded contact, taken from the first seq field.
	 */
	private ArrayList						optionsLabel;
	/**
	 * The activity's properties table, fetched once in createObject; clicks and deselctOption
	 * change it in place.
	 */
	private Hashtable						formValues			= null;
	private boolean							mandatory;

	private String							defaultIndex		= null;

	/**
	 * Made by getView while no adapter exists; onPostExecute hides it and drops the reference once
	 * the adapter is set.
	 */
	private ProgressBar						loadingBar;

	ArrayList<Object>						filterValues		= new ArrayList<Object>();

	public ContactListType()
	{
		fbNameList = new ArrayList();
		optionsLabel = new ArrayList();
	}

	/**
	 * Walks every raw contact and, for each, runs one extra query per field that seq or v names.
	 * The thread pool only writes clist, valueList and optionsLabel; onPostExecute builds the
	 * adapter on the UI thread from that data. A contact is left out when a field named in v has
	 * no rows, so a value string never lacks a required part.
	 */
	private class ContactLoadTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			Uri lookupUri = ContactsContract.RawContacts.CONTENT_URI;
			// All columns and rows of RawContacts, with no filter, one loop pass per raw contact.
			Cursor cursor = activity.getContentResolver().query(lookupUri, null, null, null, null);
			String noResult = "";
			if ((cursor != null) && cursor.moveToFirst())
			{
				do
				{
					// contactMap holds what the row shows (fields named in seq); contactValueMap
					// holds the parts of the value string (fields named in v).
					HashMap<String, Object> contactMap = new HashMap<String, Object>();

					HashMap<String, String> contactValueMap = new HashMap<String, String>();
					String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
					// _ID is read as a string for the selection arguments, and the aggregate
					// CONTACT_ID as a long for ContentUris.withAppendedId.
					long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));

					if (seqSpec.contains("name") || valueSpec.contains("name"))
					{
						// Data rows for this raw contact; when it has several, the last
						// DISPLAY_NAME read wins.
						Cursor nameCursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.DISPLAY_NAME },
								ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID + " = ? ", new String[] { contact_id }, null);

						if (nameCursor.getCount() > 0)
						{
							while (nameCursor.moveToNext())
							{
								if (seqSpec.contains("name"))
								{
									contactMap.put("NAME", nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)));
								}
								if (valueSpec.contains("name"))
								{
									contactValueMap.put("NAME", nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)));
								}
							}
						}
						else if (valueSpec.contains("name"))
						{
							// the value needs a name this contact lacks: skip the contact
							nameCursor.close();
							continue;
						}
						else
						{
							// A contact with no name that only needs one for display gets an empty
							// NAME, so the row still has the key.
							contactMap.put("NAME", "");

						}
						nameCursor.close();

					}
					if (seqSpec.contains("number") || valueSpec.contains("number"))
					{
						Cursor numberCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?"
								+ " AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ?", new String[] { contact_id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
						// With exactly two numbers only the TYPE_MOBILE one is kept; if neither is
						// mobile, no NUMBER entry is added at all.
						if (numberCursor.getCount() == 2)
						{
							while (numberCursor.moveToNext())
							{
								int phoneType = numberCursor.getInt(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
								if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
								{
									if (seqSpec.contains("number"))
									{
										contactMap.put("NUMBER", numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)));
									}
									if (valueSpec.contains("number"))
									{
										contactValueMap.put("NUMBER", numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)));
									}
								}

							}
						}
						else if (numberCursor.getCount() == 0)
						{
							// No number: the contact is dropped if v needs one; otherwise it shows
							// an empty NUMBER.
							if (valueSpec.contains("number"))
							{
								numberCursor.close();
								continue;
							}
							else
								contactMap.put("NUMBER", "");
						}
						else
						{
							// One number or three and more: each row overwrites the last, so e.g.
							// with three numbers the third row's DATA1 is kept.
							while (numberCursor.moveToNext())
							{
								if (seqSpec.contains("number"))
								{
									contactMap.put("NUMBER", numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)));
								}
								if (valueSpec.contains("number"))
								{
									contactValueMap.put("NUMBER", numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)));
								}
							}
						}

						numberCursor.close();

					}

					// The picture flag is the node's "hp" attribute. A PHOTO entry is added only when
					// the photo query returns rows.
					if ("Y".equalsIgnoreCase(attributesMap.get("hp")))
					{
						// The photo directory under the aggregate contact id; the map stores this
						// URI, not the image bytes, and only after the query shows a photo row
						// exists.
						Uri myUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, _id), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
						Cursor pictureCursor = activity.getContentResolver().query(myUri, new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null, null);
						if (pictureCursor.getCount() > 0)
						{
							contactMap.put("PHOTO", myUri);
						}
						pictureCursor.close();
					}

					if (seqSpec.contains("address") || valueSpec.contains("address"))
					{
						Cursor addressCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID
								+ " = ?" + " AND " + ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE + " = ?", new String[] { contact_id,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE }, null);
						// Only the first postal row is used, as with email below; a contact
						// without one is dropped if v needs an address, else it shows an empty
						// ADDRESS.
						if (addressCursor.getCount() > 0)
						{
							if (addressCursor.moveToFirst())
							{
								if (seqSpec.contains("address"))
								{
									contactMap.put("ADDRESS", addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA)));
								}
								if (valueSpec.contains("address"))
								{
									contactValueMap.put("ADDRESS", addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA)));
								}
							}

						}
						else if (valueSpec.contains("address"))
						{
							addressCursor.close();
							continue;
						}
						else
							contactMap.put("ADDRESS", "");
						addressCursor.close();
					}

					if (seqSpec.contains("email") || valueSpec.contains("email"))
					{
						Cursor emailCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID + " = ?"
								+ " AND " + ContactsContract.CommonDataKinds.Email.MIMETYPE + " = ?", new String[] { contact_id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE }, null);
						if (emailCursor.getCount() > 0)
						{
							if (emailCursor.moveToFirst())
							{
								if (seqSpec.contains("email"))
								{
									contactMap.put("EMAIL", emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
								}
								if (valueSpec.contains("email"))
								{
									contactValueMap.put("EMAIL", emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
								}
							}

						}
						else if (valueSpec.contains("email"))
						{
							emailCursor.close();
							continue;
						}
						else
							contactMap.put("EMAIL", "");
						emailCursor.close();
					}

					// Joins the value parts in v order with "~" between them, e.g. v "name~number"
					// with NAME "Ann" and NUMBER "555" gives "Ann~555". A part absent from
					// contactValueMap is appended by string concatenation as the text null.
					for (int i = 0; i < valueFields.length; i++)
					{
						if (i != valueFields.length - 1)
						{
							noResult += contactValueMap.get(valueFields[i].toUpperCase()) + "~";
						}
						else
							noResult += contactValueMap.get(valueFields[i].toUpperCase());
					}
					// The first seq field names the label, e.g. seq "number~name" labels the
					// contact with its NUMBER entry.
					optionsLabel.add(contactMap.get(seqArray[0].toUpperCase()));
					valueList.add(noResult);

					contactMap.put("Value", noResult);
					contactMap.put("valueMap", contactValueMap);
					clist.add(contactMap);
					// Reset for the next contact; a skipped contact never appends to it, so the
					// string is still empty on those paths.
					noResult = "";
				}
				while (cursor.moveToNext());
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Runs on the UI thread. If getView has not yet made the list, the adapter is kept in
			// the field and getView sets it later.
			adapter = new FormRowAdapter(context, false, clist, valueNodes, attributesMap, resourceLoader, activity, container, indexPath);

			if (listView != null)
			{
				listView.setAdapter(adapter);
				listView.invalidate();
				if (loadingBar != null)
				{
					loadingBar.setVisibility(View.GONE);
					loadingBar = null;
				}

			}
		}
	}

	/**
	 * Must run before getView, which needs context, cssAttributes, attributesMap and activity set
	 * here. Any exception, including a node that lacks "seq", "v" or "t" (the toString or
	 * equalsIgnoreCase on null throws), is logged and the half-filled object is still returned,
	 * with no loading started.
	 */
	@Override
	public ContactListType createObject(ViewGroup container, Node node, int[] indexPath, StyleSheet resourceLoader, BaseActivity activity)
	{
		try
		{
			this.container = container;
			context = container.getContext();
			this.indexPath = indexPath;
			this.activity = activity;
			NamedNodeMap attribute = null;
			this.resourceLoader = resourceLoader;
			attribute = node.getAttributes();
			if (attribute.getNamedItem("g") != null)
				this.setCss(attribute.getNamedItem("g").getNodeValue());
			if (attribute.getNamedItem("n") != null)
				this.setFieldName(attribute.getNamedItem("n").getNodeValue());
			if (attribute.getNamedItem("v") != null)
				this.setValue(attribute.getNamedItem("v").getNodeValue());
			if (attribute.getNamedItem("l") != null)
				this.setLabel(attribute.getNamedItem("l").getNodeValue());
			if (attribute.getNamedItem("hp") != null)
				setHasPicture((attribute.getNamedItem("hp").getNodeValue()));
			if (attribute.getNamedItem("seq") != null)
				setSeq((attribute.getNamedItem("seq").getNodeValue()));
			if (attribute.getNamedItem("t") != null)
				setType((attribute.getNamedItem("t").getNodeValue()));
			if (attribute.getNamedItem("oh") != null)
				setOptionHt((attribute.getNamedItem("oh").getNodeValue()));
			if (attribute.getNamedItem("id") != null)
				setId((attribute.getNamedItem("id").getNodeValue()));
			if (attribute.getNamedItem("pW") != null)
				setPicWidth((attribute.getNamedItem("pW").getNodeValue()));
			if (attribute.getNamedItem("pH") != null)
				setPicHeight((attribute.getNamedItem("pH").getNodeValue()));
			if (attribute.getNamedItem("pO") != null)
				setPicOrientation((attribute.getNamedItem("pO").getNodeValue()));
			// A blank "i" value leaves defaultIndex null rather than storing the blank string.
			if (attribute.getNamedItem("i") != null && !AppUtils.isBlank(attribute.getNamedItem("i").getNodeValue()))
				setDefaultIndex((attribute.getNamedItem("i").getNodeValue()));

			if (attribute.getNamedItem("og") != null)
				optionGroupStyle = this.resourceLoader.getStyle(attribute.getNamedItem("og").getNodeValue());

			// A "bt" value that does not parse, e.g. "x", gives step 0, which getView treats as
			// always enabled when the activity count is zero.
			if (attribute.getNamedItem("bt") != null)
			{
				try
				{
					this.setStepNumber(Integer.parseInt(attribute.getNamedItem("bt").getNodeValue()));
				}
				catch (Exception e)
				{
					this.setStepNumber(0);
				}
			}

			// Looked up after the attribute loop so that css holds the "g" value when one is
			// present; getView reads divider and pressed colours from the result.
			cssAttributes = this.resourceLoader.getStyle(css);

			applyAttributes(attribute, AppUtils.isRightToLeft(context));

			attributesMap = new HashMap<String, String>();
			for (int i = 0; i < attribute.getLength(); i++)
			{
				attributesMap.put(attribute.item(i).getNodeName(), attribute.item(i).getNodeValue());
			}
			NodeList dataVector = null;
			int vectorRowCount = 0;

			dataVector = node.getChildNodes();
			// Only children that have attributes and their own children count; each such child
			// replaces valueNodes with a fresh list of its children, so with two such children
			// only the second one's nodes remain.
			if (node.hasChildNodes())
			{
				vectorRowCount = dataVector.getLength();
				for (int i = 0; i < vectorRowCount; i++)
				{

					HashMap<String, Object> contactMap = new HashMap<String, Object>();

					ArrayList<Object> valueList = new ArrayList<Object>();

					Node dataNode = dataVector.item(i);
					if ((dataNode.getAttributes() != null) && dataNode.hasChildNodes())
					{

						NodeList childNodeList = dataNode.getChildNodes();

						int childCount = childNodeList.getLength();

						for (int k = 0; k < childCount; k++)
						{

							Object valueNode = (Object) childNodeList.item(k);

							valueList.add(valueNode);
							if (attribute.getNamedItem("pH") != null)
								setPicHeight((attribute.getNamedItem("pH").getNodeValue()));

						}
						this.valueNodes = valueList;
					}
				}
			}

			// The same table object the click handler and deselctOption later change before
			// handing it back through setTable.
			formValues = activity.getProperties();
			seqSpec = attributesMap.get("seq").toString();
			valueSpec = attributesMap.get("v").toString();

			// E.g. v "name~email" gives {"name","email"}; a v without "~" gives a one-element
			// array.
			valueFields = valueSpec.split("~");
			seqArray = seqSpec.split("~");

			// Contacts load only for type "C", case ignored; other types wait for rows from
			// setFBContactList.
			if (type.equalsIgnoreCase("C"))
				new ContactLoadTask().execute();

		}
		catch (Exception e)
		{
			Logger.log(Log.getStackTraceString(e));
		}

		return this;

	}

	/**
	 * Restores the option-group background on a row and removes this field's value from the form
	 * table; a blank fieldName leaves the table alone.
	 */
	public void deselctOption(View v)
	{
		LinearLayout layout = (LinearLayout) v;
		AppUtils.applyBackground(context, layout, optionGroupStyle, false);
		if (!AppUtils.isBlank(fieldName))
		{
			formValues.remove(fieldName);
		}
	}

	/**
	 * Assumes getView has run, since listView and rootLayout are created there.
	 */
	@Override
	public void disableView()
	{
		listView.setClickable(false);
		listView.setFocusable(false);
		rootLayout.setClickable(false);
		rootLayout.setFocusable(false);
	}

	@Override
	public void enableView()
	{
		listView.setClickable(true);
		listView.setFocusable(true);
		rootLayout.setClickable(true);
		rootLayout.setFocusable(true);
	}

	public String getAccessToken()
	{

		return accessToken;
	}

	public CssAttributes getCSSAttributes()
	{
		return cssAttributes;
	}

	public ArrayList<Object> getClist()
	{
		return clist;
	}

	public String getCss()
	{
		return css;
	}

	public String getDefaultIndex()
	{
		return defaultIndex;
	}

	public String getFacebookUserLoggedIn()
	{
		return facebookUserLoggedIn;
	}

	public ArrayList getFbList()
	{
		return fbList;
	}

	public ArrayList getFbNameList()
	{
		return fbNameList;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public ArrayList<Object> getFilterValues()
	{
		return filterValues;
	}

	public String getId()
	{
		return elementId;
	}

	public String getLabel()
	{
		return label;
	}

	public String getLength()
	{
		return length;
	}

	public HashMap<String, String> getLoAttributesMap()
	{
		return attributesMap;
	}

	public ArrayList getOptionsLabel()
	{
		return optionsLabel;
	}

	public String[] getSeqArray()
	{
		return seqArray;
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

	public String[] getValueFields()
	{
		return valueFields;
	}

	public ArrayList<Object> getValueList()
	{
		return valueList;
	}

	/**
	 * Builds the views on the first call and reuses them after; the divider, click handler, step
	 * state and tag are applied on every call.
	 */
	@Override
	public View getView()
	{

		if (listView == null)
		{
			rootLayout = new FCRelativeLayout(context, this);

			listView = new FCListView(context, this);
			((ViewGroup.MarginLayoutParams) listView.getLayoutParams()).setMargins(0, 0, 0, 0); // its container holds the position
			// With the adapter not yet built, a centred indeterminate bar is prepared and
			// onPostExecute later sets the adapter.
			if (adapter != null)
			{
				listView.setAdapter(adapter);
			}
			else
			{
				loadingBar = new ProgressBar(context);
				loadingBar.setIndeterminate(true);
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				rl.addRule(RelativeLayout.CENTER_IN_PARENT);

				loadingBar.setLayoutParams(rl);
			}
			listView.setCacheColorHint(0x000000);
			listView.setDividerHeight(4);
			listView.setFastScrollEnabled(true);
			rootLayout.addView(listView);
		}
		listView.setCacheColorHint(0x000000);
		listView.setDivider(new ColorDrawable(cssAttributes.dividerColor));
		listView.setTextFilterEnabled(false);
		listView.setDividerHeight(cssAttributes.dividerHeight);
		// Selection keeps three things in step: the row background, the activity key value and the
		// form table, with the chosen value also set as the row's tag.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// For type "FB" the field is first set from fbNameList at the same position, then
				// overwritten below by the valueList entry when fieldName is not blank.
				if (("FB".equals(type)))
				{
					formValues.put(fieldName, fbNameList.get(position));
					Toast.makeText(context, "Successful!", Toast.LENGTH_LONG).show();

				}
				// Removal of New labels on clicking of the selected cell
				if (activity.getLabels().get(parent) != null)
				{
					activity.getLabels().remove(parent);
				}

				// The previous choice is found by tag, the value string that was set on its row
				// when that row was picked.
				if (parent.isClickable())
				{
					String last_selected_radio = (String) (activity.getConfig().get(fieldName));
					if (last_selected_radio != null)
					{
						View prevSelected = parent.findViewWithTag(last_selected_radio);
						if (prevSelected != null)
						{
							deselctOption(prevSelected);
						}
					}
					view.setBackgroundColor(cssAttributes.pressedColor);
					// The cast requires every valueList entry to be a String, which the loader's
					// joined strings are.
					activity.setKeyValue(fieldName, (String) (valueList.get(position)));
					view.setTag((String) (valueList.get(position)));
				}

				if (!AppUtils.isBlank(fieldName))
				{
					formValues.put(fieldName, valueList.get(position));
					activity.setTable(formValues);

				}
				// The request id goes into the table under the name AppUtils.getParam resolves,
				// next to the field value.
				if (!AppUtils.isBlank(requestId))
				{
					formValues.put(AppUtils.getParam("PARAM.NAME.REQUESTID",context), requestId);
					activity.setTable(formValues);
				}

				try
				{
					// Any failure while advancing the step is logged, so a click still counts as
					// done.
					new PageHighlighter(activity, context).advanceStep(stepNumber, fieldName);
				}
				catch (Exception e)
				{
					Logger.log(Log.getStackTraceString(e));
				}
			}
		});

		if (!AppUtils.isBlank(elementId))
		{
			AppUtils.assignViewId(rootLayout, activity, elementId);
		}

		// A mandatory field is pushed onto the activity's stack, and every named field is
		// registered with its step for page highlighting.
		if (!AppUtils.isBlank(fieldName))
		{
			if (this.isMandatory())
			{
				AppUtils.addToStack(fieldName, activity);
			}
			try
			{
				PageHighlighter pageHighlighter = new PageHighlighter(activity, context);
				pageHighlighter.addPageValue(stepNumber, fieldName);
			}
			catch (Exception e)
			{
				Logger.log(Log.getStackTraceString(e));
			}
		}

		// Check if the step number is present
		if (stepNumber == 0)
		{
			this.enableView();
		}
		// With an activity count of 3, steps 0–2 are enabled and step 3 and above are disabled;
		// with count 0 only step 0 is changed here (enabled).
		if (activity.getCount() != 0)
		{
			if (stepNumber < activity.getCount())
			{
				this.enableView();
			}
			else
			{
				this.disableView();
			}
		}

		// The root layout's tag bundles this element, its value and filter lists, attributes,
		// contact maps and list view under fixed keys.
		attachmentList = new HashMap<String, Object>();
		attachmentList.put("MleapDataType", this);
		attachmentList.put("listValues", valueList);
		attachmentList.put("listFilters", filterValues);
		attachmentList.put("attributesMap", attributesMap);
		attachmentList.put("contactlist", clist);
		attachmentList.put("listview",listView);
		rootLayout.setTag(attachmentList);
		return rootLayout;
	}

	public ArrayList<Object> getvList()
	{

		return valueNodes;
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	/**
	 * Undoes a selection: clears the highlighted row found by its tag and removes this field from
	 * the activity's properties before storing them back.
	 */
	@Override
	public void resetView()
	{
		String last_selected_radio = (String) (activity.getConfig().get(fieldName));
		if (last_selected_radio != null)
		{
			View prevSelected = listView.findViewWithTag(last_selected_radio);
			if (prevSelected != null)
			{
				deselctOption(prevSelected);
			}
		}
		Hashtable properties = activity.getProperties();
		if (fieldName != null)
			properties.remove(fieldName);
		activity.setTable(properties);
	}

	public void setAccessToken(String login_accesstoken)
	{

		accessToken = login_accesstoken;

	}

	public void setClist(ArrayList<Object> clist)
	{
		this.clist = clist;
	}

	public void setCss(String stylename)
	{
		this.css = stylename;
	}

	public void setDefaultIndex(String defaultIndex)
	{
		this.defaultIndex = defaultIndex;
	}

	public void setFacebookUserLoggedIn(String facebookUserLoggedIn)
	{
		this.facebookUserLoggedIn = facebookUserLoggedIn;
	}

	public void setFbList(ArrayList list)
	{
		this.fbList = list;

	}

	/**
	 * Builds an adapter over the given list in place of the contact list; when getView has not yet
	 * run, the adapter waits in the field until it does.
	 */
	public void setFBContactList(ArrayList<Object> Flist)
	{

		adapter = new FormRowAdapter(context, false, Flist, valueNodes, attributesMap, resourceLoader, activity, container, indexPath);

		if (listView != null)
		{
			listView.setAdapter(adapter);
			listView.invalidate();
		}
	}

	public void setFbNameList(ArrayList list)
	{
		this.fbNameList = list;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public void setFilterValues(ArrayList<Object> filterValues)
	{
		this.filterValues = filterValues;
	}

	public void setHasPicture(String string)
	{
	}

	public void setId(String id)
	{
		this.elementId = id;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setLength(String length)
	{
		this.length = length;
	}

	public void setLoAttributesMap(HashMap<String, String> attributeMap)
	{

		this.attributesMap = attributeMap;
	}

	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	public void setOptionHt(String string)
	{
	}

	public void setOptionsLabel(ArrayList optionsLabel)
	{
	}

	public void setPicHeight(String string)
	{
	}

	public void setPicOrientation(String string)
	{
	}

	public void setPicWidth(String string)
	{
	}

	public void setSeq(String string)
	{
	}

	public void setSeqArray(String[] seqArray)
	{
		this.seqArray = seqArray;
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

	public void setValueFields(String[] valueFields)
	{
		this.valueFields = valueFields;
	}

	public void setValueList(ArrayList<Object> valueList)
	{
		this.valueList = valueList;
	}

	@Override
	public void setValues(Node values)
	{
	}

	public void setvList(ArrayList<Object> vl)
	{

		this.valueNodes = vl;

	}

}
