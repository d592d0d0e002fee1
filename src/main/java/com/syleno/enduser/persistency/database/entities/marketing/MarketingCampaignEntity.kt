/*
 * Defines one row of the marketing_campaigns table, keyed by campaignID. All text fields are
 * nullable. The defaults give a new campaign showInterval 300, lastSeenDatetime 0 and showCampaign
 * true.
 */
package com.syleno.enduser.persistency.database.entities.marketing

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = MarketingCampaignEntity.TABLE_NAME)
data class MarketingCampaignEntity(
	@PrimaryKey var campaignID: Int,
	val title: String? = null,
	val message: String? = null,
	val yesButton: String? = null,
	val noButton: String? = null,
	val extraMessage: String? = null,
	val externalURL: String? = null,
	var showInterval: Int = 300,
	var imageURL: String? = null,
	var imageClickUrl: String? = null,
	var lastSeenDatetime: Long = 0L,
	var showCampaign: Boolean = true,
	var subMenuTitle: String? = null,
	val loginCounter: Int = 0
) {
	companion object {
		/**
		 * This name must match the string used in the database's tracker and delete statements.
		 */
		const val TABLE_NAME = "marketing_campaigns"
	}
}
