/*
 * Holds one row of a team's game history as public fields filled from a reply, each paired with a
 * getter that returns it unchanged. Nothing is computed or checked here, and the rows reach
 * callers through the list in GameAnalyseBattleListData.
 */
package com.ixnelin.moment.entity;

/** One played game of a team: result, score and the flags of the game's firsts (1 = yes). */
public class GameAnalyseBattleListBean {
    /**
     * Kept as a String, unlike the int flags below, so it is compared as text rather than as a
     * number.
     */
    public String is_win;
    /**
     * Int fields read 0 until set, so an unset score and a real 0 look the same.
     */
    public int home_score;
    public int away_score;
    public int one_pistol;
    public int sixteen_pistol;
    public int is_five;
    public int is_ten;
    public String map_name;
    public int home_kill;
    public int away_kill;
    /**
     * Per the class note, 1 marks yes for each of these flags, and an unset flag reads 0.
     */
    public int is_first_blood;
    public int is_first_tower;
    public int is_five_kills;
    public int is_ten_kills;
    public int is_first_tyrants;
    public int is_first_dominates;
    public int is_first_small_dragon;
    public int is_first_big_dragon;
    /**
     * The only long field; every other number in the row is an int.
     */
    public long duration;
    public int start_time_int;
    public String league;
    /**
     * team_id names the team whose history this row belongs to, and is kept separately from
     * home_team_id and the names of the two sides.
     */
    public int team_id;
    public int home_team_id;
    public String home_team_name;
    public String away_team_name;
    public String home_logo;
    public String away_logo;

    public String getIs_win() {
        return is_win;
    }

    public int getHome_score() {
        return home_score;
    }

    public int getAway_score() {
        return away_score;
    }

    public int getOne_pistol() {
        return one_pistol;
    }

    public int getSixteen_pistol() {
        return sixteen_pistol;
    }

    public int getIs_five() {
        return is_five;
    }

    public int getIs_ten() {
        return is_ten;
    }

    public String getMap_name() {
        return map_name;
    }

    public int getHome_kill() {
        return home_kill;
    }

    public int getAway_kill() {
        return away_kill;
    }

    public int getIs_first_blood() {
        return is_first_blood;
    }

    public int getIs_first_tower() {
        return is_first_tower;
    }

    public int getIs_five_kills() {
        return is_five_kills;
    }

    public int getIs_ten_kills() {
        return is_ten_kills;
    }

    public int getIs_first_tyrants() {
        return is_first_tyrants;
    }

    public int getIs_first_dominates() {
        return is_first_dominates;
    }

    public int getIs_first_small_dragon() {
        return is_first_small_dragon;
    }

    public int getIs_first_big_dragon() {
        return is_first_big_dragon;
    }

    public long getDuration() {
        return duration;
    }

    public int getStart_time_int() {
        return start_time_int;
    }

    public String getLeague() {
        return league;
    }

    public int getTeam_id() {
        return team_id;
    }

    public int getHome_team_id() {
        return home_team_id;
    }

    public String getHome_team_name() {
        return home_team_name;
    }

    public String getAway_team_name() {
        return away_team_name;
    }

    public String getHome_logo() {
        return home_logo;
    }

    public String getAway_logo() {
        return away_logo;
    }
}
