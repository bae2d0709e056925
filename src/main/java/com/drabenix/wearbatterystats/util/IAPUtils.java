/*
 * Holds the in-app purchase product identifiers and builds the billing public key by joining two
 * string parts, the second returned by a private helper.
 */
package com.drabenix.wearbatterystats.util;

public class IAPUtils {
	
	public final static String SMALL_CONTRIBUTION = "small_contribution";
	public final static String MEDIUM_CONTRIBUTION = "medium_contribution";
	public final static String HUGE_CONTRIBUTION = "huge_contribution";
	public final static String MINIMUM_CONTRIBUTION = "minimum_contribution";

	// Billing public key, stored in two parts
	public static String getKey(){
		// The first part must come before getStart's part, because joining them in the other order
		// gives a different string.
		String key = "";
		key += "YOUR_BASE64_PUBLIC_KEY_PART_1";
		key += getStart();
		return key;
	}

	private static String getStart(){
		String end1 = "YOUR_BASE64_PUBLIC_KEY_PART_2";
		return end1;
		
	}
}
