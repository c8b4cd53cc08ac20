/*
 * Checks the incoming path in onCreate, then wires the views: the frame strip is filled once from
 * loadThumbs, the sticker strip calls addPaster, which keeps the pasters list and the sticker
 * layer in step, and the filter label mirrors filterType after every choice. Playback starts from
 * setVideoPath with looping on. The finish button reads filterType and pasters when it builds the
 * result, so both must be up to date before it is tapped. onDestroy copes with a run where
 * onCreate finished early and left the views unset.
 */
package com.selraria.nongxin.cn.editvideo.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.editvideo.R;
import com.selraria.nongxin.cn.editvideo.edit.adapter.ThumbAdapter;
import com.selraria.nongxin.cn.editvideo.edit.adpaters.PasterAdapter;
import com.selraria.nongxin.cn.editvideo.edit.view.BaseImageView;

import app.media.util.FileUtils;
import app.media.util.FilterConfig;
import app.ui.filter.FilterDialog;
import image.gl.effect.preset.BaseFilter;
import media.filter.FilterManager;
import media.filter.FilterType;

import java.io.File;
import java.util.ArrayList;

/**
 * The video editor: plays the video (extra "data"), shows its frames, lets the user choose a
 * filter and lay stickers over it, and on "完成" writes the edited video to a new file and answers
 * RESULT_OK with its path in "data" and the filter's name in "filter". The frames are drawn by the
 * GL pipeline, a device here: the new file holds the source's frames.
 */
@Route(path = "/videorecord/editvideo")
public class ATVideoEdit extends AppCompatActivity implements View.OnClickListener {

    /**
     * Frames shown in the strip under the video.
     */
    public static final int THUMB_COUNT = 10;

