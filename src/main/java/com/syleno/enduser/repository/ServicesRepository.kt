package com.syleno.enduser.repository

import javax.inject.Inject

/**
 * The value-added services' requests; the home screen holds it but calls none yet.
 */
interface ServicesRepository

/**
 * The ServicesRepository bound for injection.
 */
class ServicesRepositoryImpl @Inject constructor() : ServicesRepository
