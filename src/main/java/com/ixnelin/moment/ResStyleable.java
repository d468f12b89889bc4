package com.ixnelin.moment;

/** The names the code uses for the app's styleable attributes, mapped onto the resources. */
public final class ResStyleable {
    private ResStyleable() {
    }

    public static final int[] CustomCheckImageView = R.styleable.CustomCheckImageView;
    public static final int CustomCheckImageView_clickable = R.styleable.CustomCheckImageView_clickable;
    public static final int CustomCheckImageView_selected = R.styleable.CustomCheckImageView_selected;
    public static final int CustomCheckImageView_selectedSrc = R.styleable.CustomCheckImageView_selectedSrc;
    public static final int CustomCheckImageView_unselectedSrc = R.styleable.CustomCheckImageView_unselectedSrc;
    public static final int[] CustomRoundImageView = R.styleable.CustomRoundImageView;
    public static final int CustomRoundImageView_borderRadius = R.styleable.CustomRoundImageView_borderRadius;
    public static final int CustomRoundImageView_shapeType = R.styleable.CustomRoundImageView_shapeType;
}
