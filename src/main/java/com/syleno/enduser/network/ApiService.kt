package com.syleno.enduser.network

import com.syleno.enduser.network.apimodel.RpcResponse
import com.syleno.enduser.network.requests.BaseReq
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The newer app's server API: every call posts a JSON-RPC BaseReq to one endpoint, the method
 * name inside the request.
 */
interface ApiService {

    @POST("api/rpc")
    suspend fun rpc(@Body request: BaseReq<Any>): RpcResponse
}

/**
 * Calls the JSON-RPC method with params (its first parameter object) and reads the result as T.
 * An error answer and every failure on the way are thrown as the app's InternalException.
 */
suspend inline fun <reified T> ApiService.call(method: String, params: Any): T {
    val response = try {
        rpc(BaseReq(listOf(params), method = method))
    } catch (e: Throwable) {
        throw ApiCallHelper.toInternalException(e)
    }
    response.error?.let { throw ApiCallHelper.rpcError(it.code, it.message) }
    return try {
        Gson().fromJson(response.result, object : TypeToken<T>() {}.type)
    } catch (e: Throwable) {
        throw ApiCallHelper.toInternalException(e)
    }
}
