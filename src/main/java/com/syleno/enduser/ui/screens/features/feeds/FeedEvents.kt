package com.syleno.enduser.ui.screens.features.feeds

/** The feed screen's search text, posted on the EventBus to its Feed and Archive tabs. */
class FeedSearch(val text: String)

/** The feed screen's refresh, posted on the EventBus to its Feed tab. */
class FeedReload
