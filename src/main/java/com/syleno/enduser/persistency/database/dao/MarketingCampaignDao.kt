package com.syleno.enduser.persistency.database.dao

import androidx.room.Dao

/** Room access to the marketing_campaigns table; nothing in the tree calls it yet. */
@Dao
interface MarketingCampaignDao
