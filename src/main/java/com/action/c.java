package com.action;

/**
 * Stage-specific sprite definitions.
 */
public final class c {
	/**
	 * Loads the definitions in entry name + sub of the open pack, e.g. ("boss", 2) reads "boss2".
	 */
	public static final void a(String name, int sub) {
		d.h(name + sub);
	}
}
