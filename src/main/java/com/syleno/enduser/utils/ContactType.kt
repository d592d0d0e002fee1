package com.syleno.enduser.utils

/** How the user is reached: by e-mail or by phone number. */
sealed class ContactType {
    object EMAIL : ContactType()

    object PHONE_NUMBER : ContactType()
}
