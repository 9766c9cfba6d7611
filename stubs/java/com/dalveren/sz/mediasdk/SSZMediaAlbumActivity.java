// Stand-in for the media SDK (the maker's own album/camera/compress SDK, absent from the tree): the album
// page. It asks the system's picker for pictures and/or videos (several when the job allows more
// than one) and hands what was picked to SSZMediaManager; nothing is reported when the user backs out.
package com.dalveren.sz.mediasdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SSZMediaAlbumActivity extends Activity {
    public static final String EXTRA_JOB_ID = "ssz_media_job_id";
    static final String EXTRA_MEDIA_TYPE = "ssz_media_type";
    static final String EXTRA_MAX_COUNT = "ssz_media_max_count";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int mediaType = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, 3);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (mediaType == 1) {
            pick.setType("image/*");
        } else if (mediaType == 2) {
            pick.setType("video/*");
        } else {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            List<Uri> picked = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
            SSZMediaManager.getInstance().onPicked(this, getIntent().getStringExtra(EXTRA_JOB_ID), picked);
        }
        finish();
    }
}
