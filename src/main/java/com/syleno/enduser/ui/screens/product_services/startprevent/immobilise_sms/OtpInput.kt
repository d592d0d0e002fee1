/*
 * A single-line outlined field for the SMS code. It keeps only the digits of what is typed and
 * reports the filtered code after every change.
 */
package com.syleno.enduser.ui.screens.product_services.startprevent.immobilise_sms

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.syleno.fleet.R

/** The SMS code's field: its digits go to [onOtpEntered] as they are typed. */
@Composable
fun OtpInput(onOtpEntered: (String) -> Unit) {
    // The code lives only in this composable's remembered state. The caller cannot set or clear it
    // and only hears about changes.
    var code by remember { mutableStateOf("") }
    // Example: pasting "12 34-5" stores and reports "12345". The number-password keyboard only
    // suggests digits, so the filter is what enforces them.
    OutlinedTextField(
        value = code,
        onValueChange = { typed ->
            code = typed.filter(Char::isDigit)
            onOtpEntered(code)
        },
        label = { Text(stringResource(R.string.immobilise_sms_code)) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}
