package com.GardaLio.apps;

/**
 * Holds the shared token instance.
 */
final class ConstructorTokenHolder {
	/**
	 * A single instance, created when this class is first used. The byte passed is ignored.
	 */
	public static final ConstructorToken token = new ConstructorToken((byte) 0);
}
