// Stand-in for FloatWindow (com.yhao.floatwindow): the registry of floating windows by tag.
package com.yhao.floatwindow;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    private static final Map<String, IFloatWindow> WINDOWS = new HashMap<>();

    /**
     * Always null in this stub, where no window is ever registered; the library registers each
     * window that its builder makes.
     */
    public static IFloatWindow get(String tag) {
        return WINDOWS.get(tag);
    }

    public static void destroy(String tag) {
        IFloatWindow window = WINDOWS.remove(tag);
        if (window != null) window.dismiss();
    }
}
