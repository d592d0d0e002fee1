package com.syleno.enduser.receivers

import android.widget.Toast
import com.syleno.enduser.MainApplication
import com.syleno.fleet.R

/** The action of a default error (UIApiState.showDefaultError): tells that something went wrong. */
object DefaultErrorAction {
    fun showDialog() = Toast.makeText(MainApplication.appInstance, R.string.generic_error, Toast.LENGTH_LONG).show()
}
