package com.syleno.enduser.repository.services

import javax.inject.Inject

/**
 * The protector service's requests; the home screen holds it but calls none yet.
 */
interface ProtectorRepository

/**
 * The ProtectorRepository bound for injection.
 */
class ProtectorRepositoryImpl @Inject constructor() : ProtectorRepository
