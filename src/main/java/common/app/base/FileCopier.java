/*
 * Streams bytes from a file or a content Uri into a target file, which FileOutputStream creates or
 * truncates, in 16 KB chunks.
 */
package common.app.base;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked file, or the content behind a picked Uri, to a file of the app.
 */
public class FileCopier {
    public static void copy(File source, File target) throws IOException {
        copy(new FileInputStream(source), target);
    }

    public static void copy(Context context, Uri source, File target) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(source);
        // ContentResolver.openInputStream can return null; that case becomes a
        // FileNotFoundException naming the Uri.
        if (in == null) throw new FileNotFoundException(source.toString());
        copy(in, target);
    }

    private static void copy(InputStream in, File target) throws IOException {
        // The outer finally closes the input even when the target cannot be opened; the inner one
        // closes the output after a failed read or write.
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[16384];
                int count;
                while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
