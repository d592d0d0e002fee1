/*
 * Copies text into the search field only when it differs, so equal text does not reset the cursor
 * or fire text watchers again.
 */
package com.syleno.enduser.ui.screens.home

internal suspend fun HomeFragment.onSearchTextUpdated(s: String) {
    if (binding.etSearch.text.toString() != s) {
        binding.etSearch.setText(s)
    }
}
