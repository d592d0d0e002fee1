/*
 * Publishes the campaign to show through a state flow that only this class writes.
 * fetchMarketingCampaigns asks the server for the due campaigns, turns the first one into a
 * MarketingCampaignEntity and puts it in the flow. setCampaignSeen tells the server, then clears
 * the flow if it still holds that campaign. doNotShowCampaignAgain only tells the server and
 * leaves the flow alone, so a hidden campaign stays published until it is marked seen or a later
 * fetch replaces it.
 */
package com.syleno.enduser.repository

import com.syleno.enduser.persistency.database.entities.marketing.MarketingCampaignEntity
import kotlinx.coroutines.flow.MutableStateFlow

import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.marketing.MarketingCampaignsRes
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * The marketing campaigns through the JSON-RPC API; the server keeps what was seen and hidden.
 */
class MarketingRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : MarketingRepository {

    /**
     * Starts empty; it is filled only by a successful fetch and emptied only by setCampaignSeen
     * for the same id.
     */
    override val marketingCampaign = MutableStateFlow<MarketingCampaignEntity?>(null)

    override suspend fun fetchMarketingCampaigns(): List<MarketingCampaignsRes> {
        val campaigns = apiService.call<List<MarketingCampaignsRes>?>("get_marketing_campaigns", preferencesManager.sessionParams())
        // A null answer and an empty list both throw here, before the flow is touched, so the flow
        // keeps whatever it held before.
        if (campaigns.isNullOrEmpty()) throw InternalException.NoActiveCampaign
        marketingCampaign.value = campaigns.first().run {
            // A campaign without an id is stored as 0, so setCampaignSeen(0) would clear it.
            MarketingCampaignEntity(campaignID ?: 0, title, message, yesButton, noButton, extraMessage, externalURL,
                showInterval, imageURL, imageClickUrl, subMenuTitle = subMenuTitle)
        }
        return campaigns
    }

    override suspend fun setCampaignSeen(campaignID: Int) {
        apiService.call<Any?>("set_marketing_campaign_seen", preferencesManager.sessionParams("campaign_id" to campaignID))
        // This runs only after the server call returns, so a failed call leaves the campaign
        // published; a different id leaves it in place too.
        if (marketingCampaign.value?.campaignID == campaignID) marketingCampaign.value = null
    }

    override suspend fun doNotShowCampaignAgain(campaignID: Int, shouldShow: Boolean) {
        apiService.call<Any?>(
            "set_marketing_campaign_show",
            preferencesManager.sessionParams("campaign_id" to campaignID, "show" to shouldShow)
        )
    }
}
