// Stand-in for the com.mukesh country picker: a dialog listing the ISO countries by name; the pick goes to
// the listener as a Country with its upper-case ISO code.
package com.mukesh.countrypicker

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.mukesh.countrypicker.listeners.OnCountryPickerListener
import java.util.Locale

class Country(val code: String, val name: String)

class CountryPicker private constructor(private val listener: OnCountryPickerListener) {
    fun showDialog(activity: AppCompatActivity) {
        val countries = Locale.getISOCountries().map { Country(it, Locale("", it).displayCountry) }.sortedBy { it.name }
        AlertDialog.Builder(activity)
            .setTitle("Select country")
            .setItems(countries.map { it.name }.toTypedArray()) { _, i -> listener.onSelectCountry(countries[i]) }
            .show()
    }

    class Builder {
        private var listener: OnCountryPickerListener? = null

        fun with(@Suppress("UNUSED_PARAMETER") context: Context) = this

        fun listener(listener: OnCountryPickerListener) = apply { this.listener = listener }

        fun build() = CountryPicker(listener!!)
    }
}
