/*
 * Holds the SDK version string that initialize reports to GamePlus.
 */
package com.quararex.ghome.sdk;

public class Version {
	
	public static final String VERSION = "3.3.3.1";

}
