/*
 * Builds the Facebook friend list shown in a list view from a stream of broadcasts. Each broadcast
 * with FacebookDataReceivedStatus false carries one friend as a {name, id, picture} array, which
 * is appended to this instance's lists. One with status true publishes those lists to
 * FacebookSession, or falls back to FacebookSession's cached lists. It then gives them to the
 * ContactListType and to a new FormRowAdapter on the list found by tag. The target activity and
 * tag are read from FacebookSession.getSessionData().
 */
package com.zalrinix.fcdb.mobile.android.phone.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.ContactListType;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.MleapDataTypeAbstract;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCListView;

import app.listing.FormRowAdapter;

import app.ui.AppUtils;

import social.FacebookSession;
import social.ResumeHandler;

import java.util.ArrayList;
import java.util.HashMap;

import app.style.StyleSheet;

import logging.Logger;

public class SocialBroadCastReceiver extends BroadcastReceiver {

	/**
	 * Static, so it holds the activity from whichever instance received a broadcast last; the
	 * catch block uses it for its toast.
	 */
	private static BaseActivity activity;
	private static String listTag;
	private boolean dataReceived;
	private FCListView innerList = null;
	/**
	 * These lists persist between broadcasts on this instance, so rows build up only when one
	 * instance receives both the row broadcasts and the final one.
	 */
	private ArrayList namesList = new ArrayList();
	private ArrayList imageList = new ArrayList();
	private ArrayList list = new ArrayList();
	private HashMap friendMap;
	private Object contactListType;
	private RelativeLayout layout;
	private StyleSheet viewData;
	private int[] sizes;
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			activity = (BaseActivity) FacebookSession.getSessionData().get(0);
			listTag = (String) FacebookSession.getSessionData().get(1);
			dataReceived = intent.getExtras().getBoolean("FacebookDataReceivedStatus");

			if (dataReceived) {
				// All three lists must be non-empty to be published. Otherwise the cached lists
				// are reused; if none are cached, the user sees an error toast and the activity is
				// resumed.
				if (!namesList.isEmpty() && !imageList.isEmpty() && !list.isEmpty()) {
					FacebookSession.setFriendMaps(list);
					FacebookSession.setFriendNames(namesList);
					FacebookSession.setFriendIds(imageList);
				} else {
					if (!FacebookSession.friendMaps.isEmpty() && !FacebookSession.friendNames.isEmpty() && !FacebookSession.friendIds.isEmpty()) {
						namesList = FacebookSession.friendNames;
						imageList = FacebookSession.friendIds;
						list = FacebookSession.friendMaps;
					} else {
						Toast.makeText(activity,
								activity.getResources().getIdentifier("facebookexception", "string", activity.getPackageName()),
								Toast.LENGTH_LONG).show();

						ResumeHandler.resume(activity);
						return;
					}
				}
				FacebookSession.resetState();
				View outerList = null;
				
				outerList = AppUtils.findViewByTag(listTag, activity);
				// The outer view's tag is a map whose "innerList" entry is the FCListView. That
				// view's own tag map holds attributesMap, nodeList and the MleapDataType, whose
				// container, resourceLoader and indexPath feed the adapter.
				HashMap hashMap = (HashMap) outerList.getTag();
				innerList = (FCListView) hashMap.get("innerList");
				
				HashMap attributesMap;
				ArrayList nodeList1Animation = new ArrayList();
				HashMap layoutTag = (HashMap) innerList.getTag();
				attributesMap = (HashMap) layoutTag.get("attributesMap");
				ArrayList nodeList = (ArrayList) layoutTag.get("nodeList");
				
				layout = (RelativeLayout)((MleapDataTypeAbstract)((HashMap)innerList.getTag()).get("MleapDataType")).container;
				viewData= ((MleapDataTypeAbstract)((HashMap)innerList.getTag()).get("MleapDataType")).resourceLoader;
				sizes=((MleapDataTypeAbstract)((HashMap)innerList.getTag()).get("MleapDataType")).indexPath;
				
				contactListType=((HashMap)innerList.getTag()).get("MleapDataType");
				((ContactListType)contactListType).setFbList(list);
				((ContactListType)contactListType).setValueList(imageList);
				((ContactListType)contactListType).setFbNameList(namesList);

				if (innerList instanceof ListView) {

					FormRowAdapter adapter = new FormRowAdapter(
							context, true, list, nodeList, attributesMap, viewData, activity,layout,sizes);
					innerList.setAdapter(adapter);
				}
			} else {
				FacebookSession.clearFriends();
				Bundle dataBundle = intent.getExtras();
				String[] formattedDataArray = dataBundle.getStringArray("facebookFriendsBundledData");
				friendMap = new HashMap();
				// The array order is name, id, image: {"Ann","7","u"} gives FBUSERNAME Ann,
				// FBUSERID 7 and FBUSERIMAGE u, and adds "7" to imageList.
				friendMap.put("FBUSERID", formattedDataArray[1]);
				friendMap.put("FBUSERIMAGE", formattedDataArray[2]);
				friendMap.put("FBUSERNAME", formattedDataArray[0]);
				imageList.add(formattedDataArray[1]);
				namesList.add(formattedDataArray[0]);
				list.add(friendMap);
			}
		} catch (Exception e) {
			// Any failure here, such as a missing view or an unexpected tag map, is logged and
			// shown as the facebookexception toast.
			Logger.log(Log.getStackTraceString(e));
			Toast.makeText(activity,
					activity.getResources().getIdentifier("facebookexception", "string", activity.getPackageName()),
					Toast.LENGTH_LONG).show();
		}
	}
}
