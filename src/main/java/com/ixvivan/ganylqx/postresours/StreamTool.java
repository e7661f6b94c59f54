/*
 * Reads an InputStream to its end in 1 KB chunks, collects them in memory, closes the stream and
 * returns every byte read.
 */
package com.ixvivan.ganylqx.postresours;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取输入流
 */
public class StreamTool {

	/**
	 * 读完整个输入流，返回其全部字节
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 at end of stream. Only len bytes are written, because the last chunk may
		// fill only part of the buffer.
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toByteArray();
	}
}
