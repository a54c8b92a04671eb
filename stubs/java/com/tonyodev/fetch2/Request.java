// Stand-in for Fetch2's Request: which URL to download to which file.
package com.tonyodev.fetch2;

public class Request {

    private final String url;
    private final String file;
    private Priority priority;
    private NetworkType networkType;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** Stable for one url and file, like the library's. */
    public int getId() {
        return (url == null ? 0 : url.hashCode()) * 31 + (file == null ? 0 : file.hashCode());
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }
}
