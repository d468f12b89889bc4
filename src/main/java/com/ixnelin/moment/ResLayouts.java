package com.ixnelin.moment;

/** The names the code uses for the app's layouts, mapped onto the resources. */
public final class ResLayouts {
    private ResLayouts() {
    }

    public static final int activityFileBrowser = R.layout.activity_file_browser;
    public static final int activityShowVideo = R.layout.activity_show_video;
    public static final int danmaku_video_player = R.layout.danmaku_video_player;
    public static final int device_screen_view = R.layout.device_screen_view;
    public static final int dialog_live_time_picker = R.layout.dialog_live_time_picker;
    public static final int dialog_single_picker = R.layout.dialog_single_picker;
    public static final int guideHome1 = R.layout.guide_home1;
    public static final int guideHomeLive = R.layout.guide_home_live;
    public static final int itemGameOdd = R.layout.item_game_odd;
    public static final int itemLeagueTournament = R.layout.item_league_tournament;
    public static final int itemMatchAnchor = R.layout.item_match_anchor;
    public static final int item_battle_stats = R.layout.item_battle_stats;
    public static final int item_battle_team = R.layout.item_battle_team;
    public static final int item_battle_time = R.layout.item_battle_time;
    public static final int item_image_emoji = R.layout.item_image_emoji;
    public static final int item_live_tabs = R.layout.item_live_tabs;
    public static final int item_odd_company_detail = R.layout.item_odd_company_detail;
    public static final int item_odd_company_title = R.layout.item_odd_company_title;
    public static final int item_odds_title = R.layout.item_odds_title;
    public static final int layout_guide_home_user = R.layout.layout_guide_home_user;
    public static final int layout_image_emoji = R.layout.layout_image_emoji;
    public static final int layout_media_gsy_player = R.layout.layout_media_gsy_player;
    public static final int layout_odd_company_details = R.layout.layout_odd_company_details;
    public static final int layout_odds_title = R.layout.layout_odds_title;
    public static final int matchAnchorList = R.layout.match_anchor_list;
    public static final int viewGameOdd = R.layout.view_game_odd;
}
