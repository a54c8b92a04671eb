/*
 * Receives Firebase data messages and turns the JSON under their "notification" key into either an
 * in-app update or a system notification. onMessageReceived filters the payload,
 * handleModeNotification parses it into a NotificationModel and picks the route, and
 * showNotification builds an Intent to SplashActivity for MyNotificationManager to post. A
 * pending-submission message reaches a running MainActivity directly, through its static instance
 * on the UI thread. Every other case ends in a posted notification, and so does that one when the
 * activity is not running.
 */
package co.alrarix.amoud_expert;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;

import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import co.alrarix.amoud_expert.utils.Tools;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    /**
     * These are destination values the server can send. Within this class only
     * PATH_NEW_SUBMISSION_PENDING is compared, and any other destination string passes through to
     * SplashActivity as the destination extra.
     */
    public static final String PATH_SPLASH = "splash";
    public static final String PATH_PROFILE = "profile";
    public static final String PATH_INCREASE_CREDIT = "increase-credit";
    public static final String PATH_UPDATE_APP = "update-app";
    public static final String PATH_SUPPORT = "support";
    public static final String PATH_PAGE_VIEW = "page-view";
    public static final String PATH_SUBMISSION_DETAILS = "submission-details";
    public static final String PATH_NEW_SUBMISSION_PENDING = "new-submission-pending";

    private static final String TAG = "Ink-FCM";

    /**
     * Only logs; the refreshed token is neither stored nor sent from here.
     */
    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, " --- onMessageReceived ---");

        // Only data payloads are handled, so a message with an empty data map, or one without a
        // notification key, is dropped.
        if (remoteMessage.getData().isEmpty()) {
            return;
        }

        if (remoteMessage.getData().containsKey("notification")) {
            handleModeNotification(remoteMessage.getData().get("notification"));
        }
    }

    private void handleModeNotification(String data) {
        Log.e(TAG, "handleModeNotification: " + data);
        try {

            // title, message, destination and meta_data.id are required, and a missing one throws
            // a JSONException that is caught below, so nothing is shown. image is optional and
            // defaults to empty, which later selects the small notification.
            JSONObject jsonObject = new JSONObject(data);
            NotificationModel notification = new NotificationModel(jsonObject.getString("title"),
                    jsonObject.getString("message"),
                    jsonObject.has("image") ? jsonObject.getString("image") : "",
                    jsonObject.getString("destination"),
                    new NotificationModel.MetaData(jsonObject.getJSONObject("meta_data").getInt("id")));
            // For example, "new-submission-pending" with MainActivity running switches it to the
            // requests page and shows a snackbar. If MainActivity is not running, a notification
            // is posted with the new-submission flag true, and any other destination posts one
            // with the flag false.
            if (notification.destination.equals(PATH_NEW_SUBMISSION_PENDING)) {
                if (MainActivity.isAppRunning) {
                    // onMessageReceived runs off the main thread, so the page switch and the
                    // snackbar are posted to the activity's UI thread.
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // the requests page shows the submissions list
                                MainActivity.instance.selectPage(MainActivity.STATE_FRAG_REQUEST, true);
                                Tools.showSnackBar(MainActivity.instance.findViewById(R.id.app_bar_title), notification.message, Snackbar.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    showNotification(notification, true);
                }
            } else {
                showNotification(notification, false);
            }

        } catch (Exception e) {
            // Parse errors and failures while building or posting the notification end here, and
            // the message is dropped apart from the stack trace.
            e.printStackTrace();
        }
    }

    /**
     This method is only generating push notification
     **/
    private void showNotification(NotificationModel notification, Boolean newSubmission) {

        // When the notification is tapped, these extras carry the destination, the meta id and the
        // new-submission flag to SplashActivity.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.putExtra("destination", notification.destination);
        intent.putExtra("meta_data_id", notification.meta_data.id);
        intent.putExtra("new_submission", newSubmission);

        MyNotificationManager notificationManager = new MyNotificationManager(getApplicationContext());
        // A message with an image gets the big-picture notification, the others the small one.
        if (notification.image.isEmpty())
            notificationManager.showSmallNotification(notification.title, notification.message, intent);
        else
            notificationManager.showBigNotification(notification.title, notification.message, notification.image, intent);

    }

    /**
     * A plain holder for the parsed payload; its fields are package-visible, so the anonymous
     * Runnable and showNotification read them directly.
     */
    private static class NotificationModel {
        String title, message, image, destination;
        MetaData meta_data;

        public NotificationModel(String title, String message, String image, String destination, MetaData meta_data) {
            this.title = title;
            this.message = message;
            this.image = image;
            this.destination = destination;
            this.meta_data = meta_data;
        }

        /**
         * Only the id is kept from the meta_data object.
         */
        private static class MetaData {
            int id;

            public MetaData(int id) {
                this.id = id;
            }
        }
    }

}
