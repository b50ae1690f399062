package com.zalrinix.fcdb.mobile.android.phone.application;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import app.resources2.ResourceIds;
import app.ui.AppUtils;
import app.ui.HttpClient;
import app.ui.MapParcelable;
import logging.Logger;

/**
 * Lets the user choose the files to attach to a request.
 *
 * ButtonType and ImageButtonType (type at/ats) start it with request code 0 and get back the
 * attachments as a MapParcelable under "parcel" (shown name to file uri, as AttachmentType keeps
 * its rows: label to value), with "allowOnlyOne" repeated for AppUtils.showAttachments.
 * HyperLinkType (PU/ats) starts it with PARAM_NAME_IMAGEUPLOAD and request code 23: the chosen
 * image is posted under the request id and the result carries its Uri under PARAM_NAME_IMAGEUPLOAD
 * and the reference that the server returns (the v of the reply's I node) under
 * PARAM_VALUE_IMAGE_REF_NO.
 */
public class AddAttachment extends Activity {

	private static final int PICK_FILE = 1;

	/**
	 * Keyed by shown name, valued by uri string. A second file with the same name replaces the
	 * first.
	 */
	private HashMap<String, String> attachments = new HashMap<String, String>();
	/**
	 * This is the row order of the list. refreshList rebuilds it with the adapter, so a tapped
	 * position maps to its key.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	private ListView listView;
	private String requestId;
	private boolean allowOnlyOne;
	private boolean imageUpload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getActivityAddAttachmentLayout(this));
		Intent intent = getIntent();
		requestId = intent.getStringExtra(AppUtils.getParam("PARAM.NAME.REQUESTID", this));
		allowOnlyOne = intent.getBooleanExtra("allowOnlyOne", false);
		imageUpload = intent.getBooleanExtra("PARAM_NAME_IMAGEUPLOAD", false);
		MapParcelable parcel = intent.getParcelableExtra("parcel");
		if (parcel != null && parcel.getMap() != null)
			attachments.putAll(parcel.getMap());
		// With "ats" the attachment already on the form is shown as the current one: its text (the
		// "_txt" property) over its value.
		String fieldName = intent.getStringExtra("fieldnamemapping");
		// The form's current attachment is shown only when no parcel came in. A blank value falls
		// back to the field name as the key.
		if (attachments.isEmpty() && !AppUtils.isBlank(fieldName)) {
			String fieldValue = intent.getStringExtra("fieldvaluemapping");
			attachments.put(AppUtils.isBlank(fieldValue) ? fieldName : fieldValue, fieldName);
		}

		listView = (ListView) findViewById(ResourceIds.getAddAttachmentListId());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a row takes that attachment off the list.
				attachments.remove(keys.get(position));
				refreshList();
			}
		});
		refreshList();

		findViewById(ResourceIds.getAddAttachmentBackButtonId()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(ResourceIds.getAddAttachmentButtonId()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With allowOnlyOne, another pick is refused until the current attachment is
				// tapped off the list.
				if (allowOnlyOne && !attachments.isEmpty()) {
					Toast.makeText(AddAttachment.this, ResourceIds.getAddAttachmentErrorString(AddAttachment.this), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				// An image upload only lets the picker offer images.
				pick.setType(imageUpload ? "image/*" : "*/*");
				pick.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(pick, PICK_FILE);
			}
		});
		findViewById(ResourceIds.getAddAttachmentDoneId()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageUpload)
					uploadImage();
				else {
					Intent result = new Intent();
					result.putExtra("parcel", new MapParcelable(attachments));
					result.putExtra("allowOnlyOne", allowOnlyOne);
					setResult(RESULT_OK, result);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without a uri, leaves the list unchanged.
		if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// This is the fallback name when the provider has no display name or the query returns
			// null.
			String name = uri.getLastPathSegment();
			Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getString(0) != null)
					name = cursor.getString(0);
				cursor.close();
			}
			attachments.put(name, uri.toString());
			refreshList();
		}
	}

	private void refreshList() {
		// Rows follow HashMap order, so the list order can shift after each add or remove.
		keys = new ArrayList<String>(attachments.keySet());
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, keys));
	}

	/**
	 * Posts the chosen image (base64, field "file", its name in "name") under the request id and returns its Uri and
	 * the server's reference; without an image the screen just closes.
	 */
	private void uploadImage() {
		// With nothing chosen, Done returns RESULT_CANCELED rather than an error.
		if (attachments.isEmpty()) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Only one image is sent: the first entry the map yields.
		final Uri uri = Uri.parse(attachments.values().iterator().next());
		// The file read and the request run off the UI thread. The result comes back through
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String refNo = null;
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					// The whole file is held in memory before it is base64-encoded.
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					in.close();
					// Base64 is NO_WRAP and then url-encoded, so '+', '/' and '=' survive the form
					// encoding.
					String params = "&" + AppUtils.getParam("PARAM.NAME.REQUESTID", AddAttachment.this) + "=" + requestId
							+ "&name=" + AppUtils.urlEncode(attachments.keySet().iterator().next())
							+ "&file=" + AppUtils.urlEncode(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
					Object reply = new HttpClient().sendRequest(params, AddAttachment.this);
					// Only a reply that starts with "<" is parsed as XML. Any other reply leaves
					// refNo null.
					if (reply instanceof String && ((String) reply).startsWith("<")) {
						NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
								.parse(new ByteArrayInputStream(((String) reply).getBytes("UTF-8"))).getElementsByTagName("I");
						if (nodes.getLength() > 0 && nodes.item(0).getAttributes().getNamedItem("v") != null)
							refNo = nodes.item(0).getAttributes().getNamedItem("v").getNodeValue();
					}
				} catch (Exception e) {
					// Read, network and parse failures all end here as a null reference.
					Logger.log(Log.getStackTraceString(e));
				}
				final String imageRefNo = refNo;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Without a reference the screen stays open with the error toast, so the
						// user can press Done again.
						if (imageRefNo == null) {
							Toast.makeText(AddAttachment.this, ResourceIds.getAddAttachmentErrorString(AddAttachment.this), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent result = new Intent();
						result.putExtra("PARAM_NAME_IMAGEUPLOAD", uri);
						result.putExtra("PARAM_VALUE_IMAGE_REF_NO", imageRefNo);
						setResult(RESULT_OK, result);
						finish();
					}
				});
			}
		}).start();
	}
}
