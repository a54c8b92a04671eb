// Stand-in for Fetch2's Download: a snapshot of one download's state, handed to FetchListener.
package com.tonyodev.fetch2;

public interface Download {

    int getId();

    String getUrl();

    String getFile();

    /** Bytes written to the file so far. */
    long getDownloaded();

    /** Size of the whole file in bytes, -1 while unknown. */
    long getTotal();

    /** Percent done (0-100), -1 while the total is unknown. */
    int getProgress();
}
