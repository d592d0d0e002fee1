package com.syleno.enduser.repository

/**
 * The activity feed of the user's vehicles.
 */
interface ActivityFeedRepository
