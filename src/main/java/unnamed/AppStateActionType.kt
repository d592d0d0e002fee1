package unnamed

/**
 * The app's feature toggles (R8 moved them here). Each is on by default; [countries] limits one to the
 * users of those country codes.
 */
enum class AppStateActionType(val countries: Set<String> = emptySet()) {
    RATE_APP_POPUP,
    ENGINE_HOURS_ACCESS,
    ABOUT,
    HOW_TO,
    GIVES_US_FEEDBACK,
    BOOK_TEST_DRIVE(setOf("za")),
    BUY_SYLENO_SOLUTION_OPTIONS,
}
