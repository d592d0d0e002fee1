/*
 * Shows a phone number field with a country picker, styled from the PhoneNumberSelector attributes
 * for hint color, error color and font. The caller opens its own country list through
 * setFlagClickListener and passes the pick to setCountry, which sets the flag, the code label and
 * the input prefix. Every text change and every country change reruns updateErrorText. That method
 * reports the first failing check among country, emptiness and format. Enabling or disabling the
 * view only switches the error text between the error color and black_w_variation.
 */
package com.syleno.enduser.ui.dialog.phonenumberselector

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.addTextChangedListener
import com.syleno.enduser.Styleables
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.data.country.CountryPhoneCode
import com.syleno.enduser.databinding.ViewPhoneNumberSelectorBinding
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import java.util.regex.Pattern

class PhoneNumberSelector(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {
    /**
     * Stays null until setCountry runs; until then getPhoneCode falls back to the South Africa
     * code and updateErrorText asks for a country.
     */
    private var country: Country? = null

    /**
     * A copy of the edit text's content kept by the text listener; isPhoneNumberValid reads this
     * copy, not the view.
     */
    private var phoneNumberInput: String

    private var hintColorRes: Int = R.color.white_w_variation
    private var errorColorRes: Int = R.color.field_error
    /**
     * -1 means no font attribute was given, so applyColors leaves both typefaces unchanged.
     */
    private var fontRes: Int = -1

    var binding: ViewPhoneNumberSelectorBinding

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_phone_number_selector, this, false)
        addView(view)
        binding = ViewPhoneNumberSelectorBinding.bind(view)

        // Attribute indices: 0 = error color, 1 = hint color, 2 = font
        context.theme.obtainStyledAttributes(
            attrs,
            Styleables.PhoneNumberSelector,
            0, 0
        ).apply {
            try {
                // Each attribute replaces its default only when present; recycle in finally
                // releases the TypedArray even if reading throws.
                if (hasValue(1))
                    hintColorRes =
                        getResourceId(1, R.color.white_w_variation)
                if (hasValue(0))
                    errorColorRes =
                        getResourceId(0, R.color.field_error)

                if (hasValue(2))
                    fontRes = getResourceId(2, -1)
                // Called inside the block, after the attributes are read, so the views get the
                // resolved colors and font.
                applyColors()
            } finally {
                recycle()
            }
        }

        binding.etPhoneNumber.addTextChangedListener {
            phoneNumberInput = it?.toString() ?: ""
            updateErrorText()
        }

        // Enabled changes reported by the layout go through the same error-color switch as
        // setEnabled.
        binding.phoneNumberLayout.setIsEnabledListener {
            setEnabledPhone(it)
        }
        binding.phoneNumberLayout.setAlphaListener {

        }

        // Starts empty, so a check before any typing treats the number as blank.
        phoneNumberInput = ""
    }

    /**
     * The hint color goes to the input text, hint, prefix, underline tint, arrow, flag line and
     * code label; the error color goes only to the error texts.
     */
    fun applyColors() {
        binding.phoneNumberLayout.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, hintColorRes)))
        binding.phoneNumberLayout.setDefaultHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, hintColorRes)))
        binding.phoneNumberLayout.setErrorTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, errorColorRes)))
        binding.phoneNumberLayout.setPrefixTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, hintColorRes)))
        binding.etPhoneNumber.setTextColor(ContextCompat.getColor(context, hintColorRes))
        binding.etPhoneNumber.setHintTextColor(ContextCompat.getColor(context, hintColorRes))
        binding.etPhoneNumber.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, hintColorRes)))
        binding.etPhoneNumber.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, hintColorRes))
        binding.tvErrorVerification.setTextColor(ContextCompat.getColor(context, errorColorRes))
        binding.ivArrowDown.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, hintColorRes))
        binding.flagLine.setBackgroundColor(ContextCompat.getColor(context, hintColorRes))
        binding.tvCountryCode.setTextColor(ContextCompat.getColor(context, hintColorRes))
        if(fontRes != -1){
            binding.etPhoneNumber.typeface = ResourcesCompat.getFont(context, fontRes)
            binding.phoneNumberLayout.prefixTextView.typeface = ResourcesCompat.getFont(context, fontRes)
        }
    }

    fun getPhoneCode() = country?.phoneCode ?: CountryPhoneCode.SOUTH_AFRICA.phoneCode

    fun getPhoneNumber(): String = binding.etPhoneNumber.text.toString()

    fun setFlagClickListener(callback: () -> Unit) {
        binding.countrySelection.setOnClickListener {
            callback.invoke()
        }
    }

    fun getCountry(): Country? = country

    fun isPhoneNumberValid(): Boolean {
        // The prefix must be + and one to three digits, e.g. +27 passes and +1234 fails.
        val phoneCodeValid =
            Pattern.matches("^\\+(?:[0-9]\u25cf?){0,2}[0-9]$", binding.phoneNumberLayout.prefixText.toString())
        val phoneNumberValid =
            Pattern.matches("^(?:[0-9]\u25cf?){6,11}[0-9]$", phoneNumberInput)
        return phoneCodeValid and phoneNumberValid
    }

    fun updateErrorText() {
        // Checks run in order and only the first failure is shown: with no country, even an empty
        // field shows the select-country message; an empty string means valid.
        val text = when {
            country == null -> context.getString(R.string.Please_select_country)
            phoneNumberInput.isBlank() -> context.getString(R.string.field_cannot_be_empty)
            !isPhoneNumberValid() -> context.getString(R.string.Please_enter_valid_phone_number)
            else -> ""
        }
        if(text.isNotEmpty()) {
            H3.f(binding.tvErrorVerification, null)
        } else {
            H3.c(binding.tvErrorVerification, null)
        }
        // The text is set after the H3 call in both branches, so an empty string clears the
        // message.
        binding.tvErrorVerification.text = text
    }

    @SuppressLint("SetTextI18n")
    fun setCountry(country: Country) {
        this.country = country
        binding.ivCountry.setImageResource(country.flagRes)
        // Code label and prefix both get a leading +, e.g. phoneCode 27 gives +27, which is the
        // prefix isPhoneNumberValid checks.
        binding.tvCountryCode.text = "+${country.phoneCode}"
        binding.phoneNumberLayout.prefixText = "+${country.phoneCode}"
        // Revalidates so a message asking for a country is replaced now that one is chosen.
        updateErrorText()
    }

    override fun setEnabled(enabled: Boolean) {
        // The error color is switched before the base class updates its own enabled state.
        setEnabledPhone(enabled)
        super.setEnabled(enabled)
    }

    private fun setEnabledPhone(enabled: Boolean) {
        if (enabled) {
            binding.tvErrorVerification.setTextColor(ContextCompat.getColor(context, errorColorRes))
        } else{
            binding.tvErrorVerification.setTextColor(ContextCompat.getColor(context, R.color.black_w_variation))
        }
    }
}
