package com.ixnelin.moment;

/** The names the code uses for the app's strings, mapped onto the resources. */
public final class ResStrings {
    private ResStrings() {
    }

    public static final int string_audio = R.string.string_audio;
    public static final int string_audio_read = R.string.string_audio_read;
    public static final int string_file = R.string.string_file;
    public static final int string_group_notice = R.string.string_group_notice;
    public static final int string_remind = R.string.string_remind;
}
