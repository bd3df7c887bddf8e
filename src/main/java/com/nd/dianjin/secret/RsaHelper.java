/*
 * RSA public-key encryption with PKCS#1 v1.5 padding, using a key given as hexadecimal exponent
 * and modulus strings. getPublicKey builds the key and encryptByPublicKey uses it; both log
 * failures and return null instead of throwing.
 */
package com.nd.dianjin.secret;

import com.nd.dianjin.utility.LogUtil;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaHelper
{
	/** 
     * rsa 加密
     * @param src 需要加密的数据
     * @param exponent rsa密钥
     * @param modulus rsa密钥
     * @return byte[]
     */  	  
    public static byte[] encryptByPublicKey(byte[] src,String exponent,String modulus) 
    {
    	byte[] msg = null;
		try {
			PublicKey key = getPublicKey(exponent,modulus);
			Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");  
			cp.init(Cipher.ENCRYPT_MODE, key);
			// A single RSA block with 11 bytes of padding overhead, so src must fit the modulus
			// size minus 11. For example, a 1024-bit modulus allows at most 117 bytes; longer
			// input fails and null is returned.
			msg = cp.doFinal(src);
		} catch (Exception e) {
			LogUtil.e("RsaHelper", e.toString());
        }  
        return msg;  
    }
       
    
 
    /** 
     * 通过公钥系数和指数生成公钥对象 
     * @param exponent
     * @param modulus 
     * @return PublicKey 
     */  
    public static PublicKey getPublicKey(String exponent,String modulus) 
    {  
    	PublicKey key = null;
    	// Parsed as base 16 outside the try, so non-hex text throws to the caller; within
    	// encryptByPublicKey that lands in its catch.
    	BigInteger b2 = new BigInteger(exponent,16);  
        BigInteger b1 = new BigInteger(modulus,16);  
        // The RSAPublicKeySpec constructor takes the modulus first and the exponent second.
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(b1, b2);  
        try {
        	KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
			key = (PublicKey) keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			LogUtil.e("RsaHelper", e.toString());
		}    
        return key;  
    }  
}
