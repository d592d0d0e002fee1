package com.syleno.enduser.repository

import com.syleno.enduser.persistency.database.entities.marketing.MarketingCampaignEntity
import kotlinx.coroutines.flow.StateFlow

import com.syleno.enduser.network.apimodel.marketing.MarketingCampaignsRes

/**
 * The marketing campaigns shown to the user, and what the user did with them.
 */
interface MarketingRepository {

    /**
     * The campaigns due to be shown; InternalException.NoActiveCampaign when there are none.
     */
    suspend fun fetchMarketingCampaigns(): List<MarketingCampaignsRes>

    /**
     * The campaign to show now: the first of the last fetch, until it is seen or hidden.
     */
    val marketingCampaign: StateFlow<MarketingCampaignEntity?>

    /**
     * Records that the user saw the campaign now.
     */
    suspend fun setCampaignSeen(campaignID: Int)

    /**
     * Records whether the campaign may be shown again.
     */
    suspend fun doNotShowCampaignAgain(campaignID: Int, shouldShow: Boolean)
}
