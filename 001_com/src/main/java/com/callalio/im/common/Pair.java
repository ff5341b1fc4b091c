/*
 * Immutable two-value holder whose fields are fixed at construction.
 */
package com.callalio.im.common;

public class Pair<A, B>
{ 
	public final A first; 

	public final B second; 

	public Pair(A firstElement, B secondElement)
	{
		this.first = firstElement;
		this.second = secondElement;
	}
}
