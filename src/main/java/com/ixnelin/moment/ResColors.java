package com.ixnelin.moment;

/** The names the code uses for the app's colours, mapped onto the resources. */
public final class ResColors {
    private ResColors() {
    }

    public static final int anchorListBackground = R.color.anchorListBackground;
    public static final int colorFinished = R.color.colorFinished;
    public static final int colorHalfScore = R.color.colorHalfScore;
    public static final int colorNotStarted = R.color.colorNotStarted;
    public static final int colorScore = R.color.colorScore;
    public static final int colorStarted = R.color.colorStarted;
    public static final int oddEqual = R.color.oddEqual;
    public static final int oddFall = R.color.oddFall;
    public static final int oddRise = R.color.oddRise;
    public static final int odd_company_title_text = R.color.odd_company_title_text;
    public static final int odd_row_even_bg = R.color.odd_row_even_bg;
}
