/*
 * Holds parallel-named lists of country codes and display strings, plus status and message text.
 */
package com.dorlario.mysogo.data.remote.model.country_codes

data class CountryCodesResponse(

    val country_codes: List<String>,
    val country_display: List<String>,
    val message: String,
    val status: String
)
