/*
 * Defines a closed set of failure values that can be thrown or passed around as a Throwable. Each
 * one is either a singleton data object for a fixed condition or a data class that carries
 * optional text, a StringRef and a numeric code. Every type carries @Keep, so code shrinking keeps
 * its name. Because the hierarchy is sealed, a when over InternalException can list its subtypes
 * exhaustively.
 */
package com.syleno.enduser.app.common.dependencyinjection.application.service.network

import androidx.annotation.Keep
import ct.utils.strings.StringRef
import java.io.IOException

@Keep
sealed class InternalException(
    message: String? = null,
    messageRef: StringRef? = null,
    errorCode: Int? = null
) : Throwable() {

    @Keep
    data object Unhandled : InternalException()

    @Keep
    data class ApiError(
        override val message: String? = null,
        val messageRef: StringRef? = null,
        val errorCode: Int? = null
    ) : InternalException(message, messageRef, errorCode)

    @Keep
    data object NoInternetExc : IOException()

    @Keep
    data object EmptyBaseUrl : InternalException()

    @Keep
    data object JsonParseException : InternalException()

    @Keep
    data object NoActiveEventException : InternalException()

    @Keep
    data object SurveyAlreadySubmited : InternalException()

    @Keep
    data object SocketTimeoutException : InternalException()

    @Keep
    data object ServerDown : InternalException()

    @Keep
    data class ServerError(
        val code: Int? = null,
        override val message: String? = null,
        val messageRef: StringRef? = null
    ) : InternalException(message, messageRef)

    @Keep
    data object Server119 : InternalException()

    @Keep
    data class UnAuthorized(
        val code: Int,
        override val message: String?
    ) : InternalException(message)

    @Keep
    data object ParametersEmpty : InternalException()

    @Keep
    data object ParametersNotMatched : InternalException()

    @Keep
    data class IncorrectPasswordOrCountry(
        override val message: String? = null,
        val messageRef: StringRef? = null
    ) : InternalException(message)

    @Keep
    data class IncorrectCredentials(
        override val message: String? = null,
        val messageRef: StringRef? = null,
        val errorCode: Int?
    ) : InternalException(message, messageRef, errorCode)

    @Keep
    data object MultipleIncorrectPassword : InternalException()

    @Keep
    data object IncorrectPasswordShowYouTubeAlert : InternalException()

    @Keep
    data class AccountDisabledOrLocked(
        override val message: String? = null,
        val messageRef: StringRef? = null
    ) : InternalException(message, messageRef)

    @Keep
    data class AccountBlocked(
        override val message: String? = null,
        val messageRef: StringRef? = null
    ) : InternalException(message, messageRef)

    @Keep
    data class Errorss(
        val code: Int? = null,
        override val message: String?,
        val messageRef: StringRef? = null
    ) : InternalException(message, messageRef)

    @Keep
    data object NoActiveCampaign : InternalException()

    @Keep
    data object TripsEmpty : InternalException()

    @Keep
    data class SessionExpired(
        override val message: String? = null,
        val messageRef: StringRef? = null
    ) : InternalException(message, messageRef)

    @Keep
    data object RetryInhibitSms : InternalException()

    @Keep
    data object OtpNotMatched : InternalException()


}
