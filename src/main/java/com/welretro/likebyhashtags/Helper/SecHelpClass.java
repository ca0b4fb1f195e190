package com.welretro.likebyhashtags.Helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server replies come as the Base64 text of the AES-encrypted JSON body. decrypt turns that text
 * back into the body's bytes.
 */
public class SecHelpClass {

    private static final String APP_KEY = "lbhRetroWelKey16";

    public byte[] decrypt(String encText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(APP_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(Base64.decode(encText.trim(), Base64.DEFAULT));
    }
}
