// Stand-in for Fetch2's Fetch: a small download queue. Each instance downloads its requests one at a
// time on a worker thread through OkHttp 3 (url -> file, resuming a paused download with a Range
// request) and reports to its listeners on the main thread. Records live only in memory.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class Fetch {

    private static final String TAG = "Fetch";
    private static OkHttpClient client;

    private final FetchConfiguration configuration;
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Item> items = new ArrayList<>();
    /** One worker thread at most, ended when idle; tasks run in the order they were queued. */
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "fetch-download");
                thread.setDaemon(true);
                return thread;
            });
    private volatile boolean closed;

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    /**
     * Each instance here has its own in-memory queue, so one instance never sees another's
     * downloads, unlike Fetch2 instances that share a namespace and its database.
     */
    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Queues the request; an earlier download with the same id is dropped (its file is kept).
     * onError is never called: queueing can't fail here, download failures go to the listeners.
     */
    public Fetch enqueue(final Request request, final Func<Request> onEnqueued, final Func<Error> onError) {
        if (closed) {
            return this;
        }
        Item item = new Item(request);
        synchronized (items) {
            Item old = find(request.getId());
            if (old != null) {
                old.drop();
                items.remove(old);
            }
            items.add(item);
        }
        final Download download = item.snapshot();
        post(() -> onEnqueued.call(request));
        emit(listener -> listener.onAdded(download));
        emit(listener -> listener.onQueued(download, false));
        worker.execute(() -> download(item));
        return this;
    }

    public Fetch pause(int id) {
        Item item = find(id);
        if (item != null && item.pause()) {
            Download download = item.snapshot();
            emit(listener -> listener.onPaused(download));
        }
        return this;
    }

    public Fetch resume(int id) {
        Item item = find(id);
        if (item != null && !closed && item.resume()) {
            Download download = item.snapshot();
            emit(listener -> listener.onResumed(download));
            worker.execute(() -> download(item));
        }
        return this;
    }

    /** Drops every download; files stay on disk. */
    public Fetch removeAll() {
        for (Item item : takeAll()) {
            Download download = item.snapshot();
            emit(listener -> listener.onRemoved(download));
        }
        return this;
    }

    /** Drops every download and deletes its file. */
    public Fetch deleteAll() {
        for (Item item : takeAll()) {
            new File(item.request.getFile()).delete();
            Download download = item.snapshot();
            emit(listener -> listener.onDeleted(download));
        }
        return this;
    }

    /** Stops all downloads (files stay) and reports nothing more; later calls do nothing. */
    public void close() {
        // After close, calls here return quietly (enqueue and resume do nothing, pause and the
        // remove calls find no items), whereas Fetch2 throws a FetchException from calls on a
        // closed instance.
        closed = true;
        listeners.clear();
        takeAll();
        worker.shutdown();
    }

    private List<Item> takeAll() {
        List<Item> all;
        synchronized (items) {
            all = new ArrayList<>(items);
            items.clear();
        }
        for (Item item : all) {
            item.drop();
        }
        return all;
    }

    private Item find(int id) {
        synchronized (items) {
            for (Item item : items) {
                if (item.request.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Runs on the worker thread. Writes happen under the item's lock, so a dropped item writes no more. */
    private void download(Item item) {
        File file = new File(item.request.getFile());
        OutputStream out = null;
        Response response = null;
        try {
            long offset;
            Call call;
            synchronized (item) {
                if (item.state != State.QUEUED) {
                    return;
                }
                item.state = State.DOWNLOADING;
                offset = item.downloaded > 0 && file.length() == item.downloaded ? item.downloaded : 0;
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(item.request.getUrl());
                if (offset > 0) {
                    builder.header("Range", "bytes=" + offset + "-");
                }
                call = client().newCall(builder.build());
                item.call = call;
            }
            response = call.execute();
            if (!response.isSuccessful()) {
                fail(item, response.code() == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL,
                        new IOException("HTTP " + response.code()));
                return;
            }
            boolean append = offset > 0 && response.code() == 206;
            long length = response.body().contentLength();
            synchronized (item) {
                if (item.state != State.DOWNLOADING) {
                    return;
                }
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try {
                    out = new FileOutputStream(file, append);
                } catch (IOException e) {
                    fail(item, Error.FILE_NOT_CREATED, e);
                    return;
                }
                item.downloaded = append ? offset : 0;
                item.total = length < 0 ? -1 : item.downloaded + length;
            }
            Download started = item.snapshot();
            emit(listener -> listener.onStarted(started, Collections.<DownloadBlock>emptyList(), 1));

            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[8192];
            long startNanos = System.nanoTime();
            long startBytes = item.downloaded;
            long lastReport = startNanos;
            long interval = TimeUnit.MILLISECONDS.toNanos(configuration.progressReportingIntervalMillis);
            int read;
            while ((read = in.read(buffer)) != -1) {
                synchronized (item) {
                    if (item.state != State.DOWNLOADING) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    item.downloaded += read;
                }
                long now = System.nanoTime();
                if (now - lastReport >= interval) {
                    lastReport = now;
                    reportProgress(item, startNanos, startBytes, now);
                }
            }
            out.close();
            out = null;
            synchronized (item) {
                if (item.state != State.DOWNLOADING) {
                    return;
                }
                if (item.total < 0) {
                    item.total = item.downloaded;
                }
                item.state = State.COMPLETED;
            }
            reportProgress(item, startNanos, startBytes, System.nanoTime());
            Download completed = item.snapshot();
            emit(listener -> listener.onCompleted(completed));
        } catch (Exception e) {
            // Also the cancelled call of a paused or dropped download; fail ignores those.
            fail(item, Error.UNKNOWN, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    private void reportProgress(Item item, long startNanos, long startBytes, long now) {
        Download download = item.snapshot();
        long millis = TimeUnit.NANOSECONDS.toMillis(now - startNanos);
        long speed = millis > 0 ? (download.getDownloaded() - startBytes) * 1000 / millis : 0;
        long eta = download.getTotal() >= 0 && speed > 0
                ? (download.getTotal() - download.getDownloaded()) * 1000 / speed : -1;
        emit(listener -> listener.onProgress(download, eta, speed));
    }

    private void fail(Item item, Error error, Throwable throwable) {
        synchronized (item) {
            if (item.state != State.DOWNLOADING) {
                return;
            }
            item.state = State.FAILED;
        }
        if (configuration.loggingEnabled) {
            Log.d(TAG, "download " + item.request.getId() + " failed: " + error, throwable);
        }
        Download download = item.snapshot();
        emit(listener -> listener.onError(download, error, throwable));
    }

    private void emit(Event event) {
        post(() -> {
            for (FetchListener listener : listeners) {
                event.send(listener);
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!closed) {
                runnable.run();
            }
        });
    }

    private interface Event {
        void send(FetchListener listener);
    }

    private enum State { QUEUED, DOWNLOADING, PAUSED, COMPLETED, FAILED, DROPPED }

    private static final class Item {
        final Request request;
        State state = State.QUEUED;
        long downloaded;
        long total = -1;
        Call call;

        Item(Request request) {
            this.request = request;
        }

        synchronized boolean pause() {
            if (state != State.QUEUED && state != State.DOWNLOADING) {
                return false;
            }
            state = State.PAUSED;
            cancelCall();
            return true;
        }

        synchronized boolean resume() {
            if (state != State.PAUSED) {
                return false;
            }
            state = State.QUEUED;
            return true;
        }

        synchronized void drop() {
            state = State.DROPPED;
            cancelCall();
        }

        private void cancelCall() {
            if (call != null) {
                call.cancel();
            }
        }

        synchronized Download snapshot() {
            return new Snapshot(request, downloaded, total);
        }
    }

    private static final class Snapshot implements Download {
        private final Request request;
        private final long downloaded;
        private final long total;

        Snapshot(Request request, long downloaded, long total) {
            this.request = request;
            this.downloaded = downloaded;
            this.total = total;
        }

        @Override
        public int getId() {
            return request.getId();
        }

        @Override
        public String getUrl() {
            return request.getUrl();
        }

        @Override
        public String getFile() {
            return request.getFile();
        }

        @Override
        public long getDownloaded() {
            return downloaded;
        }

        @Override
        public long getTotal() {
            return total;
        }

        @Override
        public int getProgress() {
            return total > 0 ? (int) (downloaded * 100 / total) : (total == 0 ? 100 : -1);
        }
    }
}
