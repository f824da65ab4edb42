/*
 * Posts, tracks and cancels status-bar notifications through the platform NotificationManager,
 * using one process-wide instance. newInstance creates that instance from the first Context it is
 * given, and getInstance returns it (null before that). Every post and every pId-based cancel
 * turns a task key and pId into a platform id through generateId, which reuses the id stored in
 * mNotificationMap for that pair or allocates a new one; the remove methods drop the pair again.
 * The default title and content text colours are worked out once, lazily, by inflating a throwaway
 * notification and reading the colours of its text views.
 */
package com.iflytek.drip.filetransfersdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.iflytek.drip.filetransfersdk.util.log.Logging;
import com.iflytek.drip.filetransfersdk.util.system.NotificationHelper;

import java.util.Random;
import java.util.TreeMap;

@SuppressWarnings("deprecation")
public class NotificationHandler {
    private static final String TAG = NotificationHandler.class.getSimpleName();

    /**
     * Equal to the initial value of both default colours, which the colour getters keep returning
     * when detection finds no matching text view.
     */
    public static final int UNKNOW_COLOR = 0x00;
    private static final String TEST_NOTIFICATION_TITLE = "TEST_TITLE";
    private static final String TEST_NOTIFICATION_CONTENT = "TEST_CONTENT";

    private Context mContext;
    private static NotificationHandler mInstance;

    /**
     * Maps task key joined with pId by "_", for example "task_7", to the platform notification id.
     */
    private TreeMap<String, Integer> mNotificationMap;
    private Random mRandom;
    private NotificationManager mNotificationManager;

    /**
     * Shared by both colour getters and set once the first detection attempt has run, whether or
     * not it found any colours.
     */
    private boolean mGetTitleColor = false;
    private int mDefTitleColor = 0;
    private int mDefContentColor = 0;

