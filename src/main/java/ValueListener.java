// ValueListener - callback taking three byte values

interface ValueListener {
	/**
	 * The three bytes are handed over as they are; the receiver decides what each one means.
	 */
	void onEvent(byte source, byte action, byte param);
}
