package com.dorlario.mysogo.ui.profile.edit

import kotlin.text.capitalize

/* Capitalizes the first letter of the given text. */
internal object CapitalizeAfterViews6 : (String) -> String {

    /**
     * Only the first character changes; an empty string comes back unchanged.
     */
    override fun invoke(it: String): String {
        return it.capitalize()
    }
}
