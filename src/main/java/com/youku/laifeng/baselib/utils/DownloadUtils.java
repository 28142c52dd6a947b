/*
 * Fetches a zip over HTTP on a pool thread and unpacks it into a temporary folder "<id>.tmp" under
 * dir. It then renames that folder to "<id>", which isResourceExist checks for. The OkHttp client
 * is made once on first use and shared by all downloads. Failures are printed and leave the
 * temporary folder deleted.
 */
package com.youku.laifeng.baselib.utils;

import android.text.TextUtils;

import com.youku.laifeng.baselib.utils.threadpool.LaifengThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads resource packs (zip files) and unpacks them into {@code dir/<id>}.
 */
public class DownloadUtils {
    private static OkHttpClient sClient;

    /**
     * False for an empty or null name without touching the file system.
     */
    public static boolean isResourceExist(String dir, String name) {
        return !TextUtils.isEmpty(name) && new File(dir, name).exists();
    }

    public static void downloadFiles(final String dir, final String link, final int id) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // The download runs on the app thread pool, so the caller gets no result and no failure
        // notice.
        LaifengThreadPool.getInstance().execute(new PriorityRunnable() {
            @Override
            public void run() {
                download(dir, link, String.valueOf(id));
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /**
     * Blocks on the network and returns whether the unpacked folder now sits at dir/name.
     */
    static boolean download(String dir, String link, String name) {
        File target = new File(dir, name);
        // Unpacking goes to a side folder first, so a failed or half-written unzip never shows up
        // under the final name.
        File temp = new File(dir, name + ".tmp");
        Response response = null;
        try {
            response = client().newCall(new Request.Builder().url(link).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            unzip(response.body().byteStream(), temp);
            // The result of the rename is the method's result; if it fails, the finally block
            // removes the unpacked files.
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
            // Runs on every path. After a successful rename the temporary folder no longer exists,
            // so only leftovers are removed.
            deleteAll(temp);
        }
    }

    private static void unzip(InputStream in, File destDir) throws IOException {
        destDir.mkdirs();
        // The trailing separator makes the prefix test below match only paths inside the folder,
        // not a sibling such as "<id>.tmp2".
        String root = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Entries whose resolved path would land outside destDir, for example names
                // containing "../", are skipped.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made because a zip may list a file before, or without, its
                // directory entry.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    private static void deleteAll(File file) {
        // Children are deleted first because a folder must be empty before delete() can remove it.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteAll(child);
                }
            }
        }
        file.delete();
    }
}
