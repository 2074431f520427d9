// authlib stand-in, see README.
package com.mojang.authlib.properties;

public class Property {
	private final String value;

	/**
	 * Drops the name, which authlib's Property keeps.
	 */
	public Property(String name, String value) { this.value = value; }
	public String getValue() { return value; }
}