    private NotificationHandler(Context pContext) {
        mContext = pContext;
        mRandom = new Random();
        mNotificationMap = new TreeMap<String, Integer>();
        mNotificationManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);


    }

    /**
     * Keys join with a "_" separator before pId, so "task1" with pId 7 and "task" with pId 17 map
     * to different entries.
     */
    private int generateId(String key, long pId) {
        int returnId;
        key += "_" + pId;

        Integer mapId = mNotificationMap.get(key);
        if (mapId == null) {
            // pId is tried first, truncated to int: pId 5 gives 5, and 4294967301L also gives 5.
            int uniqueId = (int) pId;
            while (true) {
                // containsValue scans every entry, so the chosen id is unique among the ids this
                // map holds. Random ints are drawn until one is free; for example, if "a_5"
                // already owns 5, then "b_5" gets a random id.
                if (!mNotificationMap.containsValue(uniqueId))
                    break;
                uniqueId = mRandom.nextInt();
            }
            // Stored so that later posts and cancels for the same key and pId reach the same
            // platform notification.
            mNotificationMap.put(key, uniqueId);
            returnId = uniqueId;
        } else {
            returnId = mapId;
        }

        return returnId;
    }

    /**
     * get single instance
     */
    public static NotificationHandler getInstance() {
        return mInstance;
    }

    /**
     * clear all notifications
     */
    public void cancelAllNotifications() {
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "cancelAllNotifications");
        }
        // Mappings are cleared as well, so later posts allocate ids afresh.
        removeAllNotificationId();
        mNotificationManager.cancelAll();
    }

    /**
     * clear the notification of the key with the default id 1
     *
     * @param key
     */
    public void cancelNotification(String key) {
        cancelNotification(key, 1);
    }

    /**
     * clear the notification
     *
     * @param pId
     * @param key
     */
    public void cancelNotification(String key, long pId) {
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "cancelNotification id = " + pId);
        }
        try {
            // generateId adds a mapping if none exists, and removeNotificationId below drops it
            // again, so cancelling an unknown pair leaves the map unchanged and cancels pId's int
            // value. Errors from cancel are ignored, so the mapping is still removed.
            mNotificationManager.cancel(generateId(key, pId));
        }catch(Exception e){
        }
        removeNotificationId(key, pId);
    }

    public void cancelNotificationFormMap(String key, long pId) {
        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "cancelNotification id = " + pId);
        }

        // Uses pId itself as the platform id and removes key exactly as given, without appending
        // "_" and pId. It therefore matches an entry read from getNotificationsMap when passed
        // that entry's key and value.
        mNotificationManager.cancel((int) pId);
        mNotificationMap.remove(key);
    }

    /**
     * get the default color for notification contentView
     */
    public int getDefNotificationContentColor() {
        if (!mGetTitleColor) {
            getNotificationColor();
            // The flag is set even when detection throws, so the colours stay at 0 instead of
            // being retried.
            mGetTitleColor = true;
        }

        return mDefContentColor;
    }

    /**
     * get the default color for notification titleView
     */
    public int getDefNotificationTitleColor() {
        if (!mGetTitleColor) {
            getNotificationColor();
            mGetTitleColor = true;
        }

        return mDefTitleColor;
    }

    private void getNotificationColor() {
        try {
            Notification notification = new Notification();
            // Fills the legacy contentView with the two marker strings, so that getTextColor can
            // find the title and content views by their text.
            notification.setLatestEventInfo(mContext, TEST_NOTIFICATION_TITLE, TEST_NOTIFICATION_CONTENT, null);
            LinearLayout linearLayout = new LinearLayout(mContext);
            // Inflated into a throwaway LinearLayout parent. Any failure here is swallowed, and
            // the colours keep their previous values.
            View contentView = notification.contentView.apply(mContext, linearLayout);
            getTextColor((ViewGroup) contentView);
        } catch (Exception e) {
        }


    }

    private void getTextColor(ViewGroup pViewGroup) {
        int childTotal = pViewGroup.getChildCount();
        for (int i = 0; i < childTotal; i++) {
            View view = pViewGroup.getChildAt(i);
            // Depth-first walk: text views are matched by their exact text, other view groups are
            // searched recursively, and a later match overwrites an earlier one.
            if (pViewGroup.getChildAt(i) instanceof TextView) {
                TextView textView = ((TextView) view);
                String title = ((TextView) view).getText().toString();
                if (TEST_NOTIFICATION_TITLE.equals(title)) {
                    mDefTitleColor = textView.getTextColors().getDefaultColor();
                } else if (TEST_NOTIFICATION_CONTENT.equals(title)) {
                    mDefContentColor = textView.getTextColors().getDefaultColor();
                }


            } else if (pViewGroup.getChildAt(i) instanceof ViewGroup) {
                getTextColor((ViewGroup) pViewGroup.getChildAt(i));
            }
        }
    }

    public TreeMap<String, Integer> getNotificationsMap() {
        // Returns the live map, so changes made by callers affect which ids are reused.
        return mNotificationMap;
    }

    public static NotificationHandler newInstance(Context pContext) {
        if (mInstance == null) {
            // Only the first Context is kept; later calls return the existing instance and ignore
            // their argument.
            mInstance = new NotificationHandler(pContext);
        }

        return mInstance;
    }

    /**
     * pop up a notification with the default id 1
     *
     * @param pIconName     notification icon
     * @param pContentView  notification view
     * @param pTickerText   ticker text
     */
    public Notification postNotification(String pDownloadTaskId, int pIconName, Intent pIntent,Intent otherIntent, String pTitle,
                                         String pContent, String pTickerText, boolean mNeedProgress, RemoteViews pContentView) {

       // Uses pId 1, the same default as cancelNotification(String).
       return postNotification(pDownloadTaskId, 1, pIconName,  pIntent,otherIntent, pTitle,
               pContent, pTickerText, mNeedProgress, pContentView);
    }

    public Notification postNotification(String pDownloadTaskId, long pId, int pIconName, Intent pIntent,Intent otherIntent, String pTitle,
                                         String pContent) {

       // Posts with no ticker, no progress and no custom view.
       return postNotification(pDownloadTaskId, pId, pIconName,  pIntent,otherIntent, pTitle,
               pContent, null, false, null);
    }


    public Notification postNotification(String pDownloadTaskId, long pId, int pIconName, Intent pIntent,Intent otherIntent, String pTitle,
                                         String pContent,RemoteViews pContentView) {

       return postNotification(pDownloadTaskId, pId, pIconName,  pIntent,otherIntent, pTitle,
               pContent, null, false, pContentView);
    }

    public Notification postNotification(String pDownloadTaskId, long pId, int pIconName, Intent pIntent,Intent otherIntent, String pTitle,
                                         String pContent, String pTickerText) {

       return postNotification(pDownloadTaskId, pId, pIconName,  pIntent,otherIntent, pTitle,
               pContent, pTickerText, false, null);
    }
    /**
     * pop up a notification
     *
     * @param pIconName     notification icon
     * @param pContentView  notification view
     * @param pTickerText   ticker text
     */
    public Notification postNotification(String pDownloadTaskId, long pId, int pIconName, Intent pIntent,Intent otherIntent, String pTitle,
                                         String pContent, String pTickerText, boolean mNeedProgress, RemoteViews pContentView) {

        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "postNotification");
        }
        // Posting again with the same task key and pId reuses the id, so the platform replaces the
        // earlier notification instead of adding another.
        int notifyId = generateId(pDownloadTaskId, pId);


        Notification notification = NotificationHelper.buildNotificationWithViews(mContext, pIconName, pIntent,otherIntent, pTitle,
                pContent, mNeedProgress, false, pContentView);

        // Overrides whatever ticker the helper set; the shorter overloads pass null here.
        notification.tickerText = pTickerText;
        mNotificationManager.notify(notifyId, notification);
        return notification;
    }

    public void postServiceNotification(String pDownloadTaskId, long pId, int pIconName, Intent pIntent,Intent otherIntent, String pTitle,
                                        String pContent, boolean mNeedProgress) {

        if (Logging.isDebugLogging()) {
            Logging.d(TAG, "postNotification");
        }
        int notifyId = generateId(pDownloadTaskId, pId);
        // Passes true for the helper's eighth argument, where postNotification passes false. No
        // ticker is set and the notification is not returned.
        Notification notification = NotificationHelper.buildNotificationWithViews(mContext, pIconName, pIntent,otherIntent, pTitle,
                pContent, mNeedProgress, true, null);

        mNotificationManager.notify(notifyId, notification);

    }

    /**
     * remove all Ids
     */
    public void removeAllNotificationId() {
        // Only forgets the ids; notifications already shown stay until they are cancelled through
        // the platform.
        mNotificationMap.clear();
    }

    /**
     * remove a notification id
     *
     * @param key
     * @param pId
     */
    public void removeNotificationId(String key, long pId) {
        String removeKey = key + "_" + pId;
        // Only the mapping is removed; the shown notification stays.
        mNotificationMap.remove(removeKey);
    }

}
