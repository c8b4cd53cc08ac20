/* Stand-in for the NIM UI kit's AttachmentStore (not served by any registry): file helpers. */
package com.netease.nim.uikit.common.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AttachmentStore {
    /** Copies src to dst (creating dst's folder); returns the bytes copied, or -1 on failure. */
    public static long copy(String src, String dst) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return -1;
        }
        File target = new File(dst);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return -1;
        }
        long total = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
        } catch (IOException e) {
            return -1;
        }
        return total;
    }
}
