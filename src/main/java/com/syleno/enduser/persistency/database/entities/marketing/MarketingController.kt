package com.syleno.enduser.persistency.database.entities.marketing

/**
 * Table name is marketing_controller; id defaults to 1.
 */
data class MarketingController(
    var id: Int = 1,
    var lastSeenAnyMrkCampaignDatetime: Int = 0,
) {
    companion object {
        const val TABLE_NAME = "marketing_controller"
    }
}
