package com.syleno.enduser.repository

/**
 * The user's geofences and points of interest.
 */
interface GeoRepository
