package com.nd.dianjin.secret;

import android.util.Base64;

public class Base64Helper
{
	/**
	 * base64编码
	 * @param data 需要编码的数据
	 * @return 编码后的文本
	 */
	public static String encode(byte[] data)
	{
		// NO_WRAP keeps the whole result on one line, with no line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
