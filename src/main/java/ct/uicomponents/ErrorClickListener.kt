package ct.uicomponents

/** Told when the retry button of an [ImageState]'s error view is tapped. */
fun interface ErrorClickListener {
    fun onErrorClicked()
}
