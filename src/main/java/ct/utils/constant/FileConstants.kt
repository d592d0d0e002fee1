/*
 * Shared MIME type strings, plus the cache folder name and the size limit in megabytes for license
 * renewal files; @Keep holds them through code shrinking.
 */
package ct.utils.constant

import androidx.annotation.Keep

@Keep
object FileConstants {
    @Keep
    const val GIF_MIME_TYPE: String = "image/gif"

    @Keep
    const val JPEG_MIME_TYPE: String = "image/jpeg"

    @Keep
    const val MP4_MIME_TYPE: String = "video/mp4"

    @Keep
    const val PDF_MIME_TYPE: String = "application/pdf"

    @Keep
    const val PNG_MIME_TYPE: String = "image/png"

    @Keep
    const val LICENSE_RENEWAL_CACHE_FILES_DIR: String = "licenses_renewal"

    @Keep
    const val LICENSE_RENEWAL_MAX_FILE_SIZE_MB: Int = 2
}
