// Stand-in for Glide's RequestBuilder: loads a resource id, a local file/path/Uri or an http(s) URL
// (OkHttp, off the main thread), decodes and transforms it, and hands it to an ImageView or a future.
package com.bumptech.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * No memory or disk cache is kept, unlike Glide: each load reads and decodes its model again, and
 * only asFile downloads stay on disk.
 */
public class RequestBuilder<T> {
    private static final Map<ImageView, Job<?>> ACTIVE = new WeakHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "glide-load");
        thread.setDaemon(true);
        return thread;
    });
    private static OkHttpClient client;

    private final RequestManager manager;
    private final Class<T> type;
    private final RequestOptions options = new RequestOptions();
    private Object model;
    private RequestListener<T> listener;
    private RequestBuilder<T> errorBuilder;

    RequestBuilder(RequestManager manager, Class<T> type) {
        this.manager = manager;
        this.type = type;
        options.apply(manager.defaults);
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions requestOptions) {
        options.apply(requestOptions);
        return this;
    }

    public RequestBuilder<T> placeholder(int resourceId) {
        options.placeholder(resourceId);
        return this;
    }

    public RequestBuilder<T> error(int resourceId) {
        options.error(resourceId);
        return this;
    }

    /** Started in place of this load when it fails. */
    public RequestBuilder<T> error(RequestBuilder<T> errorBuilder) {
        this.errorBuilder = errorBuilder;
        return this;
    }

    public RequestBuilder<T> transform(BitmapTransformation transformation) {
        options.transform(transformation);
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> requestListener) {
        listener = requestListener;
        return this;
    }

    /** Shows the placeholder (or nothing) at once, then the resource; a later load into the view wins. */
    public Target<T> into(ImageView view) {
        // Glide asserts that into() runs on the main thread and cancels the view's earlier
        // request; here nothing is checked or cancelled, and an older load's result is only
        // dropped in finish.
        Job<T> job = new Job<>(view);
        ACTIVE.put(view, job);
        if (options.placeholderId != null && options.placeholderId != 0) view.setImageResource(options.placeholderId);
        else view.setImageDrawable(null);
        start(job);
        return job;
    }

    public FutureTarget<T> submit() {
        // Glide's submit() loads at original size; here, with no override, the decode samples the
        // image down to the screen's longer side.
        Job<T> job = new Job<>(null);
        start(job);
        return job;
    }

    private void start(Job<T> job) {
        // Local models are decoded right here on the calling thread, unlike Glide, which decodes
        // in the background; only http(s) URLs go to the two-thread pool.
        if (remoteUrl() == null) {
            run(job, DataSource.LOCAL);
        } else {
            EXECUTOR.execute(() -> run(job, DataSource.REMOTE));
        }
    }

    private void run(Job<T> job, DataSource source) {
        T result = null;
        Exception error = null;
        try {
            result = produce(job.view);
        } catch (Exception e) {
            error = e;
        }
        T resource = result;
        Exception failure = error;
        if (Looper.myLooper() == Looper.getMainLooper()) finish(job, resource, failure, source);
        else MAIN.post(() -> finish(job, resource, failure, source));
    }

    private void finish(Job<T> job, T resource, Exception e, DataSource source) {
        if (job.view != null && ACTIVE.get(job.view) != job) return;
        if (resource != null) {
            if ((listener == null || !listener.onResourceReady(resource, model, job, source, true)) && job.view != null) {
                if (resource instanceof Bitmap) job.view.setImageBitmap((Bitmap) resource);
                else if (resource instanceof Drawable) job.view.setImageDrawable((Drawable) resource);
            }
            job.complete(resource);
            return;
        }
        GlideException ge = e instanceof GlideException ? (GlideException) e : new GlideException("Failed to load " + model, e);
        if (listener != null && listener.onLoadFailed(ge, model, job, true)) {
            job.completeExceptionally(ge);
        } else if (errorBuilder != null) {
            errorBuilder.start(job);
        } else {
            if (job.view != null && options.errorId != null) job.view.setImageResource(options.errorId);
            job.completeExceptionally(ge);
        }
    }

    private String remoteUrl() {
        String s = model instanceof String || model instanceof Uri ? model.toString() : "";
        return s.startsWith("http://") || s.startsWith("https://") ? s : null;
    }

    private T produce(ImageView view) throws Exception {
        if (model == null) throw new GlideException("Received null model");
        String url = remoteUrl();
        if (type == File.class) return type.cast(url != null ? download(url) : existing(localFile()));
        Resources res = manager.context.getResources();
        Bitmap bitmap;
        if (model instanceof Integer) {
            Drawable drawable = manager.context.getDrawable((Integer) model);
            if (drawable == null) throw new GlideException("No drawable " + model);
            if (type == Drawable.class && options.transformation == null) return type.cast(drawable);
            bitmap = toBitmap(drawable);
        } else if (model instanceof Bitmap) {
            bitmap = (Bitmap) model;
        } else {
            bitmap = decode(url != null ? fetch(url) : readLocal(), view, res.getDisplayMetrics());
        }
        if (options.transformation != null) bitmap = options.transformation.transform(bitmap);
        int size = options.overrideSize == null ? 0 : options.overrideSize;
        if (size > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > size) {
            float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return type.cast(type == Bitmap.class ? bitmap : new BitmapDrawable(res, bitmap));
    }

    /** Samples the image down to the view's (or the screen's) size unless the original size was asked for. */
    private Bitmap decode(byte[] bytes, ImageView view, DisplayMetrics metrics) throws GlideException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        int size = options.overrideSize == null ? 0 : options.overrideSize;
        opts.inSampleSize = 1;
        if (size != Target.SIZE_ORIGINAL) {
            // Glide waits for an unmeasured view to be laid out; here a view with zero width falls
            // back to the screen's longer side, and sampling only halves in powers of two.
            int want = size > 0 ? size : view != null && view.getWidth() > 0
                    ? Math.max(view.getWidth(), view.getHeight()) : Math.max(metrics.widthPixels, metrics.heightPixels);
            int longest = Math.max(opts.outWidth, opts.outHeight);
            while (want > 0 && longest / (opts.inSampleSize * 2) >= want) opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        if (bitmap == null) throw new GlideException("Cannot decode " + model);
        return bitmap;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private byte[] readLocal() throws Exception {
        if (model instanceof Uri && "content".equals(((Uri) model).getScheme()) || model.toString().startsWith("content://")) {
            try (InputStream in = manager.context.getContentResolver().openInputStream(Uri.parse(model.toString()))) {
                if (in == null) throw new GlideException("Cannot open " + model);
                return in.readAllBytes();
            }
        }
        return Files.readAllBytes(existing(localFile()).toPath());
    }

    private File localFile() {
        if (model instanceof File) return (File) model;
        String path = model instanceof Uri ? ((Uri) model).getPath() : model.toString();
        return new File(path != null && path.startsWith("file://") ? path.substring(7) : String.valueOf(path));
    }

    private static File existing(File file) throws GlideException {
        if (!file.isFile()) throw new GlideException("No file " + file);
        return file;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    private static byte[] fetch(String url) throws Exception {
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new GlideException("HTTP " + response.code() + " for " + url);
            return response.body().bytes();
        }
    }

    /** asFile(): the URL's bytes kept in the cache dir, fetched once. */
    private File download(String url) throws Exception {
        File file = new File(manager.context.getCacheDir(), "glide_" + Integer.toHexString(url.hashCode()));
        if (!file.isFile()) {
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), fetch(url));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static final class Job<R> extends CompletableFuture<R> implements FutureTarget<R> {
        final ImageView view;

        Job(ImageView view) {
            this.view = view;
        }
    }
}
