package com.dalveren.sz.mediasdk.music;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalveren.foody.driver.id.R;

/** The music list's last row: the terms under which its music may be used, for the media job shown. */
public class SSZMediaMusicProtocol extends AppCompatTextView {
    private String jobId;

    public SSZMediaMusicProtocol(Context context) {
        this(context, null);
    }

    public SSZMediaMusicProtocol(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.music_protocol_text);
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobId() {
        return jobId;
    }
}
