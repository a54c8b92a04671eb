/*
 * Shows an available app update and carries it out: it fills version labels, the update size and a
 * change list from AppDataManager's version record. It then either opens the first store link
 * (Android N and later) or, once the storage permission is granted, downloads the APK through a
 * single Fetch client into one fixed file under external storage. The listener set up in
 * init_Fetch drives the screen: progress updates the bar and stats, errors restore the start
 * button, and completion checks the APK's signing against the installed app before handing it to
 * the package installer. The request field holds the current download, so the start button can
 * resume a paused one. A forced update blocks leaving the screen.
 */
package co.alrarix.amoud_expert.activities;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.alrarix.amoud_expert.AppDataManager;
import co.alrarix.amoud_expert.R;
import co.alrarix.amoud_expert.models.VersionControl;
import co.alrarix.amoud_expert.utils.Tools;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UpdateAppActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult;
     * support-library activities accept only codes that fit in the lower 16 bits, and 24561 is
     * below 65536.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 24561;
    private static final String TAG = "UpdateAppActivity";
    /**
     * Single download client, built in init_Fetch, closed and nulled on back, closed on destroy;
     * manualUpdate and pauseDownload dereference it without a null check.
     */
    Fetch fetch;
    FetchConfiguration fetchConfiguration;
    @BindView(R.id.change_list)
    RecyclerView changeList;
    @BindView(R.id.number_progress_bar)
    NumberProgressBar numberProgressBar;
    @BindView(R.id.progress_speed)
    TextView progressSpeed;
    @BindView(R.id.progress_time_left)
    TextView progressTimeLeft;
    @BindView(R.id.progress_file_size)
    TextView progressFileSize;
    @BindView(R.id.btn_start_download)
    TextView btnStartDownload;
    @BindView(R.id.btn_pause_download)
    TextView btnPauseDownload;
    @BindView(R.id.progress_info_panel)
    ConstraintLayout progressInfoPanel;
    @BindView(R.id.label_new_version)
    TextView labelNewVersion;
    @BindView(R.id.label_old_version)
    TextView labelOldVersion;
    @BindView(R.id.txt_total_file_size)
    TextView txtTotalFileSize;
    @BindView(R.id.app_bar_main_parent)
    ConstraintLayout appBarMainParent;
    @BindView(R.id.app_bar_btn_back)
    ConstraintLayout appBarBtnBack;

    /**
     * The download in progress or paused. It is null before the first start and after a failure,
     * so a tap on the start button starts a fresh download when null and resumes this one
     * otherwise.
     */
    Request request = null;
    /**
     * Download folder, computed once when the class loads; with "inkexp.apk" appended it forms the
     * single path written by manualUpdate and read back in onCompleted, so both places must use
     * the same name.
     */
    public static final String DOWNLOADED_FILE_PATH = Environment.getExternalStorageDirectory() + "/ink/";

    private void init_CoreInfo() {

        labelOldVersion.setText("نسخه فعلی : " + AppDataManager.getVersionName(this));
        labelNewVersion.setText("نسخه جدید : " + AppDataManager.getVersionControl().getVersionName());

        // ui set file size
        txtTotalFileSize.setText("حجم بروزرسانی : " + AppDataManager.getVersionControl().getApkSize() + " مگابایت");

        // The adapter receives the record's change list itself; each Change becomes one row.
        changeList.setLayoutManager(new LinearLayoutManager(this));
        UpdateAdapter mAdapter = new UpdateAdapter(this, AppDataManager.getVersionControl().getChanges());
        changeList.setAdapter(mAdapter);

        // Matches the click branch in init_Listeners: from Android N the button opens a store page
        // instead of downloading, so the store list needs at least one entry here or get(0)
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            btnStartDownload.setText("دریافت از " + AppDataManager.getVersionControl().getStoresLinks().get(0).getTitle());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wrapping the base context lets Calligraphy apply its font settings to the views this
            // activity inflates.
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        // Views must be bound before the init methods below, because each of them touches the
        // annotated fields.
        ButterKnife.bind(this);
        init_Fetch();
        init_AppBar();
        init_Listeners();
        init_ProgressBar();
        init_CoreInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client and drops its listener, which holds this screen.
        if (fetch != null)
            fetch.close();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the first result, the write permission, is checked; a grant passes false for
        // resumed, so it always starts a fresh download. A denial does nothing until the next tap
        // asks again.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            manualUpdate(AppDataManager.getVersionControl().getDirectLink(), false);
        }
    }

    @Override
    public void onBackPressed() {
        // A forced update keeps the user on this screen: back only shows a notice, and no download
        // state is cleared.
        if (AppDataManager.getVersionControl().isForceUpdate()) {
            Tools.showSnackBar(btnStartDownload, "برای استفاده از اینکاره باید بروزرسانی را انجام دهید", Snackbar.LENGTH_LONG);
            return;
        }
        super.onBackPressed();

        // This deletes the partial files of any downloads and drops their records, so a later visit
        // starts clean.
        if (fetch != null) {
            fetch.deleteAll();
            fetch.removeAll();
            fetch.close();
            fetch = null;
        }
        // Zero for both animation resources suppresses the window transition when leaving.
        overridePendingTransition(0, 0);

    }

    private void init_Fetch() {

        // Closes any earlier client before building a new one, so only one instance holds this
        // screen's listener.
        if (fetch != null) {
            fetch.close();
            fetch = null;
        }

        // One download at a time, with a 5 ms progress reporting interval, so onProgress runs
        // often and keeps the bar and stats current.
        fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(1)
                .enableLogging(true)
                .setProgressReportingInterval(5L)
                .build();

        fetch = Fetch.Impl.getInstance(fetchConfiguration);

        // Clears download records left from an earlier session before the listener is attached, so
        // stale entries are not carried into this screen.
        fetch.removeAll();
        fetch.addListener(new FetchListener() {
            @Override
            public void onAdded(Download download) {
                Log.e(TAG, "onAdded:");
            }

            @Override
            public void onQueued(Download download, boolean b) {
                Log.e(TAG, "onQueued: ");
            }

            @Override
            public void onWaitingNetwork(Download download) {
                Log.e(TAG, "onWaitingNetwork: ");
            }

            @Override
            public void onCompleted(Download download) {
                Log.e(TAG, "onCompleted: ");

                // Same path the request was enqueued with; the file is verified before it can
                // reach the installer.
                File file = new File(DOWNLOADED_FILE_PATH + "inkexp.apk");

                // An APK that isn't signed with this app's certificates, or that names another
                // package, is deleted and nothing is launched; the buttons stay as they were.
                if (!isSignedLikeThisApp(file)) {
                    Log.e(TAG, "onCompleted: package signature mismatch");
                    file.delete();
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the system installer on the file URI. NEW_TASK lets it start as its own
                // task, and finishAffinity then closes every activity in this app's task affinity.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ActivityCompat.finishAffinity(UpdateAppActivity.this);
            }

            @Override
            public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
                Log.e(TAG, "onError: " + error.getValue());
                // A failed transfer resets request through downloadFailed, so the next tap starts
                // over instead of resuming.
                downloadFailed();
            }

            @Override
            public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int i) {
                Log.e(TAG, "onDownloadBlockUpdated: ");
            }

            @Override
            public void onStarted(Download download, List<? extends DownloadBlock> list, int i) {
                Log.e(TAG, "onStarted: ");
                // The stats panel fades in when the transfer actually starts, not when the request
                // is enqueued.
                showInfoPanel();
            }

            @Override
            public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                // Percent comes from the declared APK size in megabytes, with a megabyte taken as
                // 1,000,000 bytes. With size "5", the divisor is 5 * 10000 = 50000, so 2,500,000
                // bytes downloaded gives 50. Fetch's own progress is only logged. getApkSize must
                // parse as a float, or parseFloat throws NumberFormatException.
                int percent = (int) (download.getDownloaded() / ((Float.parseFloat(AppDataManager.getVersionControl().getApkSize()) * 10000)));
                int progress = download.getProgress();
                // The ETA is truncated to whole seconds: 4,999 ms shows as 4.
                long seconds = etaInMilliSeconds / 1000;
                Log.e(TAG, "onProgress: percent : " + percent + "% - " + progress + "% --- Sec left :> " + seconds + " --- Speed KB/s:> " + downloadedBytesPerSecond / 1024 + "  size :> " + download.getTotal());
                numberProgressBar.setProgress(percent);

                progressSpeed.setText("سرعت دانلود : " + Tools.humanReadableByteCount(downloadedBytesPerSecond, true));
                progressTimeLeft.setText("زمان باقی مانده : " + seconds + " ثانیه");
                progressFileSize.setText("حجم دانلود شده : " + Tools.humanReadableByteCount(download.getDownloaded(), true));
            }

            @Override
            public void onPaused(Download download) {
                Log.e(TAG, "onPaused: ");
            }

            @Override
            public void onResumed(Download download) {
                Log.e(TAG, "onResumed: ");
            }

            @Override
            public void onCancelled(Download download) {
                Log.e(TAG, "onCancelled: ");
            }

            @Override
            public void onRemoved(Download download) {
                Log.e(TAG, "onRemoved: ");
            }

            @Override
            public void onDeleted(Download download) {
                Log.e(TAG, "onDeleted: ");

            }
        });
    }

    /**
     * Starts with empty stats, themed bar colors and the pause button hidden; manualUpdate is what
     * makes it visible.
     */
    private void init_ProgressBar() {
        progressSpeed.setText("");
        progressTimeLeft.setText("");
        progressFileSize.setText("");
        numberProgressBar.setProgressTextColor(getResources().getColor(R.color.colorPrimary));
        numberProgressBar.setReachedBarColor(getResources().getColor(R.color.colorPrimary));
        btnPauseDownload.setVisibility(View.INVISIBLE);
    }

    private void init_Listeners() {
        appBarBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnStartDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android N this button only opens the first store link; the in-app download
                // below runs on older versions alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse(AppDataManager.getVersionControl().getStoresLinks().get(0).getLink()));
                    startActivity(playStore);
                    return;
                }

                // Buttons faded out by YoYo sit at alpha 0 but stay clickable, so any alpha other
                // than 1 (faded, or mid-animation) means the tap is ignored.
                if (btnStartDownload.getAlpha() != 1f)
                    return;

                // Both storage permissions are requested together, and onRequestPermissionsResult
                // continues the download on a grant.
                if (ContextCompat.checkSelfPermission(UpdateAppActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UpdateAppActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    // A non-null request means a paused download exists, so it is resumed instead
                    // of restarted.
                    manualUpdate(AppDataManager.getVersionControl().getDirectLink(), request != null);
                }
            }
        });
        btnPauseDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (btnPauseDownload.getAlpha() != 1f)
                    return;

                pauseDownload();
            }
        });
    }

    private void init_AppBar() {
        // Shifts the bar up by the search bar height and hides back. After 50 ms back slides in,
        // unless the update is forced, in which case onBackPressed also stays blocked.
        appBarMainParent.setY(-getResources().getDimensionPixelSize(R.dimen.app_bar_search_height));
        appBarBtnBack.setVisibility(View.INVISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AppDataManager.getVersionControl().isForceUpdate())
                    return;
                appBarBtnBack.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInRight).playOn(appBarBtnBack);
            }
        }, 50);

    }

    private void showInfoPanel() {
        YoYo.with(Techniques.FadeInUp).playOn(progressInfoPanel);
    }

    /**
     * True only when the archive parses, carries at least one signature, has this app's package
     * name, and its signature array equals the installed one element by element in order. A
     * NameNotFoundException for the installed package also yields false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName))
                return false;
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Swaps start for pause, then either resumes the stored request or starts a new one. A new
     * download first deletes any old file at the target path, and that request's id is what pause
     * and resume use afterwards. An enqueue failure resets the buttons through downloadFailed.
     */
    private void manualUpdate(String apkLink, boolean resumed) {

        YoYo.with(Techniques.FadeOut).playOn(btnStartDownload);
        YoYo.with(Techniques.FadeIn).playOn(btnPauseDownload);
        btnPauseDownload.setVisibility(View.VISIBLE);

        if (resumed) {
            // Needs request non-null; the only caller passing true does so exactly when request !=
            // null.
            fetch.resume(request.getId());
            return;
        }

        File file = new File(DOWNLOADED_FILE_PATH + "inkexp.apk");
        if (file.exists()) {
            file.delete();
        }

        request = new Request(apkLink, DOWNLOADED_FILE_PATH + "inkexp.apk");
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);

        fetch.enqueue(request, new Func<Request>() {
            @Override
            public void call(Request result) {
                Log.e(TAG, "call: new file added");
            }
        }, new Func<com.tonyodev.fetch2.Error>() {
            @Override
            public void call(com.tonyodev.fetch2.Error error) {
                Log.e(TAG, "call: file error");
                downloadFailed();
            }
        });
    }

    /**
     * A failed download can't be resumed: the start button comes back for a new one and the
     * pause button fades out.
     */
    private void downloadFailed() {
        request = null;
        YoYo.with(Techniques.FadeIn).playOn(btnStartDownload);
        YoYo.with(Techniques.FadeOut).playOn(btnPauseDownload);
    }

    private void pauseDownload() {

        // The start button now reads as a resume action, and its next tap resumes because request
        // is still set.
        btnStartDownload.setText("ادامـه دانلود");
        YoYo.with(Techniques.FadeIn).playOn(btnStartDownload);
        YoYo.with(Techniques.FadeOut)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // The view is hidden only after the fade ends, so the animation stays
                        // visible.
                        btnPauseDownload.setVisibility(View.INVISIBLE);
                    }
                })
                .playOn(btnPauseDownload);

        // request is set here: the pause button is shown only by manualUpdate, and downloadFailed
        // nulls request while fading the button to alpha 0, which the click listener rejects.
        fetch.pause(request.getId());
    }



    /**
     * Lists change groups, one row per VersionControl.Change, each rendered as a styled title
     * followed by its entries. The list passed in is kept as given, replacing the initial empty
     * one.
     */
    public static class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.ViewHolder> {

        private ArrayList<VersionControl.Change> mData = new ArrayList<>();
        private LayoutInflater mInflater;
        private ItemClickListener mClickListener;

        // data is passed into the constructor
        public UpdateAdapter(Context context, @NonNull ArrayList<VersionControl.Change> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.node_update_changes, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the TextView in each row
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {


            // Example: title "Fixes" with entries "a" and "b" becomes "Fixes\n\t\t. a\n\t\t. b",
            // and the three spans then cover characters 0 to 5, the title only.
            SpannableStringBuilder sb = new SpannableStringBuilder(mData.get(position).getTitle());

            for (int i = 0; i < mData.get(position).getChangeList().size(); i++) {
                sb.append("\n\t\t").append('.').append(' ').append(mData.get(position).getChangeList().get(i));
            }

            // EXCLUSIVE_EXCLUSIVE keeps each style from spreading to text inserted at either end
            // of the title.
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, mData.get(position).getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff009688")), 0, mData.get(position).getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new RelativeSizeSpan(1.1f), 0, mData.get(position).getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.txt_comment.setText(sb);

        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ConstraintLayout parent_layout;
            TextView txt_comment;

            ViewHolder(View itemView) {
                super(itemView);
                parent_layout = itemView.findViewById(R.id.parent_layout);
                txt_comment = itemView.findViewById(R.id.txt_comment);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition can return NO_POSITION (-1) while the adapter is updating;
                // the value is passed on unchecked.
                if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        // allows clicks events to be caught
        public void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position);
        }

    }


}
