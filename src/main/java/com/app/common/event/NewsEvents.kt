package com.app.common.event

/** A video of the news feed started playing. */
class VideoPlayEvent(val videoId: String?)

/** A comment was added to a news video. */
class VideoCommentEvent(val videoId: String?)

/** A news video was liked (true) or unliked (false). */
class LikeEvent(val videoId: String?, val isLike: Boolean)

/** A news page became visible. */
class PageVisibleEvent(val visible: Boolean)
