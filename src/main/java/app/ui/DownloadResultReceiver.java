/*
 * Follows download progress results by moving a progress dialog, and once progress reaches 100 it
 * dismisses the dialog and hands on the file according to the action given at construction. The
 * file is saved (a toast only), printed, mailed through a share chooser, or opened through a view
 * chooser; for mail, the recipients string holds an address and a subject separated by a tilde.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import app.resources2.ResourceIds;

import logging.Logger;

import support.AuthorityResolver;

import java.io.File;

@SuppressLint("NewApi")
public class DownloadResultReceiver extends ResultReceiver {

	private ProgressDialog progressDialog = null;
	private Context context = null;
	private String recipients;
	private String action;

	private DownloadResultReceiver(Handler handler) {
		super(handler);

	}

	public DownloadResultReceiver(Handler handler, ProgressDialog dialog,
			Context ctx,String recipient, String action2) {

		this(handler);
		this.progressDialog = dialog;
		this.context = ctx;
		this.recipients = recipient;
		this.action = action2;
	}

	/**
	 * Builds a send intent with one recipient and attaches the file at filePath as a stream; the
	 * second argument goes into the subject, not into a copy field.
	 */
	private void sendMail(String to, String cc, String filePath) {

		String[] TO = { to };

		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");

		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, cc);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");
		Uri data;
		// From API 23 the attachment is shared as a content URI under the authority from
		// AuthorityResolver; earlier versions get a plain file URI.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			String packageName = AuthorityResolver
					.getAuthority(context);
			data = FileProvider.getUriForFile(context,
					packageName, new File(filePath));
		} else {
			data = Uri.parse("file://" + filePath);
		}

		emailIntent.putExtra(Intent.EXTRA_STREAM, data);

		try {

			context.startActivity(Intent.createChooser(emailIntent, context
					.getString(ResourceIds.getStringIdByName("maildialog",
							context))));

		} catch (android.content.ActivityNotFoundException ex) {

			// When no app can take the send intent, a short toast replaces the chooser.
			Toast.makeText(
					context,
					context.getString(ResourceIds.getStringIdByName(
							"maildialogerror",
					context)), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		
		// True when recipients is blank; recipientSplit then stays null and the mail branch sends
		// with no recipient or subject.
		boolean validEmail = AppUtils.isBlank(recipients);
		String[] recipientSplit = null;
		if(!validEmail){
			
			// Java's split drops trailing empty parts: "user~Report" gives two parts, "user~" only
			// one, and "~Report" gives an empty address plus a subject.
			recipientSplit = recipients.split("~");
		}

		// Only result code 1234 is handled; any other code is ignored.
		if (resultCode == 1234) {

			int i = resultData.getInt("progress");

			String ext = resultData.getString("ext");

			progressDialog.setProgress(i);

			if (i == 100) {

				Uri path = null;

				if (!AppUtils.isBlank(ext)) {

					String pathStr = resultData.getString("filepath");
					try {

						path = Uri.parse(pathStr);

					} catch (Exception e) {

						path = null;

					}
				} else {

					path = Uri.parse(resultData.getString("filepath"));
				}
				progressDialog.dismiss();

				Intent intent = null;

				Toast msg = null;

				if (action != null && action.equalsIgnoreCase("AttachmentSave")) {

					msg = Toast.makeText(context, context.getResources()
							.getString(ResourceIds.getDownloadCompleteString()),
							Toast.LENGTH_LONG);

					msg.show();

				} else {

					if (action != null && action.equalsIgnoreCase("pb")) {

						// Printing needs API 19 or later; older devices get only an error toast.
						if (Build.VERSION.SDK_INT >= 19) {
							
							FilePrinter printTask = new FilePrinter(path.toString(), context);
							
							printTask.print();
							
							return;
							
						} else {
							
							msg = Toast.makeText(
									context,
									context.getResources().getIdentifier(
											"printError", "string",
											context.getPackageName()),
									Toast.LENGTH_SHORT);
							
							msg.show();
							return;
						}

					}
					if (action != null && action.equalsIgnoreCase("em")
							&& ext != null) {

						// With nothing to split, the mail goes out with empty recipient and
						// subject; one part becomes the recipient, two parts become recipient and
						// subject, and three or more send nothing.
						if (recipientSplit == null || recipientSplit.length == 0) {
							sendMail("", "", path.toString());
						} else if (recipientSplit.length == 1) {
							try {
								sendMail(recipients.split("~")[0], "",
										path.toString());

							} catch (Exception e) {

								sendMail("", recipients.split("~")[1],
										path.toString());
							}

						}else if (recipientSplit.length == 2) {
							try {
								sendMail(recipients.split("~")[0],
										recipients.split("~")[1],
										path.toString());
							} catch (Exception e) {

								Logger.log(Log.getStackTraceString(e));

							}
						}

						return;
					} else if ((action != null
							&& action.equalsIgnoreCase("em") && !action
								.equalsIgnoreCase("AttachmentOpen"))) {

						return;

					}

					// Any other action, null included, falls through to opening the file in a
					// viewer.
					intent = new Intent(Intent.ACTION_VIEW);

					Uri uri2 = null;
					String packageName = AuthorityResolver
							.getAuthority(context);
					if (ext != null) {

						if (ext.equalsIgnoreCase("pdf")) {

							// Below API 24 the file is exposed as a file URI; from 24 on it goes
							// through the FileProvider authority, as the mail attachment does.
							if (Build.VERSION.SDK_INT < 24) {

								File file = new File(path.toString());

								uri2 = Uri.fromFile(file);
							} else {

								uri2 = FileProvider.getUriForFile(context,
										packageName,
										new File(path.toString()));
							}

							intent.setDataAndType(uri2, "application/pdf");

						} else {

							if (Build.VERSION.SDK_INT < 24) {

								File file = new File(path.toString());

								uri2 = Uri.fromFile(file);
							} else {
								uri2 = FileProvider.getUriForFile(context,
										packageName,
										new File(path.toString()));
							}

							// Only pdf gets its own MIME type; every other extension is offered
							// with a wildcard type.
							intent.setDataAndType(uri2, "*/*");
						}

					} else {

						return;

					}

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// The read grant lets the chosen viewer open the content URI, and no-history
					// keeps the viewer out of the back stack once the user leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

					context.startActivity(Intent.createChooser(
							intent,
							context.getResources().getString(
									ResourceIds.getViewUsingString(
										context))));

				}
			}

		}

	}

}
