/*
 * Mutable box that lets a callee replace a value the caller sees.
 */
package com.callalio.im.common;

public final class RefObject<T>
{
	public T argvalue;

	public RefObject(T value)
	{
		this.argvalue = value;
	}
}
