/*
 * File helpers: creating a directory path, and hashing a file's contents with MD5.
 */
package storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // True when the path already is a directory or every missing directory was created; false
        // when a file sits at the path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The file's MD5 as 32 lower-case hex digits, or "" when it cannot be read.
     */
    public static String getMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is read in 8 KB chunks, so a large file is hashed without being loaded
            // whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x prints each byte as two unsigned hex digits, so byte -1 becomes "ff" and
                // the 16 digest bytes always give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
