/*
 * Runs downloads off the main thread: IntentService handles each queued intent in turn on a worker
 * thread. It reads the URL parameters, target path, extension flag and result receiver from
 * extras, then hands them to HttpClient.download with this service as the context.
 */
package com.zalrinix.fcdb.mobile.android.phone.helpers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import app.ui.HttpClient;

public class DownloadService extends IntentService
{
	/**
	 * The service itself, handed to the download as its context.
	 */
	private Context context			= this;

	public DownloadService()
	{
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String urlparams = intent.getStringExtra("urlparams");
		String filepath = intent.getStringExtra("filepath");
		// Defaults to false when the extra is absent.
		Boolean hasExtn	= intent.getBooleanExtra("hasExtn", false);
		ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
		new HttpClient().download(urlparams, filepath, context, receiver,hasExtn);
	}
}
