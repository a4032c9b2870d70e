/*
 * Fills a plain-text list with video paths from the file picker library's FileFilter. paths is
 * both the adapter's data and the source for taps. The list is filled asynchronously in the filter
 * callback, and the empty label is toggled after each fill. A tap hands the chosen path to
 * TCRecordPreviewActivity with the same extras a recording passes.
 */
package com.braverio.wjyunchu.zb;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.BaseActivity;
import com.vincent.filepicker.filter.FileFilter;
import com.vincent.filepicker.filter.callback.FilterResultCallback;
import com.vincent.filepicker.filter.entity.Directory;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * "上传" from the recorder: lists the device's videos (all of them, newest first); picking one
 * opens it in TCRecordPreviewActivity as a recording would, and this screen closes.
 */
public class UpdateActivity extends BaseActivity {

    /**
     * The adapter holds this same list, so every change must be followed by notifyDataSetChanged.
     */
    private final List<String> paths = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvEmpty;

    @Override
    public int getConentLayout() {
        return R.layout.zb_activity_sv_upload;
    }

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("上传视频"));
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEmpty = findViewById(R.id.tv_no_data);
        tvEmpty.setText(SHTApp.getForeign("暂无视频"));
        ListView listView = findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UpdateActivity.this, TCRecordPreviewActivity.class);
                intent.putExtra("key_video_editer_path", paths.get(position));
                // With an empty cover, the preview shows no cover and publishes without one unless
                // the user picks one there.
                intent.putExtra("coverpath", "");
                intent.putExtra("resolution", 2);
                startActivity(intent);
                // Closing here means leaving the preview skips past this list.
                finish();
            }
        });
        FileFilter.getVideos(this, new FilterResultCallback<VideoFile>() {
            @Override
            public void onResult(List<Directory<VideoFile>> directories) {
                // Cleared before refilling so that a repeated callback does not duplicate rows.
                paths.clear();
                // Only the first directory's files are listed; a null or empty result leaves the
                // list empty and shows the empty label.
                if (directories != null && !directories.isEmpty() && directories.get(0) != null
                        && directories.get(0).getFiles() != null) {
                    for (VideoFile f : directories.get(0).getFiles()) {
                        paths.add(f.getPath());
                    }
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
