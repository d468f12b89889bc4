package com.ixnelin.moment.entity.league

/** One season of a league. */
class LeagueSeasonData
