package com.ixnelin.moment;

/** The names the code uses for the app's drawables, mapped onto the resources. */
public final class ResDrawables {
    private ResDrawables() {
    }

    public static final int defaultCover = R.drawable.default_cover;
    public static final int ic_big_boss_off = R.drawable.ic_big_boss_off;
    public static final int ic_big_boss_on = R.drawable.ic_big_boss_on;
    public static final int ic_emoji_add = R.drawable.ic_emoji_add;
    public static final int ic_enlarge = R.drawable.ic_enlarge;
    public static final int ic_first_blood_off = R.drawable.ic_first_blood_off;
    public static final int ic_first_blood_on = R.drawable.ic_first_blood_on;
    public static final int ic_first_tower_off = R.drawable.ic_first_tower_off;
    public static final int ic_first_tower_on = R.drawable.ic_first_tower_on;
    public static final int ic_five_kills_off = R.drawable.ic_five_kills_off;
    public static final int ic_five_kills_on = R.drawable.ic_five_kills_on;
    public static final int ic_five_rounds_off = R.drawable.ic_five_rounds_off;
    public static final int ic_five_rounds_on = R.drawable.ic_five_rounds_on;
    public static final int ic_group_chat = R.drawable.ic_group_chat;
    public static final int ic_pistol_first_off = R.drawable.ic_pistol_first_off;
    public static final int ic_pistol_first_on = R.drawable.ic_pistol_first_on;
    public static final int ic_pistol_sixteen_off = R.drawable.ic_pistol_sixteen_off;
    public static final int ic_pistol_sixteen_on = R.drawable.ic_pistol_sixteen_on;
    public static final int ic_selected = R.drawable.ic_selected;
    public static final int ic_small_boss_off = R.drawable.ic_small_boss_off;
    public static final int ic_small_boss_on = R.drawable.ic_small_boss_on;
    public static final int ic_ten_kills_off = R.drawable.ic_ten_kills_off;
    public static final int ic_ten_kills_on = R.drawable.ic_ten_kills_on;
    public static final int ic_ten_rounds_off = R.drawable.ic_ten_rounds_off;
    public static final int ic_ten_rounds_on = R.drawable.ic_ten_rounds_on;
    public static final int ic_unselected = R.drawable.ic_unselected;
    public static final int icon_launcher = R.drawable.icon_launcher;
}
