package ct.uicomponents.views.image

/** A CTImageView's scale mode, named by its XML tag: ImageView's scale types, and FIT_TOP and FIT_BOTTOM. */
enum class ImageScaleMode {
    CENTER_CROP, CENTER, FIT_CENTER, FIT_END, FIT_START, FIT_XY, CENTER_INSIDE, FIT_TOP, FIT_BOTTOM, MATRIX;

    companion object {
        /** The mode whose name is [tag]; null for a missing or unknown tag. */
        fun fromTag(tag: String?): ImageScaleMode? = entries.firstOrNull { it.name == tag }
    }
}
