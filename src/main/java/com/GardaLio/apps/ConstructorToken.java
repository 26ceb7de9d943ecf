/*
 * Creatable only inside this package, through the package-private byte constructor.
 */
package com.GardaLio.apps;

public final class ConstructorToken {
	private ConstructorToken () {}
	ConstructorToken (byte ignored) {
		this();
	}
}
