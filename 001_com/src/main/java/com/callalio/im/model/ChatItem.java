package com.callalio.im.model;

/** An entry of a message list, in the order it came. */
public abstract class ChatItem implements Comparable<ChatItem> {
	public long time = System.currentTimeMillis();

	@Override
	public int compareTo(ChatItem other) {
		return Long.compare(time, other.time);
	}
}
