/*
 * Describes one app release: a version code and name, a force-update flag, a list of store links,
 * a direct link, a size string, a message, and a list of Change groups. The values are fixed at
 * construction and read back through getters, and nothing here compares them with any installed
 * version. Each Change pairs a title with a list of change lines, and each StoresLink pairs a link
 * and a title with an icon link.
 */
package co.alrarix.amoud_expert.models;

import java.util.ArrayList;

public class VersionControl {

    int versionCode;
    String versionName;
    boolean forceUpdate;
    ArrayList<StoresLink> storesLinks;
    String directLink;
    /**
     * The size is kept as the string given, not as a numeric byte count.
     */
    String apkSize;
    String message;
    ArrayList<Change> changes;

    /**
     * Leaves versionCode at 0, forceUpdate false and both lists null, so a caller iterating
     * storesLinks or changes must check for null.
     */
    public VersionControl() {
    }

    /**
     * Both lists are kept by reference, so later edits to them by the caller show through the
     * getters.
     */
    public VersionControl(int versionCode, String versionName, boolean forceUpdate, ArrayList<StoresLink> storesLinks, String directLink, String apkSize, String message, ArrayList<Change> changes) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.forceUpdate = forceUpdate;
        this.storesLinks = storesLinks;
        this.directLink = directLink;
        this.apkSize = apkSize;
        this.message = message;
        this.changes = changes;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public ArrayList<StoresLink> getStoresLinks() {
        return storesLinks;
    }

    public String getDirectLink() {
        return directLink;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Change> getChanges() {
        return changes;
    }

    public static class StoresLink {
        String link;
        String title;
        String iconLink;

        public StoresLink(String link, String title, String iconLink) {
            this.link = link;
            this.title = title;
            this.iconLink = iconLink;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getIconLink() {
            return iconLink;
        }
    }

    public static class Change {
        String title;
        ArrayList<String> changeList;

        public Change(String title, ArrayList<String> changeList) {
            this.title = title;
            this.changeList = changeList;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<String> getChangeList() {
            return changeList;
        }
    }

}
