/*
 * Lists the mp4 files in the creations folder, newest modification time first, and opens the
 * player for the one tapped. The chosen path is handed over in the static newurl rather than in
 * the Intent. videos and the adapter's names share indexes, so a tapped position maps straight to
 * its file.
 */
package velvolix.addsong.photostatus.myphotosongstatus.appdata.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import velvolix.addsong.photostatus.myphotosongstatus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the made videos, newest first; a tap plays one in SavedVideoPlayActivity.
 */
public class MyCreationActivity extends AppCompatActivity {
    /**
     * Static and read by the player screen; it keeps its value after this screen closes.
     */
    public static String newurl;
    private final ArrayList<File> videos = new ArrayList<>();

    /**
     * The one folder the made videos are saved in (shared through the FileProvider).
     */
    public static File getCreationDir(Context context) {
        // mkdirs runs on every call, so the merger and this list can rely on the folder existing;
        // it does nothing when the folder is already there.
        File dir = new File(context.getFilesDir(), "MyCreation");
        dir.mkdirs();
        return dir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Only names ending in .mp4 are listed.
        videos.addAll(Arrays.asList(getCreationDir(this).listFiles((dir, name) -> name.endsWith(".mp4"))));
        // Newest first: of two files modified at 1000 and 1100, the one at 1100 comes first.
        Collections.sort(videos, Comparator.comparingLong(File::lastModified).reversed());
        ArrayList<String> names = new ArrayList<>();
        for (File video : videos) {
            names.add(video.getName());
        }
        ListView list = findViewById(R.id.video_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes videos directly, because names was built from it in the
                // same order.
                newurl = videos.get(position).getAbsolutePath();
                startActivity(new Intent(MyCreationActivity.this, SavedVideoPlayActivity.class));
            }
        });
    }
}
