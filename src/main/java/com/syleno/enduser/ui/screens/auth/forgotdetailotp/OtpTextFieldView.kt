/*
 * Shows one hidden text field as a row of boxes, one box per code digit, and keeps the typed code
 * in local Compose state. Each edit keeps only digits, capped at
 * ForgotDetailOtpViewModel.OTP_LENGTH, and a full-length code is posted to the view model's
 * onOtpVerify. The view model comes from the hosting view tree's ViewModelStoreOwner, so it is
 * that owner's instance.
 */
package com.syleno.enduser.ui.screens.auth.forgotdetailotp

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner

/**
 * The code field: one box a digit. Once all the digits are typed, the code goes to the screen's
 * [ForgotDetailOtpViewModel] to be checked.
 */
@Composable
fun OtpTextFieldView() {
    // The !! throws when no ViewModelStoreOwner is set on the view tree.
    val owner = LocalView.current.findViewTreeViewModelStoreOwner()!!
    // Keyed on owner, so the provider lookup runs again only when the owner changes.
    val viewModel = remember(owner) { ViewModelProvider(owner)[ForgotDetailOtpViewModel::class.java] }
    var code by remember { mutableStateOf("") }
    // Typing "12a3" leaves "123". Digits past OTP_LENGTH are dropped. Every edit that leaves the
    // code at full length posts it again.
    BasicTextField(
        value = code,
        onValueChange = { typed ->
            code = typed.filter(Char::isDigit).take(ForgotDetailOtpViewModel.OTP_LENGTH)
            if (code.length == ForgotDetailOtpViewModel.OTP_LENGTH) viewModel.onOtpVerify.value = code
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        decorationBox = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The boxes are drawn from the code state, not from the field's own text
                // rendering.
                repeat(ForgotDetailOtpViewModel.OTP_LENGTH) { index ->
                    Box(Modifier.size(40.dp).border(1.dp, MaterialTheme.colors.primary), contentAlignment = Alignment.Center) {
                        // Positions past the typed length show an empty box.
                        Text(code.getOrNull(index)?.toString().orEmpty(), style = MaterialTheme.typography.h6)
                    }
                }
            }
        }
    )
}
