package com.ixnelin.moment.module;

import kotlin.Metadata;

/**
 * Constants use mixed case, so valueOf() needs the exact spelling.
 */
@Metadata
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
