/*
 * Maps each supported country name, in lower case, to its dialling code without the plus and to
 * its flag drawable. getCountryDetails lowercases a server country name and compares it with
 * countryName, so every name here must stay lower case and match the server's spelling. A name
 * that matches nothing falls back to SOUTH_AFRICA. phoneNumberRemovingPlus later uses phoneCode to
 * strip the prefix from numbers typed with a leading plus.
 */
package com.syleno.enduser.data.country

import com.syleno.fleet.R

enum class CountryPhoneCode(val countryName: String, val phoneCode: String, val flagRes: Int) {

    BOTSWANA("botswana", "267", R.drawable.ic_flag_bw),

    ESPANA("espana", "34", R.drawable.ic_flag_es),

    /**
     * A name with a space matches only a server name spelled with that same space.
     */
    HONGKONG("hong kong", "852", R.drawable.ic_flag_hk),

    INDONESIA("indonesia", "62", R.drawable.ic_flag_id),

    MALAWI("malawi", "265", R.drawable.ic_flag_mw),

    MALAYSIA("malaysia", "60", R.drawable.ic_flag_my),

    NEW_ZEALAND("new zealand", "64", R.drawable.ic_flag_nz),

    MOZAMBIQUE("mozambique", "258", R.drawable.ic_flag_mz),

    NAMIBIA("namibia", "264", R.drawable.ic_flag_na),

    NIGERIA("nigeria", "234", R.drawable.ic_flag_ng),

    PHILIPPINES("philippines", "63", R.drawable.ic_flag_ph),

    POLSKA("polska", "48", R.drawable.ic_flag_pl),

    PORTUGAL("portugal", "351", R.drawable.ic_flag_pt),

    FRANCE("france", "33", R.drawable.ic_flag_fr),

    SINGAPORE("singapore", "65", R.drawable.ic_flag_sg),

    SOUTH_AFRICA("south africa", "27", R.drawable.ic_flag_za),

    /**
     * Has the same code and flag as SOUTH_AFRICA and differs from it only by name.
     */
    SOUTH_AFRICA_DEV("south africa dev", "27", R.drawable.ic_flag_za),

    SWAZILAND("swaziland", "268", R.drawable.ic_flag_sz),

    TANZANIA("tanzania", "255", R.drawable.ic_flag_tz),

    ZAMBIA("zambia", "260", R.drawable.ic_flag_zm),

    THAILAND("thailand", "66", R.drawable.ic_flag_th),

    UAE("uae", "971", R.drawable.ic_flag_ae),

    /**
     * Its code is a single digit, so removePrefix strips only a leading "1" from a typed "+1…"
     * number.
     */
    USA("usa", "1", R.drawable.ic_flag_us),

    ZIMBABWE("zimbabwe", "263", R.drawable.ic_flag_zw),

    RWANDA("rwanda", "250", R.drawable.ic_flag_rw),

    KENYA("kenya", "254", R.drawable.ic_flag_ke),

    UGANDA("uganda", "256", R.drawable.ic_flag_ug),

    MAURITIUS("mauritius", "230", R.drawable.ic_flag_mu),

    CAMBODIA("cambodia", "855", R.drawable.ic_flag_kh),

    JAPAN("japan", "81", R.drawable.ic_flag_ja),

    VIETNAM("vietnam", "84", R.drawable.ic_flag_vn),

    AUSTRALIA("australia", "61", R.drawable.ic_flag_au),

    SAUDI_ARABIA("saudi arabia", "966", R.drawable.ic_flag_as)
}
