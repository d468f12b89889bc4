package com.ixnelin.moment;

/** The names the code uses for the app's mipmap images, mapped onto the resources. */
public final class ResMipmaps {
    private ResMipmaps() {
    }

    public static final int bg_company_title_selected = R.mipmap.bg_company_title_selected;
    public static final int ic_emoji_placeholder = R.mipmap.ic_emoji_placeholder;
    public static final int ic_video_pause = R.mipmap.ic_video_pause;
    public static final int ic_video_play = R.mipmap.ic_video_play;
}
