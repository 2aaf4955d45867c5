/*
 * Stand-in for the salary platform's slip encryption: AES-GCM (JDK cipher) with a key derived from
 * the encrypt type and, at the secret level with secret keys given, the level and those keys;
 * without them the ordinary key of the type. getEncryKey is a digest of the key parts. encode is
 * the twin the publishing side uses.
 */
package kd.swc.hsbp.business.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.exception.KDBizException;
import kd.swc.hsbp.common.enums.EncryptLevelEnum;
import kd.swc.hsbp.common.enums.EncryptTypeEnum;

public class MultiEncryptNewService {
    private final EncryptTypeEnum encryptType;
    private final EncryptLevelEnum encryptLevel;

    public MultiEncryptNewService(EncryptTypeEnum encryptType, EncryptLevelEnum encryptLevel) {
        this.encryptType = encryptType;
        this.encryptLevel = encryptLevel;
    }

    public String getEncryKey(List<String> keyParts) {
        return hex(sha256(String.join("|", keyParts)));
    }

    public String encode(String data) {
        return encode(data, Collections.emptyList());
    }

    public String encode(String data, List<String> secretKeys) {
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, secretKeys, data.getBytes(StandardCharsets.UTF_8)));
    }

    public String decode(String data) {
        return decode(data, Collections.emptyList());
    }

    public String decode(String data, List<String> secretKeys) {
        return new String(crypt(Cipher.DECRYPT_MODE, secretKeys, Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    /** AES/GCM; the random 12-byte IV goes in front of the encrypted bytes. */
    private byte[] crypt(int mode, List<String> secretKeys, byte[] input) {
        String material = encryptType.getCode();
        if (encryptLevel == EncryptLevelEnum.ENCRYPT_LEVEL_SECRET && !secretKeys.isEmpty()) {
            material += "|" + encryptLevel.getCode() + "|" + String.join("|", secretKeys);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(sha256(material), 16), "AES");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                cipher.init(mode, key, new GCMParameterSpec(128, iv));
                byte[] encrypted = cipher.doFinal(input);
                byte[] output = Arrays.copyOf(iv, iv.length + encrypted.length);
                System.arraycopy(encrypted, 0, output, iv.length, encrypted.length);
                return output;
            }
            cipher.init(mode, key, new GCMParameterSpec(128, input, 0, 12));
            return cipher.doFinal(input, 12, input.length - 12);
        } catch (GeneralSecurityException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
