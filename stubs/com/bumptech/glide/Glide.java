// Stand-in for Glide (com.bumptech.glide): the entry point, one RequestManager per context.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Unlike Glide, these managers ignore the activity and fragment lifecycle, so requests never pause
 * or clear with it.
 */
public class Glide {
    private static final Map<Context, RequestManager> MANAGERS = new WeakHashMap<>();

    public static synchronized RequestManager with(Context context) {
        RequestManager manager = MANAGERS.get(context);
        if (manager == null) MANAGERS.put(context, manager = new RequestManager(context));
        return manager;
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
