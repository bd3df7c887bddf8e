/*
 * Triple-DES encryption in CBC mode keyed by the shared static key string, plus a generator that
 * fills that string with lowercase hex digits. Either generateKey runs or key is assigned before
 * Des3Encrypt is called. Des3Encrypt reads the bytes of key twice: zero-padded to 24 bytes by
 * padKey as the cipher key, and its first 8 bytes as the IV. Checked exceptions from encryption
 * leave the method unchecked through sneakyThrow.
 */
package com.nd.dianjin.secret;

import com.nd.dianjin.utility.LogUtil;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3Helper
{
	/**
	 * Shared by every caller. Its platform-default bytes are both the key and the IV source, so it
	 * must give at least 8 bytes.
	 */
	public static String key;
	private static char hexDigits[] = {				// 用来将字节转换成 16 进制表示的字符
	        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
	        'a', 'b', 'c', 'd', 'e', 'f'
	    };
	/**
	 * 3des加密
	 * @param datasource 需要加密的数据
	 * @return byte[]
	 */
	public static byte[] Des3Encrypt(byte[] datasource) 
	{
		try {		
			byte[] keyBytes = key.getBytes();		
			String Algorithm ="DESede/CBC/PKCS7Padding";
			Cipher cipher = Cipher.getInstance(Algorithm);			
			// Only the cipher key goes through padKey; the IV below is copied from the unpadded
			// bytes.
			SecretKey deskey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(padKey(keyBytes)));
			// 向量取密钥的前8个字节
			byte[] ivBytes = new byte[8];
			// A key of fewer than 8 bytes makes this copy throw, and the exception is rethrown
			// from the catch below.
			System.arraycopy(keyBytes, 0, ivBytes, 0, 8);
			IvParameterSpec iv = new IvParameterSpec(ivBytes);
			cipher.init(Cipher.ENCRYPT_MODE, deskey,iv);
			return cipher.doFinal(datasource);
		} catch (Exception e) {
			// 异常原样抛出，不在方法签名中声明
			throw Des3Helper.<RuntimeException>sneakyThrow(e);
		}
	}
	
	/**
	 * 密钥不足24位的, 补足24位
	 * @param keyBytes 密钥
	 * @return
	 */
	private static byte[] padKey(byte[] keyBytes) 
	{
        int length = keyBytes.length;
        byte[] newKey = keyBytes;        
        // Keys of 24 bytes or more come back as the same array, never truncated. A shorter key is
        // copied into a new 24-byte array with a zero tail; for example, 16 key bytes become those
        // 16 bytes followed by 8 zeros.
        if (keyBytes.length < 24) 
        {
            newKey = new byte[24];
            byte[] end = new byte[24 - length];
            for (int i = 0; i < 24 - length; i++)
            {
                end[i] = 0;
            }
            System.arraycopy(keyBytes, 0, newKey, 0, length);
            System.arraycopy(end, 0, newKey, length, 24 - length);     
        }
        return newKey;
    }
	
	/**
	 * 生成 3des 密钥key
	 * @param KeyLen 密钥长度
	 */
	public static void generateKey(int KeyLen)
	{
		// Cleared first, so if DESede is unavailable key is left empty rather than holding an
		// older value.
		key = "";
		try  
        {
			KeyGenerator kg = KeyGenerator.getInstance("DESede");  
			SecretKey secretKey = kg.generateKey();  
            byte[] key = secretKey.getEncoded(); 

            //将结果保存到字符缓冲区
            StringBuilder keyBuf = new StringBuilder(KeyLen);    
            // Each byte yields two hex digits, so KeyLen/2 bytes give KeyLen characters and an odd
            // KeyLen gives one fewer. For example, 48 uses all 24 bytes of the encoded DESede key.
            for (int i = 0; i < KeyLen/2; i++) 
            {
                byte byte0 = key[i];   
                // The mask removes sign extension before the shift; for example, byte 0xA7 appends
                // 'a' here and '7' on the next line.
                keyBuf.append(hexDigits[(byte0 & 0xf0) >>> 4]);   
                keyBuf.append(hexDigits[byte0 & 0xf]);   
            }
            Des3Helper.key = keyBuf.toString();
        } 
		catch(NoSuchAlgorithmException e)
		{
			LogUtil.e("Des3Helper", e.toString());
        } 
	}	

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original Throwable is thrown unchanged
		// while the compiler treats it as T. The RuntimeException return type only lets callers
		// write "throw".
		throw (T) thrown;
	}
}
