/*
 * Shows one file, named by the "path" extra as a remote URL or a local path, inside a
 * TbsReaderView, and lets the user hand it to another app or copy it to the public Downloads
 * folder. A remote file is kept in the app's "downFile" external folder under the name getFileName
 * gives its URL, and viewing, opening and saving all rebuild that same path. When that copy is
 * missing, loadFile asks for write permission on Oreo and above or starts a DownloadManager
 * download, and the download callback shows the file once it completes. Every permission request
 * uses code 153, and a grant re-runs loadFile.
 */
package com.ixnelin.moment.module.chat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnelin.moment.core.BaseAct;
import com.ixnelin.moment.extension.FileUtilsKt;
import com.ixnelin.moment.extension.OreoKt;
import com.ixnelin.moment.widget.TransLayout;
import com.tencent.smtt.sdk.TbsReaderView;

import com.ixnelin.moment.R;
import app.shared.main.tools.DownloadManager;
import app.shared.main.tools.FileTypeChecker;
import com.ixnelin.moment.util.DensityUtils;
import app.shared.main.util.FileReaderUtils;

import org.jetbrains.anko.internals.AnkoInternals;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class FileBrowserActivity extends BaseAct {
    /**
     * Maps a lowercase extension, dot included, to the MIME type getMimeType returns; lookups are
     * exact, so ".PDF" finds nothing.
     */
    public static final HashMap<String, String> mimeTypes;
    public TbsReaderView readerView;
    /**
     * Set from the "path" extra in initData; download callbacks compare their URL with it so that
     * other downloads are ignored.
     */
    public String filePath;
    /**
     * Backs findCachedView, keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    static {
        mimeTypes = new HashMap<>();
        mimeTypes.put(".3gp", "video/3gpp");
        mimeTypes.put(".apk", "application/vnd.android.package-archive");
        mimeTypes.put(".asf", "video/x-ms-asf");
        mimeTypes.put(".avi", "video/x-msvideo");
        mimeTypes.put(".bin", "application/octet-stream");
        mimeTypes.put(".bmp", "image/bmp");
        mimeTypes.put(".c", "text/plain");
        mimeTypes.put(".chm", "application/x-chm");
        mimeTypes.put(".class", "application/octet-stream");
        mimeTypes.put(".conf", "text/plain");
        mimeTypes.put(".cpp", "text/plain");
        mimeTypes.put(".doc", "application/msword");
        mimeTypes.put(".docx", "application/msword");
        mimeTypes.put(".exe", "application/octet-stream");
        mimeTypes.put(".gif", "image/gif");
        mimeTypes.put(".gtar", "application/x-gtar");
        mimeTypes.put(".gz", "application/x-gzip");
        mimeTypes.put(".h", "text/plain");
        mimeTypes.put(".htm", "text/html");
        mimeTypes.put(".html", "text/html");
        mimeTypes.put(".jar", "application/java-archive");
        mimeTypes.put(".java", "text/plain");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".js", "application/x-javascript");
        mimeTypes.put(".log", "text/plain");
        mimeTypes.put(".m3u", "audio/x-mpegurl");
        mimeTypes.put(".m4a", "audio/mp4a-latm");
        mimeTypes.put(".m4b", "audio/mp4a-latm");
        mimeTypes.put(".m4p", "audio/mp4a-latm");
        mimeTypes.put(".m4u", "video/vnd.mpegurl");
        mimeTypes.put(".m4v", "video/x-m4v");
        mimeTypes.put(".mov", "video/quicktime");
        mimeTypes.put(".mp2", "audio/x-mpeg");
        mimeTypes.put(".mp3", "audio/x-mpeg");
        mimeTypes.put(".mp4", "video/mp4");
        mimeTypes.put(".mpc", "application/vnd.mpohun.certificate");
        mimeTypes.put(".mpe", "video/mpeg");
        mimeTypes.put(".mpeg", "video/mpeg");
        mimeTypes.put(".mpg", "video/mpeg");
        mimeTypes.put(".mpg4", "video/mp4");
        mimeTypes.put(".mpga", "audio/mpeg");
        mimeTypes.put(".msg", "application/vnd.ms-outlook");
        mimeTypes.put(".ogg", "audio/ogg");
        mimeTypes.put(".pdf", "application/pdf");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".pps", "application/vnd.ms-powerpoint");
        mimeTypes.put(".ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put(".pptx", "application/vnd.ms-powerpoint");
        mimeTypes.put(".prop", "text/plain");
        mimeTypes.put(".rar", "application/x-rar-compressed");
        mimeTypes.put(".rc", "text/plain");
        mimeTypes.put(".rmvb", "audio/x-pn-realaudio");
        mimeTypes.put(".rtf", "application/rtf");
        mimeTypes.put(".sh", "text/plain");
        mimeTypes.put(".tar", "application/x-tar");
        mimeTypes.put(".tgz", "application/x-compressed");
        mimeTypes.put(".txt", "text/plain");
        mimeTypes.put(".wav", "audio/x-wav");
        mimeTypes.put(".wma", "audio/x-ms-wma");
        mimeTypes.put(".wmv", "audio/x-ms-wmv");
        mimeTypes.put(".wps", "application/vnd.ms-works");
        mimeTypes.put(".xml", "text/plain");
        mimeTypes.put(".xls", "application/vnd.ms-excel");
        mimeTypes.put(".xlsx", "application/vnd.ms-excel");
        mimeTypes.put(".z", "application/x-compress");
        mimeTypes.put(".zip", "application/zip");
        mimeTypes.put(".config", "text/plain");
        mimeTypes.put("", "*/*");
    }

    public static final void onDownloadProgress(FileBrowserActivity activity, float progress, String url) {
        // Acts only on this activity's URL and only once progress reaches 1.0; getAndSet lets the
        // first such callback through and drops any repeats.
        if (Objects.equals(url, activity.filePath) && progress >= 1.0F && !activity.opened.getAndSet(true)) {
            activity.runOnUiThread(() -> onDownloadComplete(activity, url));
        }
    }

    /**
     * Expects the finished download at the same downFile path that loadFile checked, derived again
     * from the URL.
     */
    public static final void onDownloadComplete(FileBrowserActivity activity, String url) {
        ((TransLayout) activity.findCachedView(R.id.loadingLayout)).hideLoading();
        activity.showFileInReader(new File(activity.getExternalFilesDir("downFile"), DensityUtils.Companion.getFileName(url)).getAbsolutePath());
    }

    /**
     * Copies the cached download into the public Downloads folder under the same name. A failure
     * prints a stack trace and shows a failure toast. Toasts are posted to the UI thread because
     * this can run from a download callback.
     */
    public final void copyToDownloads() {
        try {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
            File sourceFile = new File(getExternalFilesDir("downFile"), DensityUtils.Companion.getFileName(this.filePath));
            File targetFile = new File(downloadDir, DensityUtils.Companion.getFileName(this.filePath));
            FileUtilsKt.copyFile(sourceFile, targetFile);
            // The success toast is skipped if the activity is already closing by then.
            if (!isFinishing()) {
                FileBrowserActivity activity = this;
                runOnUiThread(() -> showSavedToast(activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> showToast("保存失败"));
        }
    }

    public static final void showSavedToast(FileBrowserActivity activity) {
        activity.showToast("已保存至下载列表");
    }

    /**
     * Looks up everything from the last dot of the path, so "/a/report.docx" gives ".docx" and
     * "application/msword". The dot may belong to a folder: "/dir.v2/file" gives ".v2/file", which
     * is not listed. A path with no dot makes substring(-1) throw, which is swallowed, so the
     * result is null, as it is for any unlisted extension.
     */
    public final String getMimeType(String path) {
        String mimeType = null;
        try {
            // The extension starts at the last dot of the path
            String extension = path.substring(path.lastIndexOf("."));
            if (mimeTypes.containsKey(extension)) {
                mimeType = mimeTypes.get(extension);
            }
        } catch (Exception e) {
        }
        return mimeType;
    }

    /**
     * Images and videos open in this app's own viewer activities, and any other listed type goes
     * to the system chooser; a null MIME type and any throwable both end in the same toast.
     */
    public final void openFileByType(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            // Above API 23 the file goes out as a FileProvider content URI with read permission
            // granted; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "org.example.viewer.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String absolutePath = file.getAbsolutePath();
            String mime = getMimeType(absolutePath);
            if (mime != null) {
                // Matching is by substring of the MIME type, so "image/png" and "image/bmp" both
                // go to ShowPicActivity.
                if (mime.contains("image")) {
                    AnkoInternals.internalStartActivity(this, ShowPicActivity.class, new Pair[]{TuplesKt.to("path", file.getAbsolutePath())});
                    overridePendingTransition(R.anim.enter_anim, 0);
                } else if (mime.contains("video")) {
                    AnkoInternals.internalStartActivity(this, ShowVideoActivity.class, new Pair[]{TuplesKt.to("video", file.getAbsolutePath())});
                    overridePendingTransition(0, 0);
                } else {
                    // The URI built above is used only on this chooser path.
                    intent.setDataAndType(uri, mime);
                    startActivity(Intent.createChooser(intent, ""));
                }
            }
            if (mime == null) {
                showToast("未知类型");
            }
        } catch (Throwable th) {
            showToast("未知类型");
        }
    }

    /**
     * Synchronized on the activity, so two threads cannot open files into the one reader at the
     * same time. Any exception is swallowed, which leaves the views as they were.
     */
    public final void showFileInReader(String filePath) {
        synchronized (this) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                File externalFilesDir = getExternalFilesDir("downFile");
                // This is the reader's working path: a "TbsReaderTemp" folder inside "downFile",
                // apart from the downloads, handed over with the file itself.
                String tempPath = stringBuilder.append(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null).append('/').append("TbsReaderTemp").toString();
                File tempFile = new File(tempPath);
                // mkdir makes only the last folder; getExternalFilesDir has already created
                // downFile itself.
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }
                Bundle localBundle = new Bundle();
                localBundle.putString("filePath", filePath);
                localBundle.putString("tempPath", tempPath);
                // Formats the reader cannot open show the fallback layout instead
                if (!readerView.preOpen(FileReaderUtils.getFileExtension(filePath), false)) {
                    findCachedView(R.id.readerContainer).setVisibility(View.GONE);
                    findCachedView(R.id.unsupportedLayout).setVisibility(View.VISIBLE);
                } else {
                    readerView.openFile(localBundle);
                }
            } catch (Exception e) {
            }
        }
    }

    public static final void onReaderCallback(Integer actionType, Object args, Object result) {
    }

    /**
     * For a remote URL the cached copy is shown if present; otherwise it is downloaded and then
     * shown by onDownloadComplete. A local path goes straight to the reader.
     */
    public final void loadFile() {
        if (FileTypeChecker.INSTANCE.isRemoteUrl(this.filePath)) {
            File f = new File(getExternalFilesDir("downFile"), DensityUtils.Companion.getFileName(this.filePath));
            if (f.exists()) {
                showFileInReader(f.getAbsolutePath());
            }
            // A second check rather than an else: showFileInReader leaves the file in place, so
            // this branch runs only when no copy was found.
            if (!f.exists()) {
                // On Oreo and above without write permission, only the permission request is made
                // and nothing is downloaded in this call; the grant calls loadFile again.
                if (OreoKt.isAndroidOreo() && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    // Code 153 is the one onRequestPermissionsResult checks.
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 153);
                    return;
                }
                ((TransLayout) findCachedView(R.id.loadingLayout)).showLoading();
                showToast("正在下载中...");
                FileBrowserActivity activity = this;
                DownloadManager.Companion.getInstance().download(getApplicationContext(), this.filePath, (progress, url) -> onDownloadProgress(activity, progress, url));
            }
        } else {
            showFileInReader(this.filePath);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_browser;
    }

    @Override
    public void initView() {
        setImmersive(true);
        // showFileInReader calls into readerView, so it must exist before loadFile runs; reader
        // events go to onReaderCallback, which does nothing with them.
        this.readerView = new TbsReaderView(this, (actionType, args, result) -> onReaderCallback(actionType, args, result));
        FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.readerContainer);
        // The reader fills its container.
        frameLayout.addView(this.readerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initListener() {
        FileBrowserActivity activity = this;
        findCachedView(R.id.backButton).setOnClickListener(view -> onBackClick(activity, view));
        findCachedView(R.id.openButton).setOnClickListener(view -> onOpenClick(activity, view));
        findCachedView(R.id.saveButton).setOnClickListener(view -> onSaveClick(activity, view));
    }

    public static final void onBackClick(FileBrowserActivity activity, View it) {
        activity.finish();
    }

    /**
     * A remote file can be opened only once its cached copy exists, and until then a toast is
     * shown. A local path is opened as given.
     */
    public static final void onOpenClick(FileBrowserActivity activity, View it) {
        if (FileTypeChecker.INSTANCE.isRemoteUrl(activity.filePath)) {
            File f = new File(activity.getExternalFilesDir("downFile"), DensityUtils.Companion.getFileName(activity.filePath));
            if (f.exists()) {
                activity.openFileByType(f);
            } else {
                activity.showToast("文件类型异常");
            }
        } else {
            activity.openFileByType(new File(activity.filePath));
        }
    }

    /**
     * On Oreo and above without write permission, only the request is made and this tap does
     * nothing more. A missing cached copy is downloaded first and then copied by
     * onSaveDownloadProgress; an existing one is copied at once.
     */
    public static final void onSaveClick(FileBrowserActivity activity, View it) {
        if (OreoKt.isAndroidOreo() && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 153);
            return;
        }
        File downloadFile = new File(activity.getExternalFilesDir("downFile"), DensityUtils.Companion.getFileName(activity.filePath));
        if (!downloadFile.exists()) {
            DownloadManager.Companion.getInstance().download(activity.getApplicationContext(), activity.filePath, (progress, url) -> onSaveDownloadProgress(activity, progress, url));
        } else {
            activity.copyToDownloads();
        }
    }

    /**
     * Has its own saved flag, apart from the opened flag of onDownloadProgress, so a save during the
     * download for viewing is still handled, once. The copy runs on the callback's thread.
     */
    public static final void onSaveDownloadProgress(FileBrowserActivity activity, float progress, String url) {
        if (Objects.equals(url, activity.filePath) && progress >= 1.0F && !activity.saved.getAndSet(true)) {
            activity.copyToDownloads();
        }
    }

    @Override
    public void initData() {
        this.filePath = getIntent().getStringExtra("path");
        loadFile();
    }

    /**
     * The write permission asked for by loadFile or save, once granted, loads the file.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for a single permission.
        if (requestCode == 153 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFile();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.readerView.onStop();
    }

    /**
     * Returns the cached view for the id, or looks it up and caches it. A lookup that finds no
     * view returns null and is not cached, so later calls look again.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            map.put(id, view);
        }
        return view;
    }

    // Makes sure a finished download is handled only once
    public final AtomicBoolean opened = new AtomicBoolean(false);

    // The same for the download that a save starts
    public final AtomicBoolean saved = new AtomicBoolean(false);
}
