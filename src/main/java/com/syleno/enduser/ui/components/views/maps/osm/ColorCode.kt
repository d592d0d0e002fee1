/*
 * Maps marker colour names, hex codes and numeric values onto each other, falling back to GRAY
 * when a value or name finds no entry.
 */
package com.syleno.enduser.ui.components.views.maps.osm

import java.util.Locale

enum class ColorCode(val code: String, val value: Double) {
    PINK("#D66087", 101.0),
    YELLOW("#FFBD4D", 102.0),
    GRAY("#666666", 103.0),
    BLACK("#000000", 104.0),
    PURPLE("#A870BD", 105.0),
    RED("#CE5239", 106.0),
    ORANGE("#F47735", 107.0),
    LIME("#B5D55E", 108.0),
    BLUE("#5099CE", 109.0),
    GREEN("#6BA238", 110.0),
    WHITE("#ffffff", 0.0),
    CYAN("#00FFFF", 111.0);

    companion object {
        fun getColorByValue(value: Double): ColorCode {
            return entries.find { it.value == value } ?: GRAY
        }

        /**
         * Names are compared case-insensitively, so "lime" returns "#B5D55E". A null name matches
         * nothing and gives GRAY's code.
         */
        fun getColorByName(name: String?): String {
            return entries.find { it.name.lowercase() == name?.lowercase() }
                ?.code ?: GRAY.code
        }

        /**
         * A "0x" prefix becomes "#", so "0xFFBD4D" matches YELLOW and returns 102.0. A null code
         * returns 3.0.
         */
        fun getColorByCode(codeParam: String?): Double {
            codeParam?.let {
                val code = it.replace("0x", "#")
                entries.forEach { color ->
                    if (code.startsWith("#")) {
                        if (color.code == code) return color.value
                    } else if ((entries.find { c -> c.name == code.uppercase(Locale.getDefault()) }?.value ?: 0.0) == 0.0) return GRAY.value
                    else return valueOf(code.uppercase(Locale.getDefault())).value
                }
            }
            return 3.0
        }
    }
}
