package com.callalio.enet.modle;

/** One choice of an upload form list (spinner or dialog): its id and the name shown. */
public interface OptionItem {
	int getId();

	String getName();
}
