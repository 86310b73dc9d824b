package com.action;

/**
 * Base of the level loader; it holds nothing of its own.
 */
public class LevelBase {
}
