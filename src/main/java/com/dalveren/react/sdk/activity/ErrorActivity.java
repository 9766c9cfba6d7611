package com.dalveren.react.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Shown when a route names a React page that no loaded app has. */
public class ErrorActivity extends Activity {
    private static final String EXTRA_PAGE = "error_page_name";

    public static void start(Context context, String pageName) {
        context.startActivity(new Intent(context, ErrorActivity.class).putExtra(EXTRA_PAGE, pageName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Page not found: " + getIntent().getStringExtra(EXTRA_PAGE));
        setContentView(text);
    }
}
