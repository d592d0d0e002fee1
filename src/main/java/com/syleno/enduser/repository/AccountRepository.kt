package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.VerificationCodeModel
import com.syleno.enduser.network.apimodel.VerifyOtpResponse
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.account.OtpVerificationData
import com.syleno.enduser.network.requests.account.RequestOtpData
import com.syleno.enduser.network.requests.account.ResetPasswordData
import javax.inject.Inject

/**
 * The forgot-details calls: a code sent to an e-mail or phone number, the code checked (the answer
 * lists the accounts that hold it), then a new password for one of those accounts.
 */
class AccountRepository @Inject constructor(private val apiService: ApiService) {

    suspend fun requestOtp(data: RequestOtpData): VerificationCodeModel =
        apiService.call("forgot_request_otp", data.toJsonObject())

    suspend fun verifyOtp(data: OtpVerificationData): VerifyOtpResponse =
        apiService.call("forgot_verify_otp", data.toJsonObject())

    suspend fun resetPassword(data: ResetPasswordData): VerificationCodeModel =
        apiService.call("reset_password", data.toJsonObject())
}
