/*
 * Holds one shared RMSService that wraps an RmsRequestManager database and forwards intents
 * through a static StatusCallback dispatcher. Construction installs a CacheReceiver as dispatcher
 * and reads the database version, the disabled flag and the file token from AppProperties.
 */
package com.zalrinix.fcdb.mobile.android.rms.util;

import android.app.Activity;
import android.content.Intent;

import app.cache.CacheReceiver;

import app.status.StatusCallback;

import app.rms.RmsRequestManager;

import app.net.AppProperties;

public class RMSService {

    private Activity activity;

    public static String fileToken;

    private RmsRequestManager database;

    private static RMSService instance;

    /**
     * Static, so a setDispatcher call through any instance changes dispatching for all of them.
     */
    private static StatusCallback dispatcher;

    public RMSService (Activity activity, String dbName, String Version) {
        setDispatcher(new CacheReceiver());
        this.activity = activity;
        // Integer.parseInt throws NumberFormatException if the version property is not numeric.
        database = new RmsRequestManager(activity,
                Integer.parseInt(AppProperties.getProperty("PARAM.VALUE.RMS.DATABASEVERSION", activity)), dbName, Version,
                AppProperties.getProperty("PARAM.VALUE.RMS.DISABLED", this.activity));
        fileToken = AppProperties.getProperty("PARAM.VALUE.FILETOKEN", activity);
    }

    /**
     * Once an instance exists it is returned unchanged and the new arguments are ignored; create
     * replaces it unconditionally.
     */
    public static RMSService getInstance (Activity currentactivity, String dbName, String Version) {
        if (instance == null) {
            create(currentactivity, dbName, Version);
        }
        return instance;
    }

    public static RMSService create (Activity currentactivity, String dbName, String Version) {
        instance = new RMSService(currentactivity, dbName, Version);
        return instance;
    }

    public void removeRecord (String viewKey) {
        database.dispatch(viewKey);

    }

    public void dispatch (Intent fileSubmissionService) {
        dispatcher.launchIntent(activity, fileSubmissionService);

    }

    public void setDispatcher (StatusCallback dispatcher) {
        RMSService.dispatcher = dispatcher;
    }

}
