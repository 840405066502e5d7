// ValueListener - callback taking three byte values

interface ValueListener {
	void onEvent(byte type, byte tag, byte index);
}
