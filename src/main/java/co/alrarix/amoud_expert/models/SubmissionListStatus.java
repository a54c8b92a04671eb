/*
 * Tracks an id and a title together with a page counter and a last-page flag. Unlike the other
 * models in this package, every field has a setter, so one instance can be kept and updated in
 * place as those values change.
 */
package co.alrarix.amoud_expert.models;

public class SubmissionListStatus {
    private int id;
    private String title;
    private int lastPageDownloaded;
    private boolean lastPageReached;

    /**
     * Nothing ties lastPageReached to lastPageDownloaded; callers set each one separately.
     */
    public SubmissionListStatus(int id, String title, int lastPageDownloaded, boolean lastPageReached) {
        this.id = id;
        this.title = title;
        this.lastPageDownloaded = lastPageDownloaded;
        this.lastPageReached = lastPageReached;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLastPageDownloaded() {
        return lastPageDownloaded;
    }

    public void setLastPageDownloaded(int lastPageDownloaded) {
        this.lastPageDownloaded = lastPageDownloaded;
    }

    public boolean isLastPageReached() {
        return lastPageReached;
    }

    public void setLastPageReached(boolean lastPageReached) {
        this.lastPageReached = lastPageReached;
    }
}
