package ct.uicomponents.views.image

/** The part of the drawable that a CTImageView shows for FIT_TOP and FIT_BOTTOM. */
enum class ImageAlignment { FIT_TOP, FIT_BOTTOM }
