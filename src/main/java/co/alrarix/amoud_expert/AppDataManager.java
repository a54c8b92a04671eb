/*
 * Holds the app's session state in static fields shared across the process: the auth token,
 * version info, submissions, the category tree and several server-supplied configuration objects.
 * Most members are plain getters and setters, and the getters return the held object itself, so
 * callers can change the shared state through it. The token and version name fall back to lazy
 * lookups in the local database and the package manager. Two lookups walk the category tree from
 * category to subcategory to services, and they return an empty list when an id is absent.
 */
package co.alrarix.amoud_expert;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import co.alrarix.amoud_expert.models.AppConfigure;
import co.alrarix.amoud_expert.models.Category;
import co.alrarix.amoud_expert.models.ExpertStepStatus;
import co.alrarix.amoud_expert.models.PageLinkID;
import co.alrarix.amoud_expert.models.Submission;
import co.alrarix.amoud_expert.models.UserExpertInfo;
import co.alrarix.amoud_expert.models.VersionControl;
import co.alrarix.amoud_expert.utils.db_tools.DB_handler;

import java.util.ArrayList;

public class AppDataManager {

    /**
     * Every field starts non-null, so lookups made before any data is loaded find nothing instead
     * of failing.
     */
    private static ArrayList<Submission> userSubmissions = new ArrayList<>();
    /**
     * An empty token means it has not been set, and getToken then falls back to the database.
     */
    private static String token = "";
    private static int versionCode = 0;
    private static String versionName = "";
    private static ArrayList<Category> categories = new ArrayList<>();
    private static ArrayList<ExpertStepStatus> expertStepStatuses = new ArrayList<>();
    private static VersionControl versionControl = new VersionControl();
    private static UserExpertInfo userExpertInfo = new UserExpertInfo();
    private static PageLinkID pageLinkID = new PageLinkID();
    private static AppConfigure appConfig = new AppConfigure();

    public static ArrayList<Submission> getUserSubmissions() {
        return userSubmissions;
    }

    public static String getToken(Context ctx) {
        if (!token.equals("")) {
            return token;
        }
        // The database value is returned but not stored in token, so each call made while token is
        // empty opens the database again; only setToken fills the field.
        DB_handler db_handler = new DB_handler(ctx);
        db_handler.open();
        String tmp = db_handler.getToken();
        db_handler.close();
        return tmp;
    }

    public static void setToken(String token) {
        AppDataManager.token = token;
    }

    /**
     * ctx is unused; the first call stores a fixed code, and later calls return it because it is
     * non-zero.
     */
    public static int getVersionCode(Context ctx) {
        if (versionCode != 0) {
            return versionCode;
        }
        versionCode = 10101;
        return versionCode;
    }

    /**
     * Caches the installed version name after the first successful lookup.
     */
    public static String getVersionName(Context ctx) {
        if (!versionName.equals("")) {
            return versionName;
        }
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pInfo.versionName;

            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static VersionControl getVersionControl() {
        return versionControl;
    }

    public static void setVersionControl(VersionControl versionControl) {
        AppDataManager.versionControl = versionControl;
    }

    public static ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * A linear scan in which the first category with a matching id wins. For example, with ids [3,
     * 7], categoryId 7 yields the second category's subcategories, while 9 yields a new empty
     * list.
     */
    public static ArrayList<Category.SubCategory> getSubCategoriesByCategoryId(int categoryId) {
        ArrayList<Category.SubCategory> subCategories = new ArrayList<>();

        for (int i = 0; i < getCategories().size(); i++) {
            if (getCategories().get(i).getId() == categoryId) {
                subCategories = getCategories().get(i).getSubCategories();
                break;
            }
        }

        return subCategories;
    }

    /**
     * A two-level lookup through getSubCategoriesByCategoryId, so an unknown categoryId yields an
     * empty list, and so does a subCategoryId that is missing under that category.
     */
    public static ArrayList<Category.Service> getServicesBySubCategoryId(int categoryId, int subCategoryId) {
        ArrayList<Category.Service> services = new ArrayList<>();


        ArrayList<Category.SubCategory> subCategories = getSubCategoriesByCategoryId(categoryId);
        for (int i = 0; i < subCategories.size(); i++) {
            if (subCategories.get(i).getId() == subCategoryId) {
                services = subCategories.get(i).getServices();
                break;
            }
        }

        return services;
    }

    public static ArrayList<ExpertStepStatus> getExpertStepStatuses() {
        return expertStepStatuses;
    }

    public static UserExpertInfo getUserExpertInfo() {
        return userExpertInfo;
    }

    public static void setUserExpertInfo(UserExpertInfo userExpertInfo) {
        AppDataManager.userExpertInfo = userExpertInfo;
    }

    public static PageLinkID getPageLinkID() {
        return pageLinkID;
    }

    public static void setPageLinkID(PageLinkID pageLinkID) {
        AppDataManager.pageLinkID = pageLinkID;
    }

    public static AppConfigure getAppConfig() {
        return appConfig;
    }

    public static void setAppConfig(AppConfigure appConfig) {
        AppDataManager.appConfig = appConfig;
    }
}
