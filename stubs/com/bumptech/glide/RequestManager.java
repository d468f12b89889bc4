// Stand-in for Glide's RequestManager: starts loads with this context's default options.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Unlike Glide's, this manager never pauses, resumes or clears its loads.
 */
public class RequestManager {
    final Context context;
    final RequestOptions defaults = new RequestOptions();

    RequestManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        defaults.apply(options);
        return this;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(this, Drawable.class).load(model);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(this, Bitmap.class);
    }

    public RequestBuilder<File> asFile() {
        return new RequestBuilder<>(this, File.class);
    }
}
