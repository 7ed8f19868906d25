/*
 * Returns a new random UUID as its standard hyphenated text string.
 */
package toa.utils;

import java.util.UUID;

public class RandomStringUUID {

	public static String generateUUID() {
		return UUID.randomUUID().toString();
	}
}
