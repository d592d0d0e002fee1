package com.syleno.enduser.testing

import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString

/** The last code that the stand-in sent (kept at its /_requests, as the phone's SMS or mail). */
fun lastSentCode(): String = Regex("\"otp\":\"(\\d+)\"").findAll(TestBackend.get("/_requests")).last().groupValues[1]

/** Sets the text of the Compose view's text field, as typing does. */
fun ComposeView.typeText(text: String) {
    val root = (getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode
    generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten()
        .first { it.config.getOrNull(SemanticsActions.SetText) != null }
        .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
}
