/*
 * Byte helpers that work through RefObject: one fills a buffer range with a single value, the
 * other sums a range.
 */
package com.callalio.im.common;

public class CopyMemory
{
	/**
	 * 将源结构数据拷贝到缓冲数组中
	 */
	public static void CopyStructureToBuffer(byte pSource, RefObject<byte[]> buffer, int offset, int size)
	{
		int end = offset + size;
		int pDest = offset;
		for (int i = pDest; i < end; i++)
		{
			buffer.argvalue[i] = pSource;
		}
	}
	
	/**
	 * 将缓冲区的数据拷贝到源结构体中
	 */
	public static void CopyBufferToStructure(byte[] buffer, int offset, int size, RefObject<Byte> pDest)
	{
		int end = offset + size;
		for (int i = offset; i < end; i++)
		{
			// The byte cast makes the sum wrap modulo 256.
			pDest.argvalue = (byte) (pDest.argvalue + buffer[i]);
		}
	}
}
