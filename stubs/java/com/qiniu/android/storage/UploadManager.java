/* Stand-in for the Qiniu upload SDK's UploadManager (not served by any registry): "uploads" by
 * copying the file into a local store folder, the system property qiniu.store.dir (default
 * java.io.tmpdir + "/qiniu"), under its key (which may hold "/" sub-folders). The app's backend
 * replacement serves the files from there. The token is not checked. */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class UploadManager {

    public UploadManager() {
    }

    /**
     * Copies filePath to the store as key and reports the outcome. options stands in for the
     * SDK's upload options; the callers pass null.
     */
    public ResponseInfo syncPut(String filePath, String key, String token, Object options) {
        if (key == null || key.isEmpty()) {
            return new ResponseInfo(key, "no key");
        }
        File source = new File(filePath);
        if (!source.isFile()) {
            return new ResponseInfo(key, "file not found: " + filePath);
        }
        String storeDir = System.getProperty("qiniu.store.dir", System.getProperty("java.io.tmpdir") + "/qiniu");
        try {
            File store = new File(storeDir).getCanonicalFile();
            File target = new File(store, key).getCanonicalFile();
            if (!target.toPath().startsWith(store.toPath())) {
                return new ResponseInfo(key, "bad key: " + key);
            }
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new ResponseInfo(key, null);
        } catch (IOException e) {
            return new ResponseInfo(key, "copy failed: " + e.getMessage());
        }
    }
}
