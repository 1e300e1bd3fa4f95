package com.pelbelor.xxxx.aphone.english.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbelor.xxxx.aphone.R;

import zhl.common.request.RequestConfig;

/**
 * Sets the server's base address, on builds that don't talk to the release server: a long press on
 * the splash image stops the jump to login and opens this screen.
 */
public class SetNetConfigActivity extends AppCompatActivity {

    public static void registe(View view, Handler handler, Runnable jumpTask) {
        view.setOnLongClickListener(v -> {
            handler.removeCallbacks(jumpTask);
            v.getContext().startActivity(new Intent(v.getContext(), SetNetConfigActivity.class));
            return true;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_net_config);
        EditText address = findViewById(R.id.et_server_url);
        address.setText(RequestConfig.getBaseUrl());
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            RequestConfig.setBaseUrl(address.getText().toString().trim());
            finish();
        });
    }
}
