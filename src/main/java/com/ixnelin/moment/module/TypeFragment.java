/*
 * Declares eight constants, Home through LeagueData, whose ordinals follow declaration order.
 */
package com.ixnelin.moment.module;

public enum TypeFragment {
    Home,
    Recent,
    Chat,
    Live,
    User,
    Match,
    Viewer,
    LeagueData
}
