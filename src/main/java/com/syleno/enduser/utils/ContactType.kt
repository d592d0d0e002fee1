package com.syleno.enduser.utils

import java.io.Serializable

/** How the user is reached: by e-mail or by phone number. */
sealed class ContactType : Serializable {
    data object EMAIL : ContactType()

    data object PHONE_NUMBER : ContactType()
}
