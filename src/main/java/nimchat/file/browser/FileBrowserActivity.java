/*
 * Lets the user pick a file by walking folders, starting at the external storage directory. show
 * replaces the title, the files list and the adapter's names together, so a list position indexes
 * the same entry in both. Tapping a folder calls show on it, while tapping a file sets RESULT_OK
 * with its absolute path and finishes. Back climbs to the parent folder until it reaches the
 * external storage root, and from there leaves the screen as usual.
 */
package nimchat.file.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File chooser: lists a folder starting at the external storage; a tapped folder opens, a tapped
 * file is returned to the caller under EXTRA_DATA_PATH.
 */
public class FileBrowserActivity extends Activity {
    public static final String EXTRA_DATA_PATH = "file_path";

    private File current;
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileBrowserActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File f = files.get(position);
            if (f.isDirectory()) {
                show(f);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_DATA_PATH, f.getAbsolutePath()));
                finish();
            }
        });
        setContentView(list);
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File dir) {
        current = dir;
        setTitle(dir.getAbsolutePath());
        files.clear();
        // listFiles gives null when the folder can't be read, which leaves an empty list;
        // otherwise the children are sorted by path, which orders them by name within one folder.
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            files.addAll(Arrays.asList(children));
        }
        adapter.clear();
        for (File f : files) {
            // A trailing slash marks folders, so a folder named Download shows as "Download/".
            adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
    }

    @Override
    public void onBackPressed() {
        File parent = current == null ? null : current.getParentFile();
        if (parent != null && !current.equals(Environment.getExternalStorageDirectory())) {
            show(parent);
        } else {
            super.onBackPressed();
        }
    }
}