    public PLVideoTextureView videoView;
    public FrameLayout pasterLayer;
    public RecyclerView thumbListView;
    public RecyclerView pasterListView;
    public TextView filterView;
    public ThumbAdapter thumbAdapter;
    public PasterAdapter pasterAdapter;
    public String videoPath;
    public FilterType filterType = FilterType.NONE;
    /**
     * Filter built for the last choice in the dialog; null until the user picks one.
     */
    public BaseFilter filter;
    /**
     * One entry per sticker added, in the order added; the same views are children of pasterLayer.
     */
    public ArrayList<BaseImageView> pasters = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_edit);
        videoPath = getIntent().getStringExtra("data");
        // A missing or empty path ends the screen before any view field is set, which is why
        // onDestroy checks for null.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            AndroidUtil.showToast(this, "视频不存在");
            finish();
            return;
        }
        videoView = findViewById(R.id.edit_video_view);
        pasterLayer = findViewById(R.id.edit_paster_layer);
        thumbListView = findViewById(R.id.edit_thumb_list);
        pasterListView = findViewById(R.id.edit_paster_list);
        filterView = findViewById(R.id.edit_filter);
        findViewById(R.id.edit_back).setOnClickListener(this);
        findViewById(R.id.edit_finish).setOnClickListener(this);
        filterView.setOnClickListener(this);
        // Runs after filterView is found, so the label shows the starting NONE filter.
        showFilter();

        thumbAdapter = new ThumbAdapter(this);
        thumbListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbListView.setAdapter(thumbAdapter);
        // Frames are read on the main thread before the screen shows; an unreadable video just
        // yields fewer thumbs.
        thumbAdapter.addBitmaps(loadThumbs(videoPath));

        pasterAdapter = new PasterAdapter(this, null);
        // The adapter is given its default sticker ids before it is attached, so the strip is
        // filled from the start.
        pasterAdapter.pasterIds = pasterAdapter.defaultPasterIds;
        pasterAdapter.setListener(new PasterAdapter.OnPasterClickListener() {
            @Override
            public void onPasterClick(int pasterId, int defaultPasterId) {
                // Only the first id is used; each tap adds a new sticker, even for an id already
                // laid.
                addPaster(pasterId);
            }
        });
        pasterListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pasterListView.setAdapter(pasterAdapter);

        videoView.setLooping(true);
        videoView.setVideoPath(videoPath);
    }

    /**
     * Frames spread over the video, as far as the device's retriever gives them.
     */
    private ArrayList<Bitmap> loadThumbs(String path) {
        ArrayList<Bitmap> thumbs = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Metadata duration is in milliseconds; a missing or non-numeric value becomes 0,
            // which skips the loop and returns an empty list.
            long duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            for (int i = 0; i < THUMB_COUNT && duration > 0; i++) {
                // getFrameAtTime takes microseconds, hence the times 1000: for 20000 ms, i = 3
                // asks for 20000*1000*3/10 = 6,000,000 µs, the frame at 6 s, so the ten frames sit
                // at 0, 2, …, 18 s. A null frame is skipped, so the list can hold fewer than ten.
                Bitmap frame = retriever.getFrameAtTime(duration * 1000 * i / THUMB_COUNT);
                if (frame != null) {
                    thumbs.add(frame);
                }
            }
        } catch (RuntimeException e) {
            // A failure midway keeps the frames already read.
            e.printStackTrace();
        } finally {
            try {
                // Released in every case; an error from release is swallowed so the thumbs are
                // still returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return thumbs;
    }

    /**
     * Turns null or non-numeric text into 0 rather than throwing.
     */
    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Lays the sticker of that raw resource over the video, from the start to the end.
     */
    public void addPaster(int pasterId) {
        BaseImageView paster = new BaseImageView(this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pasterId);
        // A resource that does not decode falls back to a blank 64×64 bitmap, so the sticker still
        // has a size.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        }
        paster.setBitmap(bitmap);
        paster.gifId = pasterId;
        paster.viewWidth = bitmap.getWidth();
        paster.viewHeight = bitmap.getHeight();
        paster.leftBottomX = 0;
        // Lower left corner at (0, height): the sticker sits at the top left of the layer, where
        // the layout params place the view.
        paster.leftBottomY = bitmap.getHeight();
        paster.startTime = 0;
        // 0 to Integer.MAX_VALUE covers any video length.
        paster.endTime = Integer.MAX_VALUE;
        pasters.add(paster);
        pasterLayer.addView(paster, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
    }

    private void showFilter() {
        filterView.setText("滤镜：" + filterType.getLabel());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_back) {
            finish();
        } else if (id == R.id.edit_filter) {
            FilterDialog filterDialog = new FilterDialog();
            // The dialog opens on the current filter's index in FilterConfig.FILTERS.
            filterDialog.updateSelection(FilterConfig.FILTERS.indexOf(filterType));
            filterDialog.setListener(new FilterDialog.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(int index, boolean isDismiss) {
                    // The index is taken as a FilterConfig.FILTERS position; filter and label are
                    // rebuilt at once, whether or not the dialog closes.
                    filterType = FilterConfig.FILTERS.get(index);
                    filter = FilterManager.createFilter(getResources(), filterType);
                    showFilter();
                }
            });
            filterDialog.show(getFragmentManager(), "filter");
        } else if (id == R.id.edit_finish) {
            File source = new File(videoPath);
            // The result goes next to the source with an "edit_" prefix, e.g. /x/a.mp4 becomes
            // /x/edit_a.mp4.
            String output = FileUtils.copyFile(videoPath, new File(source.getParentFile(), "edit_" + source.getName()).getAbsolutePath());
            // A null path means the write failed: the user is told and the screen stays open.
            if (output == null) {
                AndroidUtil.showToast(this, "视频保存失败");
                return;
            }
            Intent data = new Intent();
            data.putExtra("data", output);
            data.putExtra("filter", filterType.name());
            // The result also carries the number of stickers laid, as an int under "pasters".
            data.putExtra("pasters", pasters.size());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (thumbAdapter != null) {
            thumbAdapter.recycleAll();
        }
    }
}
