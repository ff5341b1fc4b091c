/*
 * Applies a position-chained XOR over a byte range in place, with an eight-byte key that changes
 * after every call. Encrypt and Decrypt keep separate static keys shared by every instance, so
 * each side must process the same messages in the same order for the keys to stay in step.
 */
package com.callalio.im.common;

public class BlowFish
{
    public BlowFish()
	{
		
	}
    
	public static byte[] SendKey=new byte[8];
	public static byte[] RecvKey=new byte[8];
	
	/// <summary>
	/// 解密
	/// </summary>
	public final void Decrypt(RefObject<byte[]> SData,int start,int len)
	{
		if(len>=0){
			UnCode(SData, start, len);
		}
	}

	private void UnCode(RefObject<byte[]> Sdata,int start,int len)
	{
		int length=len;
		int i;
		byte[] newRecvKey=new byte[8]; 
		// Key evolution needs the recovered plaintext, so it runs on a copy after the reverse
		// pass, while that pass still uses the unchanged RecvKey.
		System.arraycopy(RecvKey, 0, newRecvKey, 0, RecvKey.length);
		//先逆向循环异或处理
		for (i = start+length-1; i >=start; i--)
		{			
			// Walking backwards keeps Sdata[i - 1] as ciphertext when byte i is undone, mirroring
			// the forward chain in EnCode.
			if(i==start)
			{
				Sdata.argvalue[i]=(byte) (Sdata.argvalue[i] ^ RecvKey[(i - start) % 8]);
			}
			else
			{
				Sdata.argvalue[i]=(byte) (Sdata.argvalue[i] ^ Sdata.argvalue[i - 1] ^ RecvKey[(i - start) % 8]);
			}
		}
		//修改密钥
		for (i = start; i <start+length; i++)
		{
			int a=0;
			int b=0;
			if(newRecvKey[(i - start) % 8]<0)
			{
				a=newRecvKey[(i - start) % 8]+256;
			}else
			{
				a=newRecvKey[(i - start) % 8];
			}
			if(Sdata.argvalue[i]<0)
			{
				b=Sdata.argvalue[i]+256;
			}
			else
			{
				b=Sdata.argvalue[i];
			}
			// Each plaintext byte is added into key slot (i - start) % 8, wrapping by 255; for
			// example 200 + 100 = 300 becomes 45.
			if(a + b <= 255)
			{
				newRecvKey[(i - start) % 8] = (byte) (a + b);
			}
			else
			{
				newRecvKey[(i - start) % 8] = (byte) (a + b -255);
			} 
		}
		System.arraycopy(newRecvKey, 0, RecvKey, 0, newRecvKey.length);
	}

	/// <summary>
	/// 加密 SData-原始数据 start-起始位置 len-原始数据的长度
	/// </summary>
	public final void Encrypt(RefObject<byte[]> SData,int start,int len)
	{
		if(len>=0){
			EnCode(SData, start, len);	
		}
	}
	
	private void EnCode(RefObject<byte[]> Sdata,int start,int len)
	{
		int length=len;
		int i;
		byte[] newSendKey=new byte[8];
		System.arraycopy(SendKey, 0, newSendKey, 0, SendKey.length);
		//修改Key
		for (i = start; i <start+length; i++)
		{
			int a=0;
			int b=0;
			if(newSendKey[(i - start) % 8]<0)
			{
				a=newSendKey[(i - start) % 8]+256;
			}else
			{
				a=newSendKey[(i - start) % 8];
			}
			if(Sdata.argvalue[i]<0)
			{
				b=Sdata.argvalue[i]+256;
			}
			else
			{
				b=Sdata.argvalue[i];
			}
			if(a + b <= 255)
			{
				newSendKey[(i - start) % 8] = (byte) (a + b);
			}
			else
			{
				newSendKey[(i - start) % 8] = (byte) (a + b -255);
			} 
		}
        //再正向循环异或处理
		for (i = start; i <start+length; i++)
		{			
			if(i==start)
			{
				Sdata.argvalue[i]=(byte) (Sdata.argvalue[i] ^ SendKey[(i - start) % 8]);
			}
			else
			{
				Sdata.argvalue[i]=(byte) (Sdata.argvalue[i] ^ Sdata.argvalue[i - 1] ^ SendKey[(i - start) % 8]);
			}
		}
       	System.arraycopy(newSendKey, 0, SendKey, 0, newSendKey.length);
	}

}
