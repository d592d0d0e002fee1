package com.syleno.enduser.ui.screens.product_services.livevision.events.list

import android.app.Activity
import android.content.Intent

/** A setup guide the help guide screen shows. */
sealed class HelpGuideItem(val key: String) {
    class LiveVision : HelpGuideItem("live_vision")
}

/** Opens the help guide screen (HelpGuideActivity) on a guide. */
object HelpGuideHelper {
    fun launchHelpGuide(activity: Activity?, item: HelpGuideItem) {
        activity ?: return
        activity.startActivity(
            Intent().setClassName(activity, "com.syleno.enduser.ui.screens.features.nfc.HelpGuideActivity")
                .putExtra("help_guide_item", item.key)
        )
    }
}
