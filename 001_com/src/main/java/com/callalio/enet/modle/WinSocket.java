/*
 * The socket starts unconnected, and callers connect it before sending or receiving. Each call
 * fetches its stream anew.
 */
package com.callalio.enet.modle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 登录服务器(server.example:11111)的套接字客户端：调用方自己连接socket，
 * 每条消息为一行GBK文本，以"\r\n"结束。
 */
public class WinSocket {

	public Socket socket = new Socket();

	/**
	 * 发送一条消息
	 */
	public void SendMsg(String msg) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write((msg + "\r\n").getBytes("GBK"));
		out.flush();
	}

	/**
	 * 读取一条应答(到行尾或连接关闭)
	 */
	public String ReceiveMsg() throws IOException {
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		// Reads one byte at a time, so bytes after the newline stay unread for the next call.
		while ((b = in.read()) != -1 && b != '\n') {
			buf.write(b);
		}
		// An error only when the stream ends before any byte; a partial last line is returned.
		if (b == -1 && buf.size() == 0) {
			throw new IOException("connection closed");
		}
		String s = buf.toString("GBK");
		// A trailing carriage return is dropped, so "OK\r\n" yields "OK".
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}
}
