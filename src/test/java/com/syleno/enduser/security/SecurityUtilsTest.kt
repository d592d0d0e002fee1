/*
 * Checks that SecurityUtils.SHA1 returns lowercase hex of the SHA-1 digest, using the standard
 * "abc" vector. It also checks that HexNybble turns hex of either case back into the same digest
 * bytes.
 */
package com.syleno.enduser.security

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.MessageDigest

class SecurityUtilsTest {

    @Test
    fun passwordHashIsLowercaseSha1HexThatReadsBackToTheDigest() {
        val hex = SecurityUtils.SHA1("abc")
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex)
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest("abc".toByteArray()), SecurityUtils.HexNybble(hex))
        assertArrayEquals(SecurityUtils.HexNybble(hex), SecurityUtils.HexNybble(hex.uppercase()))
    }
}
