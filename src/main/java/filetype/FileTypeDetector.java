/*
 * Guesses a file's type from its first twelve bytes by comparing them with fixed signatures in a
 * set order and returning the first match's extension. The constructor keeps nothing; all work is
 * in the static method.
 */
package filetype;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tells a saved file's extension from its first bytes (its magic number). */
public final class FileTypeDetector {
    public FileTypeDetector(Context context) {
    }

    // "bin" when the bytes match no known type or the file cannot be read.
    public static String getExtension(File file) {
        byte[] head = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            // One read may return fewer than 12 bytes, which skips the longer signatures; an empty
            // file gives n = -1, so every check fails and the result is bin.
            n = in.read(head);
        } catch (IOException e) {
            return "bin";
        }
        if (n >= 8 && startsWith(head, 0, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)) return "png";
        if (n >= 3 && startsWith(head, 0, 0xFF, 0xD8, 0xFF)) return "jpg";
        if (n >= 4 && startsWith(head, 0, 'G', 'I', 'F', '8')) return "gif";
        // Only bytes 0 to 3 and 8 to 11 are compared; bytes 4 to 7 of a RIFF header are ignored.
        if (n >= 12 && startsWith(head, 0, 'R', 'I', 'F', 'F') && startsWith(head, 8, 'W', 'E', 'B', 'P')) return "webp";
        if (n >= 12 && startsWith(head, 0, 'R', 'I', 'F', 'F') && startsWith(head, 8, 'W', 'A', 'V', 'E')) return "wav";
        if (n >= 2 && startsWith(head, 0, 'B', 'M')) return "bmp";
        if (n >= 4 && startsWith(head, 0, '%', 'P', 'D', 'F')) return "pdf";
        if (n >= 4 && startsWith(head, 0, 'P', 'K', 3, 4)) return "zip";
        if (n >= 8 && startsWith(head, 4, 'f', 't', 'y', 'p')) return "mp4";
        if (n >= 3 && startsWith(head, 0, 'I', 'D', '3')) return "mp3";
        if (n >= 4 && startsWith(head, 0, 'O', 'g', 'g', 'S')) return "ogg";
        return "bin";
    }

    private static boolean startsWith(byte[] data, int offset, int... magic) {
        for (int i = 0; i < magic.length; i++) {
            // Masking turns a signed byte such as (byte)0x89, which is -119, back into 137 so it
            // can equal the int in magic.
            if ((data[offset + i] & 0xFF) != magic[i]) {
                return false;
            }
        }
        return true;
    }
}
