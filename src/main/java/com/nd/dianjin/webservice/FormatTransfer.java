/*
 * Splits a short or int into big-endian bytes, most significant first: 0x1234 gives {0x12, 0x34}.
 */
package com.nd.dianjin.webservice;

/**
 * 转换为高字节在前（网络字节序）的字节数组
 */
public class FormatTransfer {

	public static byte[] toHH(short n) {
		return new byte[] { (byte) (n >> 8), (byte) n };
	}

	public static byte[] toHH(int n) {
		return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
	}
}
