// Stand-in for the country picker's listener.
package com.mukesh.countrypicker.listeners

import com.mukesh.countrypicker.Country

fun interface OnCountryPickerListener {
    fun onSelectCountry(country: Country)
}
