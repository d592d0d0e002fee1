/*
 * Checks a new password on every edit and then sends it for the account found in saved state. Each
 * change stores one text and recomputes every rule flag from both stored texts, so the two fields
 * can change in any order. Submission reports back through submitting, passwordReset and the base
 * class's progress and error calls.
 */
package com.syleno.enduser.ui.screens.auth.resetpassword

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.selectaccount.AccountData
import com.syleno.enduser.network.requests.account.ResetPasswordData
import com.syleno.enduser.repository.AccountRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The new password of the checked account: at least [MINIMUM_LENGTH] characters with an upper-case
 * letter, a digit and a symbol, typed twice alike; sent once it passes.
 */
@HiltViewModel
class ResetPasswordViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Read under "account". When it is null, onSubmitClicked does nothing.
     */
    private val account: AccountData? = savedStateHandle["account"]
    private var password = ""
    private var confirmPassword = ""

    val submitEnabled = MutableLiveData(false)
    val minimumCharValid = MutableLiveData(false)
    val uppercaseValid = MutableLiveData(false)
    val numberValid = MutableLiveData(false)
    val symbolValid = MutableLiveData(false)
    /**
     * Starts true so that no mismatch shows before the confirmation is typed.
     */
    val passwordsMatch = MutableLiveData(true)
    val newPasswordError = MutableLiveData<String?>()
    val confirmPasswordError = MutableLiveData<String?>()
    val passwordReset = MutableLiveData(false)
    val submitting = MutableLiveData(false)

    fun onPasswordChanged(text: String) {
        password = text
        validate()
    }

    fun onConfirmPasswordChanged(text: String) {
        confirmPassword = text
        validate()
    }

    private fun validate() {
        minimumCharValid.value = password.length >= MINIMUM_LENGTH
        uppercaseValid.value = password.any(Char::isUpperCase)
        numberValid.value = password.any(Char::isDigit)
        // Any character that is not a letter or digit counts, a space included.
        symbolValid.value = password.any { !it.isLetterOrDigit() }
        // An empty confirmation shows as matching, but submitEnabled still needs exact equality.
        // With "Abcdef1!" and "", passwordsMatch is true and submitEnabled is false.
        passwordsMatch.value = confirmPassword.isEmpty() || confirmPassword == password
        submitEnabled.value = listOf(minimumCharValid, uppercaseValid, numberValid, symbolValid).all { it.value == true } &&
            confirmPassword == password
    }

    fun onSubmitClicked() {
        val account = account ?: return
        submitting.value = true
        showProgressDialog()
        viewModelScope.launch {
            try {
                // Sends the last text given to onPasswordChanged. The rules are not checked again
                // here.
                accountRepository.resetPassword(ResetPasswordData(account.userId, password, account.country))
                hideProgressDialog()
                passwordReset.value = true
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
            // Runs after success and after failure alike.
            submitting.value = false
        }
    }

    companion object {
        const val MINIMUM_LENGTH = 8
    }
}
