/*
 * Encrypts and decrypts UTF-8 text with DES under a key derived from a password, and offers Base64
 * wrappers for carrying the result as a string. Each call builds its own cipher through
 * createCipher, which turns the password into key bytes with to32Bytes. encB64 feeds encode into
 * Base64, and decB64 feeds decoded Base64 into decode. Failures are logged and come back as null
 * or an empty string instead of exceptions.
 */
package com.zalrelor.uac.android.common.util;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@SuppressLint("TrulyRandom")
public class DESEncoder {

    private static final String TAG = "DESEncoder";
    private static Cipher cipher = null;

    static {
        try {
            cipher = Cipher.getInstance("DES");            
            if(cipher == null) {
                LOG.e(TAG, "get cipher failed");                
            }
        } catch (NoSuchPaddingException e) {
            LOG.e(TAG, "get cipher failed(NoSuchPaddingException)", e);
            
            cipher = null;
        } catch (NoSuchAlgorithmException e) {
            LOG.e(TAG, "get cipher failed(NoSuchAlgorithmException)", e);

            cipher = null;
        }
    }
    
    /**
     * Returns a DES cipher set up for opmode, or null after logging; a new local instance per call
     * means callers never share one Cipher's state.
     */
    private static Cipher createCipher(int opmode, String pwd) {
        Cipher cipher = null;
        
        try {
            // Initialize the cipher:
            SecureRandom sr = new SecureRandom();
            // DESKeySpec reads only the first 8 bytes, so "abc" keys as "abc00000" and
            // "abcdefghXYZ" gives the same key as "abcdefgh".
            DESKeySpec dks = new DESKeySpec(to32Bytes(pwd));
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(dks);
            
            // Both directions request this same transformation here, so they agree on mode and
            // padding.
            cipher = Cipher.getInstance("DES");
            cipher.init(opmode, key, sr);
            return cipher;
        } catch (InvalidKeyException e) {
            LOG.e(TAG, "create cipher failed(InvalidKeyException)", e);
        } catch (NoSuchAlgorithmException e) {
            LOG.e(TAG, "create cipher failed(NoSuchAlgorithmException)", e);
        } catch (InvalidKeySpecException e) {
            LOG.e(TAG, "create cipher failed(InvalidKeySpecException)", e);
        } catch (NoSuchPaddingException e) {
            LOG.e(TAG, "create cipher failed(NoSuchPaddingException)", e);
        }
        
        return null;
    }

    /**
     * Returns "" for null or empty input without decrypting, but a wrong key or corrupt data makes
     * decode return null, so callers can see either.
     */
    public static String decB64(String str, String pwd) throws UnsupportedEncodingException {
        String ret = "";
              
        if(!TextUtils.isEmpty(str)) {
            ret = decode(Base64.decodeBase64(str.getBytes("UTF-8")), pwd);
        }
 
        return ret;
    }

    public static String decode(byte[] raw, String pwd) {
        String ret = null;
        
        // Empty or null raw returns null; any cipher or padding failure below also leaves ret
        // null.
        if(raw != null && raw.length > 0) {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE, pwd); 
            if(cipher == null) {
                LOG.e(TAG, "create decrypt cipher failed while decoding");
            } else {
                try {
                    // Decryption checks the padding, so a wrong password usually ends in
                    // BadPaddingException and a null result.
                    byte[] buff = cipher.doFinal(raw);
                    ret = new String(buff, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LOG.e(TAG, "decode failed(UnsupportedEncodingException)", e);
                } catch (IllegalBlockSizeException e) {
                    LOG.e(TAG, "decode failed(IllegalBlockSizeException)", e);
                } catch (BadPaddingException e) {
                    LOG.e(TAG, "decode failed(BadPaddingException)", e);
                }
            }
        } else {
            LOG.w(TAG, "decode failed(illegal parameter)");
        }

        return ret;
    }

    /**
     * Empty input gives ""; otherwise the ciphertext is Base64-encoded and read back as UTF-8
     * text.
     */
    public static String encB64(String str, String pwd) throws UnsupportedEncodingException {
        String ret = "";
        
        if(TextUtils.isEmpty(str)) {
        } else {
            byte[] buff = Base64.encodeBase64(encode(str, pwd));
            if(buff != null) {
                ret = new String(buff, "UTF-8");
            }
        }

        return ret;
    }

    /**
     * Returns the ciphertext of str's UTF-8 bytes, or null when str is empty or a cipher step
     * fails.
     */
    public static byte[] encode(String str, String pwd) {
        byte[] ret = null;
        
        if(TextUtils.isEmpty(str)) {
            LOG.w(TAG, "[plain:" + str + "] encode failed(illegal parameter)");
        } else {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, pwd);
            if(cipher == null) {
                LOG.e(TAG, "create encrypt cipher failed");
            } else {
                try {
                    ret = cipher.doFinal(str.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    LOG.e(TAG, "encode failed(UnsupportedEncodingException)", e);
                } catch (IllegalBlockSizeException e) {
                    LOG.e(TAG, "encode failed(IllegalBlockSizeException)", e);
                } catch (BadPaddingException e) {
                    LOG.e(TAG, "encode failed(BadPaddingException)", e);
                }
            }
        }
        
        return ret;
    }

    /**
     * pwd's UTF-8 bytes overwrite the front of a 32-byte buffer padded with '0' characters: a
     * 40-byte password is cut to 32 bytes, a 3-byte one keeps 29 padding bytes.
     */
    private static byte[] to32Bytes(String pwd) {
        byte[] ret = {'0', '0', '0', '0', '0', '0', '0', '0', 
                      '0', '0', '0', '0', '0', '0', '0', '0',
                      '0', '0', '0', '0', '0', '0', '0', '0', 
                      '0', '0', '0', '0', '0', '0', '0', '0' };
        
        try {
            byte[] buff = pwd.getBytes("UTF-8");
            for(int i = 0; i < ret.length && i < buff.length; i++) {
                ret[i] = buff[i];
            }
        } catch(Exception e) {
            LOG.e(TAG, "to 32 bytes failed(Exception)", e);
        }
        
        return ret;
    }
}
