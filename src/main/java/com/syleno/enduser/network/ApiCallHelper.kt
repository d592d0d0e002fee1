package com.syleno.enduser.network

import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
import com.google.gson.JsonParseException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

/**
 * The app's call wrapper: runs a suspend request on a dispatcher and turns its failures into the
 * app's InternalException.
 */
object ApiCallHelper {

    /**
     * Runs request on dispatcher and returns its answer. A failure is thrown again as an
     * InternalException (a lost connection as InternalException.NoInternetExc), so the caller's
     * exception handler sees the app's errors only. Cancellation passes through unchanged.
     */
    suspend fun <T> execute(dispatcher: CoroutineDispatcher, request: suspend () -> T): T =
        withContext(dispatcher) {
            try {
                request()
            } catch (e: Throwable) {
                throw toInternalException(e)
            }
        }

    /**
     * Like execute, but a failure goes to failureHandler, already turned into an
     * InternalException, and its answer is returned instead; nothing is thrown to the caller.
     */
    suspend fun <T> executeWithErrorHandler(
        dispatcher: CoroutineDispatcher,
        request: suspend () -> T,
        failureHandler: suspend (Throwable) -> T
    ): T = withContext(dispatcher) {
        try {
            request()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            failureHandler(toInternalException(e))
        }
    }

    /**
     * A JSON-RPC error answer as an InternalException: 401 is UnAuthorized, 440 SessionExpired,
     * 500 and above ServerError, anything else ApiError with the server's code and message.
     */
    fun rpcError(code: Int?, message: String?): Throwable = when {
        code == 401 -> InternalException.UnAuthorized(code, message)
        code == 440 -> InternalException.SessionExpired(message)
        code != null && code >= 500 -> InternalException.ServerError(code, message)
        else -> InternalException.ApiError(message, errorCode = code)
    }

    /**
     * The app's own errors stay as they are; timeouts, lost connections, HTTP error statuses and
     * unreadable answers become their InternalException, and anything else is Unhandled.
     */
    fun toInternalException(e: Throwable): Throwable = when (e) {
        is CancellationException, is InternalException, is InternalException.NoInternetExc -> e
        is SocketTimeoutException -> InternalException.SocketTimeoutException
        is UnknownHostException, is ConnectException -> InternalException.NoInternetExc
        is HttpException -> rpcError(e.code(), e.message())
        is JsonParseException -> InternalException.JsonParseException
        is IOException -> InternalException.NoInternetExc
        else -> InternalException.Unhandled
    }
}
