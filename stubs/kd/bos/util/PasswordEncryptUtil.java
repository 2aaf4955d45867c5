/*
 * Stand-in for the platform's password hashing: a random salt and the SHA-256 of salt and
 * password, stored together as "salt$hash" in Base64.
 */
package kd.bos.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

public class PasswordEncryptUtil {
    public static String getEncryptePasswordWithSalt(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hash(Base64.getEncoder().encodeToString(salt), password);
    }

    public static boolean authenticate(String stored, String password) {
        int split = stored == null ? -1 : stored.indexOf('$');
        return split > 0 && MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                hash(stored.substring(0, split), password).getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
            return salt + "$" + Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
