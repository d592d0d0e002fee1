/*
 * Defines a row of marketing_controller whose id defaults to 1, so inserts that leave id unset all
 * address the same single row.
 */
package com.syleno.enduser.persistency.database.entities.marketing

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = MarketingController.TABLE_NAME)
data class MarketingController(
    @PrimaryKey var id: Int = 1,
    var lastSeenAnyMrkCampaignDatetime: Int = 0,
) {
    companion object {
        const val TABLE_NAME = "marketing_controller"
    }
}
