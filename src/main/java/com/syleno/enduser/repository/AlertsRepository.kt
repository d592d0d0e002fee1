package com.syleno.enduser.repository

/**
 * The user's vehicle alerts.
 */
interface AlertsRepository
