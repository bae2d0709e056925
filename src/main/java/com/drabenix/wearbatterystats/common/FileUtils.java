/*
 * Moves a file by copying it into a target directory under the same name and then deleting the
 * source. Every failure is logged and swallowed, so the caller gets no signal of success.
 */
package com.drabenix.wearbatterystats.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    public static void moveFile(String inputPath, String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // A failed mkdirs is raised as FileNotFoundException so it reaches the same logging
            // path. Paths are joined by plain concatenation, so both directory strings need a
            // trailing separator, as in "/a/b/" + "f.txt".
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new FileNotFoundException("Impossible to create directory: "+dir.getPath());
            }


            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            // Copies in 1 KB chunks, writing only the bytes read so the last partial chunk is not
            // padded.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            // delete the original file
            new File(inputPath + inputFile).delete();
        } catch (FileNotFoundException fnfe1) {
            Log.e(TAG, fnfe1.getMessage(), fnfe1);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Set to null once closed, so only a stream left open by an error is closed here.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
