/*
 * Encrypts and decrypts strings with AES-GCM under per-alias keys, through one shared instance.
 * encrypt draws a fresh IV, seals the UTF-8 bytes and Base64-encodes the IV together with the
 * cipher text and its 16-byte tag; decrypt splits that same layout apart again. Both get their key
 * through key, which loads it from the private preferences file or, on first use, creates and
 * stores it.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of the game's save strings. Each key alias (null: the default one) gets a
 * random 256-bit key on first use, kept in the app's private preferences. The text out is
 * Base64 of the 12-byte IV followed by the cipher text.
 */
public class CryptoHelper {
    private static final String PREFS = "crypto_keys";
    private static final String DEFAULT_ALIAS = "default";
    private static final int IV_LENGTH = 12;
    private static CryptoHelper instance;

    private final SharedPreferences keys;
    private final SecureRandom random = new SecureRandom();

    private CryptoHelper(Context context) {
        keys = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CryptoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CryptoHelper(context);
        }
        return instance;
    }

    /**
     * Example: a 5-byte text seals to 5 + 16 = 21 bytes, and the output of 12 + 21 = 33 bytes
     * becomes 44 Base64 characters.
     */
    public String encrypt(String text, String alias) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // GCM must never reuse an IV with the same key, so each call draws its own.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(alias), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String cryptoText, String alias) throws Exception {
        byte[] in = Base64.decode(cryptoText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A wrong key, a changed byte or a text made under another alias makes doFinal throw
        // rather than return wrong text.
        cipher.init(Cipher.DECRYPT_MODE, key(alias), new GCMParameterSpec(128, in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    /**
     * Synchronized so that two threads asking for a new alias at once do not each generate and
     * store a different key.
     */
    private synchronized SecretKey key(String alias) throws Exception {
        String name = alias == null ? DEFAULT_ALIAS : alias;
        String stored = keys.getString(name, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        // commit writes the key to disk before it is returned, so text is not encrypted under a
        // key that the process could lose right afterwards.
        keys.edit().putString(name, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }
}
