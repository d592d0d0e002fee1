package com.syleno.enduser.network.apimodel.esg

/**
 * The co2 aggregate of an ESG response's Totals; nothing in the app reads its figures yet.
 */
class Co2
