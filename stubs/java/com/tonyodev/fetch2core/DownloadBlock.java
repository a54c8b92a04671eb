// Stand-in for Fetch2's fetch2core.DownloadBlock: one part of a download (the stand-in downloads
// in a single part and exposes nothing about it).
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
