/*
 * Background WorkManager job that empties the locally cached license records. On an IO thread it
 * prepares the shared Realm context and deletes every LicensesDto row in one transaction. It then
 * logs, closes the realm and reports success to WorkManager, or logs the error and reports
 * failure.
 */
package com.syleno.enduser.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LicensesRenewalCleanCacheWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        // Realm access is blocking disk I/O, so the whole job, including the catch, runs on the IO
        // dispatcher instead of the worker's default one.
        return withContext(Dispatchers.IO) {
            try {
                RealmContext.apply {
                    // Must run before realm is touched, since the delete and close below use the
                    // realm that this call prepares.
                    initForReadService()
                    // Deleting inside executeTransaction makes the removal all-or-nothing; a throw
                    // here skips the log and close and goes straight to the catch.
                    realm.executeTransaction {
                        realm.delete(LicensesDto::class.java)
                    }
                    logMe("clean cache complete", "LicensesRenewalCleanCacheWorker")
                    realm.close()
                }
                Result.success()
            } catch (throwable: Throwable) {
                // Any error is wrapped together with the original throwable and logged, and
                // Result.failure tells WorkManager not to retry this run.
                throwable.logErrorMessage(
                    error = IdlsException(
                        exceptionData = "Failed to clean cac.",
                        throwable = throwable
                    )
                )
                Result.failure()
            }
        }
    }

    companion object {
        private val constraints = Constraints.Builder().build()
    }
}
