package com.action;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Packs: one resource holding named entries (short count, then per entry a UTF name, an int
 * length and the bytes). One pack is open at a time.
 */
public final class Pack {
	static Hashtable entries;

	/**
	 * Opens the resource "/" + name and reads all its entries.
	 */
	public static final void open(String name) {
		try {
			DataInputStream in = new DataInputStream(Pack.class.getResourceAsStream("/" + name));
			entries = new Hashtable();
			for (int n = in.readShort(); n > 0; n--) {
				String entry = in.readUTF();
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				entries.put(entry, bytes);
			}
			in.close();
		} catch (Exception ex) {
			throw new RuntimeException("pack " + name + ": " + ex);
		}
	}

	public static final void close() {
		entries = null;
	}

	/**
	 * Loads sprite definitions from an entry of the open pack.
	 */
	public static final void loadDefinitions(String entry) {
		try {
			Actor.loadDefinitions(openEntry(entry));
		} catch (IOException ex) {
			throw new RuntimeException("entry " + entry + ": " + ex);
		}
	}

	static final DataInputStream openEntry(String entry) {
		byte[] bytes = (byte[]) entries.get(entry);
		if (bytes == null) {
			throw new RuntimeException("missing entry " + entry);
		}
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}
}
