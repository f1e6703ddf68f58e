/*
 * Compresses and decompresses byte arrays with GZIP entirely in memory. compress writes through a
 * GZIPOutputStream into a memory buffer and reads the result once the GZIP stream is closed.
 * decompress reads a GZIPInputStream in 4096-byte chunks until end of stream. Input that is not in
 * GZIP format makes the GZIPInputStream constructor throw an IOException, which is rethrown to the
 * caller.
 */
package com.telsarel.net.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtil {

	/**
	 * 压缩字节数组
	 * @param data 待压缩的字节数组
	 * @return 压缩后的字节数组
	 * @throws IOException
	 */
	public static byte[] compress(byte[] data) throws IOException {
		byte[] output = data;
		ByteArrayOutputStream baos = null;  // 字节数组输出流    
		GZIPOutputStream gzos = null;  // gzip输出流
		try {
			// 初始化内存流和gzip压缩流实例
			baos = new ByteArrayOutputStream();  
			gzos = new GZIPOutputStream(baos);
			// 写入数据到gzip压缩流
			gzos.write(data, 0, data.length);
		} catch (Exception ex) {
			// 可以抛出
			throw ex;
		} finally {
			// 依次关闭使用的流
			if(gzos != null) {
				try {
					gzos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(baos != null) {
				// The array is read only after gzos.close(), because closing finishes the deflater
				// and writes the GZIP trailer; reading before that would give truncated data.
				output = baos.toByteArray(); // 获取内存流的字节数组
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return output;
	}
	
	/**
	 * 解压缩字节数组
	 * @param data 待解压缩的字节数组
	 * @return 解压缩后的字节数组
	 * @throws IOException
	 */
	public static byte[] decompress(byte[] data) throws IOException {
		byte[] output = null;
		GZIPInputStream gzis = null;  // gzip解压缩流
		ByteArrayOutputStream baos = null; // 内存输出流
		ByteArrayInputStream bais = null;  // 内存输入流
		byte[] buffer = null;  // 存放读取数据的缓冲区
		try {
			// 初始化流实例
			bais = new ByteArrayInputStream(data);
			gzis = new GZIPInputStream(bais);
			// 准备获取解压缩后的字节数组，定义缓冲区大小为4096，内存流初始化大小为输入的2倍
			buffer = new byte[4096];  
			// Starts the buffer at twice the compressed size; it grows on its own if the output is
			// larger.
			baos = new ByteArrayOutputStream(data.length * 2); 
			// 读取解压缩流数据写入内存流
			int n;
			// read returns -1 only at the end of the GZIP data, and each read chunk of n bytes is
			// copied whole.
			while((n = gzis.read(buffer)) != -1) {
				baos.write(buffer, 0, n);
			}
			// 获取获取内存流的字节流
			output = baos.toByteArray();
			// 关闭内存流
			baos.close();
		} catch (Exception ex) {
			// 可以抛出
			throw ex;
		} finally {
			// 依次关闭相应的流
			if(baos != null) baos.close();
			if(gzis != null) {
				try {
					gzis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return output;
	}
	
}
