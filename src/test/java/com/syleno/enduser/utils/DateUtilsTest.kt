package com.syleno.enduser.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateUtilsTest {

    private val settingFormat = Constants.SETTING_DATE_FORMAT

    @After
    fun restore() {
        Constants.SETTING_DATE_FORMAT = settingFormat
    }

    @Test
    fun displayDatesFollowTheDateFormatSetting() {
        Constants.SETTING_DATE_FORMAT = "DD/MM/YYYY"
        assertEquals("05-03-2024 14:07:09", DateUtils.getDisplayDateTime("2024-03-05 14:07:09", DateUtils.DATE_TIME_FORMAT))
        assertEquals("05-03-2024", DateUtils.getDisplayDate("2024-03-05 14:07:09", DateUtils.DATE_TIME_FORMAT))
    }

    @Test
    fun urlDatesWithAnOffsetAreEscaped() {
        assertEquals("2024-03-05%2014:07:09%2B02", DateUtils.urlEscapeDateTimeOffSet("2024-03-05 14:07:09+02"))
    }
}
