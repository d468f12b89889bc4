package com.ixnelin.moment;

/** The names the code uses for the app's styles, mapped onto the resources. */
public final class ResStyles {
    private ResStyles() {
    }

    public static final int BottomDialog = R.style.BottomDialog;
}
