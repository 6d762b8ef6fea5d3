/*
 * Unit tests of the account checks PhoneMethod.isMobileNum and EmailMethod.isEmail, with inputs
 * each check must accept or reject.
 */
package com.evneto.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The account formats that login, registration and feedback accept. */
public class AccountFormatTest {

	@Test
	public void mobileNumbers() {
		// Accepted prefixes here are 138, 159, 177 and 186, each with 11 digits in all.
		assertTrue(PhoneMethod.isMobileNum("13812345678"));
		assertTrue(PhoneMethod.isMobileNum("15912345678"));
		assertTrue(PhoneMethod.isMobileNum("17712345678"));
		assertTrue(PhoneMethod.isMobileNum("18612345678"));
		// wrong length
		assertFalse(PhoneMethod.isMobileNum("1381234567"));
		assertFalse(PhoneMethod.isMobileNum("138123456789"));
		// wrong prefix: 12x, 16x, 154, not starting with 1
		assertFalse(PhoneMethod.isMobileNum("12812345678"));
		assertFalse(PhoneMethod.isMobileNum("16612345678"));
		// 154 is rejected although 159 is accepted, so the check looks at the third digit as well.
		assertFalse(PhoneMethod.isMobileNum("15412345678"));
		assertFalse(PhoneMethod.isMobileNum("23812345678"));
		// A letter in the last place fails, as does the empty string.
		assertFalse(PhoneMethod.isMobileNum("1381234567a"));
		assertFalse(PhoneMethod.isMobileNum(""));
	}

	@Test
	public void emailAddresses() {
		assertTrue(EmailMethod.isEmail("abc@qq.com"));
		// Dots, underscores and hyphens in the name part and a domain of more than one level are
		// accepted.
		assertTrue(EmailMethod.isEmail("a.b_c-1@mail.163.com"));
		assertFalse(EmailMethod.isEmail("abc@"));
		assertFalse(EmailMethod.isEmail("@qq.com"));
		assertFalse(EmailMethod.isEmail("abc.qq.com"));
		assertFalse(EmailMethod.isEmail("abc@qq"));
		assertFalse(EmailMethod.isEmail("abc@@qq.com"));
		assertFalse(EmailMethod.isEmail("ab c@qq.com"));
		// a phone number is not an e-mail, so login tells the two apart
		assertFalse(EmailMethod.isEmail("13812345678"));
	}
}
