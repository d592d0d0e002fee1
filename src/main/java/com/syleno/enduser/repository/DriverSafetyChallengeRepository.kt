package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.challenge.ChallengeOngoingEventsResponse
import com.syleno.enduser.network.apimodel.challenge.ChallengeRewardsHistoryResponse
import com.syleno.enduser.network.apimodel.challenge.ChallengeSpinTheWheelResponse
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.driver_safety_challenge.SpinTheWheelReq
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/** The driver safety challenge: joining it, its events with their missions, the lucky wheel and the prizes won. */
interface DriverSafetyChallengeRepository {

    /** Joins the user to the challenge. */
    suspend fun acceptChallenge()

    /** The challenge's running events, each with its missions and the user's progress. */
    suspend fun getOngoingEvents(): List<ChallengeOngoingEventsResponse>

    /** Spins the lucky wheel of the request's event: the prize won. */
    suspend fun spinTheWheel(request: SpinTheWheelReq): ChallengeSpinTheWheelResponse

    /** The prizes the user has won, newest first. */
    suspend fun getRewardsHistory(): List<ChallengeRewardsHistoryResponse>
}

/** The challenge's requests through the JSON-RPC API. */
class DriverSafetyChallengeRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : DriverSafetyChallengeRepository {

    override suspend fun acceptChallenge() {
        apiService.call<Any?>("challenge_accept", preferencesManager.sessionParams())
    }

    override suspend fun getOngoingEvents(): List<ChallengeOngoingEventsResponse> =
        apiService.call<List<ChallengeOngoingEventsResponse>?>("challenge_get_ongoing_events", preferencesManager.sessionParams()).orEmpty()

    override suspend fun spinTheWheel(request: SpinTheWheelReq): ChallengeSpinTheWheelResponse =
        apiService.call("challenge_spin_the_wheel", preferencesManager.sessionParams("event_id" to request.eventId))

    override suspend fun getRewardsHistory(): List<ChallengeRewardsHistoryResponse> =
        apiService.call<List<ChallengeRewardsHistoryResponse>?>("challenge_get_rewards_history", preferencesManager.sessionParams()).orEmpty()
}
