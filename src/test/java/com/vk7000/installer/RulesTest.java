/*
 * Checks the plain rules behind the dialogs: how Version orders versions, how CryptoUtility
 * round-trips and rejects bad input, and how ReservedKeywords ignores case. None of these tests
 * opens a window or touches preferences.
 */
package com.vk7000.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules that the license and DB dialogs rest on.
 */
public class RulesTest
{
	@Test
	public void versionsCompareAsNumbersWithMissingPartsAsZero()
	{
		assertEquals(0, new Version("1.2").compareTo(new Version("1.2.0")));
		// The second parts are compared as numbers, 10 against 9, so the third part is never
		// reached.
		assertTrue(new Version("1.10").compareTo(new Version("1.9.5")) > 0);
		// The missing third part counts as 0, and 0 is below 1.
		assertTrue(new Version("2.0").compareTo(new Version("2.0.1")) < 0);
	}

	@Test
	public void noInstalledVersionEqualsNoGivenVersion()
	{
		// The null side scores 0 and the given side 1, so compareTo returns 0 - 1 = -1.
		assertTrue(new Version(null).compareTo(new Version("0")) < 0);
		assertTrue(new Version("0").compareTo(new Version(null)) > 0);
	}

	@Test
	public void cryptoRoundTripHidesTheValue()
	{
		CryptoUtility crypto = new CryptoUtility();
		byte[] plain = "secret1".getBytes(StandardCharsets.UTF_8);
		byte[] encrypted = crypto.encryptMemoryToMemory(plain);

		// ISO_8859_1 maps each byte to one char, so a plain substring search sees any clear bytes.
		// The 7 bytes of "secret1" pad to 16 and follow a 16-byte IV, giving 32 bytes.
		assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("secret1"));
		assertArrayEquals(plain, crypto.decryptMemoryToMemory(encrypted));
		// 20 bytes leave 4 bytes of ciphertext, which is not a whole 16-byte block, so decryption
		// fails and returns null.
		assertNull(crypto.decryptMemoryToMemory(Arrays.copyOf(encrypted, 20)));
		// Three bytes cannot hold a 16-byte IV, so building the IvParameterSpec throws
		// IllegalArgumentException, which decryptMemoryToMemory also turns into null.
		assertNull(crypto.decryptMemoryToMemory(new byte[3]));
	}

	@Test
	public void reservedKeywordsIgnoreCase()
	{
		assertTrue(ReservedKeywords.isReservedKeyword("select"));
		assertTrue(ReservedKeywords.isReservedKeyword("Current_User"));
		assertFalse(ReservedKeywords.isReservedKeyword("dbuser"));
	}
}
