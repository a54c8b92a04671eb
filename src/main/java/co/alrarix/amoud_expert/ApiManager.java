/*
 * Builds the request headers and every backend URL the app calls. Each URL is a static constant,
 * joined once at class load from a server root, an optional "/v1" version segment and a path. The
 * getters hand those strings out, and two of them append an id. getHeaders takes the bearer token
 * from AppDataManager, so a token must be set there or saved in the database before authenticated
 * calls carry it.
 */
package co.alrarix.amoud_expert;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ApiManager {

    /**
     * One map is shared by all callers: each getHeaders call clears and refills this same
     * instance, so a map kept from an earlier call changes with it.
     */
    private static Map<String, String> headers = new HashMap<>();
    public static Map<String, String> getHeaders(Context context) {
        headers.clear();
        headers.put("Content-Type", "application/json");
        headers.put("User-Agent", "android");
        headers.put("Version-Id", "");
        headers.put("Version-Code", "");
        // AppDataManager.getToken returns the in-memory token if it is set, and otherwise reads
        // the database, so this header follows the current token on each call.
        headers.put("Authorization", "Bearer " + AppDataManager.getToken(context));
        return headers;
    }


    /**
     * Read once when the class loads; setting the server.path system property later has no effect,
     * and without it the built-in default root is used.
     */
    private static final String SERVER_PATH = System.getProperty("server.path", "https://api.example/api/expert");
    private static final String VERSION = "/v1";

    private static final String API_GET_USER_EXPERT_INFO = SERVER_PATH + VERSION + "/info";
    private static final String API_GET_REGISTER_FORM = SERVER_PATH + VERSION + "/form/register";
    private static final String API_SUBMIT_REGISTER_FORM = SERVER_PATH + VERSION + "/form/register";
    private static final String API_GET_ALL_DATA_ANDROID = SERVER_PATH + VERSION + "/data/android";
    private static final String API_GET_ALL_CATEGORIES = SERVER_PATH + VERSION + "/category_services";
    private static final String API_REQUEST_NEW_SERVICES = SERVER_PATH + VERSION + "/request_new_services";
    /**
     * Ends in a slash so that getApiGetPage can append the id directly.
     */
    private static final String API_GET_PAGE = SERVER_PATH + VERSION + "/page/";
    private static final String API_GET_ALL_SUBMISSIONS = SERVER_PATH + VERSION + "/submissions";
    private static final String API_GET_SUBMISSIONS_PENDING = SERVER_PATH + VERSION + "/submissions/pending";
    private static final String API_GET_SUBMISSION_DETAIL = SERVER_PATH + VERSION + "/submission";

    /**
     * Public with no getter, unlike the others, so callers read the field directly.
     */
    public static final String SUBMISSIONS_UPDATE_STATUS = SERVER_PATH + VERSION + "/submission/update/status";
    private static final String API_SUBMISSION_BID = SERVER_PATH + VERSION + "/submission/bid";

    private static final String API_VERSION_CONTROL = SERVER_PATH + VERSION + "/data/android/version_control";

    /**
     * The auth endpoints sit directly under SERVER_PATH, without the VERSION segment.
     */
    private static final String API_CHALLENGE_CODE = SERVER_PATH + "/auth/challenge_code";
    private static final String API_LOGIN = SERVER_PATH + "/auth/login";
    private static final String API_FCM_UPDATE = SERVER_PATH + VERSION + "/fcm/update";
    private static final String API_LOGOUT = SERVER_PATH + "/auth/logout";
    private static final String API_WALLET_CHARGE = SERVER_PATH + VERSION + "/wallet/charge";

    public static String getApiGetUserExpertInfo() {
        return API_GET_USER_EXPERT_INFO;
    }

    public static String getApiGetRegisterForm() {
        return API_GET_REGISTER_FORM;
    }

    /**
     * Resolves to the same URL as getApiGetRegisterForm.
     */
    public static String getApiSubmitRegisterForm() {
        return API_SUBMIT_REGISTER_FORM;
    }

    public static String getApiGetAllDataAndroid() {
        return API_GET_ALL_DATA_ANDROID;
    }

    public static String getApiGetAllCategories() {
        return API_GET_ALL_CATEGORIES;
    }

    public static String getApiRequestNewServices() {
        return API_REQUEST_NEW_SERVICES;
    }

    /**
     * For example, pageId "about" gives SERVER_PATH + "/v1/page/about"; the id is appended exactly
     * as given.
     */
    public static String getApiGetPage(String pageId) {
        return API_GET_PAGE + pageId;
    }

    public static String getApiGetAllSubmissions() {
        return API_GET_ALL_SUBMISSIONS;
    }

    public static String getApiGetSubmissionsPending() {
        return API_GET_SUBMISSIONS_PENDING;
    }

    /**
     * Inserts the slash itself, so 42 gives SERVER_PATH + "/v1/submission/42".
     */
    public static String getApiGetSubmissionDetail(int submissionID) {
        return API_GET_SUBMISSION_DETAIL + "/" + submissionID;
    }

    public static String getApiSubmissionBid() {
        return API_SUBMISSION_BID;
    }

    public static String getApiVersionControl() {
        return API_VERSION_CONTROL;
    }

    public static String getApiChallengeCode() {
        return API_CHALLENGE_CODE;
    }

    public static String getApiLogin() {
        return API_LOGIN;
    }

    public static String getApiFcmUpdate() {
        return API_FCM_UPDATE;
    }

    public static String getApiLogout() {
        return API_LOGOUT;
    }

    public static String getApiWalletCharge() {
        return API_WALLET_CHARGE;
    }

    public static String getServerPath() {
        return SERVER_PATH;
    }

}
