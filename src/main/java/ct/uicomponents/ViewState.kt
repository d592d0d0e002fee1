package ct.uicomponents

/** What a [UIApiState] shows. */
enum class ViewState { CONTENT, NOTHING, LOADING, ERROR, EMPTY, ERROR_WITH_CONTENT, LOADING_WITH_CONTENT }
