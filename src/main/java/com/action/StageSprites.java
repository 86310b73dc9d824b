package com.action;

/**
 * Stage-specific sprite definitions.
 */
public final class StageSprites {
	/**
	 * Loads the definitions in entry name + sub of the open pack, e.g. ("boss", 2) reads "boss2".
	 */
	public static final void load(String name, int sub) {
		Pack.loadDefinitions(name + sub);
	}
}
