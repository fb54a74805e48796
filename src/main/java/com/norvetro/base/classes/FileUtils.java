package com.norvetro.base.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.norvetro.base.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves downloaded files between the private and the public folder.
 */
public class FileUtils {

    /**
     * Called on the main thread once the move has ended.
     */
    public interface CopyFileListener {
        void onSuccess(String patch);

        void onFailure();
    }

    /**
     * Moves the file at patch to the other folder, off the main thread: deleteOrNo is the side it
     * is on now, 0 the private base folder (it goes to the public one) or 1 the public one (it
     * goes to the private one). onSuccess gets the new path.
     */
    @SuppressLint("StaticFieldLeak")
    public static void copyFile(Context context, final String patch, int deleteOrNo, final CopyFileListener listener) {
        final File source = new File(patch);
        final File target = new File(deleteOrNo == 0 ? Utils.getOldBaseFolder(context) : Utils.getBaseFolder(context), source.getName());
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    copy(source, target);
                    return source.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    target.delete();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean moved) {
                if (moved) {
                    listener.onSuccess(target.getAbsolutePath());
                } else {
                    listener.onFailure();
                }
            }
        }.execute();
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
