// Stand-in for Fetch2's FetchConfiguration: the settings of a Fetch instance. The stand-in always
// downloads one file at a time.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {

    final boolean loggingEnabled;
    final long progressReportingIntervalMillis;

    private FetchConfiguration(boolean loggingEnabled, long progressReportingIntervalMillis) {
        this.loggingEnabled = loggingEnabled;
        this.progressReportingIntervalMillis = progressReportingIntervalMillis;
    }

    public static class Builder {
        private boolean loggingEnabled;
        private long progressReportingIntervalMillis = 2000L;

        public Builder(Context context) {
        }

        /**
         * The limit is ignored here, and downloads always run one at a time; Fetch2 itself runs up
         * to this many downloads at once.
         */
        public Builder setDownloadConcurrentLimit(int limit) {
            return this;
        }

        public Builder enableLogging(boolean enabled) {
            loggingEnabled = enabled;
            return this;
        }

        public Builder setProgressReportingInterval(long millis) {
            progressReportingIntervalMillis = millis;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(loggingEnabled, progressReportingIntervalMillis);
        }
    }
}
