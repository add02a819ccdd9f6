/*
 * Inflates the starting layout and wires its start control to launch MainActivity. It then
 * finishes itself, so this screen leaves the back stack and MainActivity's back control has to
 * start it again.
 */
package com.briroro.Extra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.appsstudioamazing.briroro.R;
import com.briroro.MainActivity;

/**
 * Launcher screen; its start control opens MainActivity, whose back control comes back here.
 */
public class StartingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(StartingActivity.this, MainActivity.class));
                // finish() runs right after startActivity, so this activity is finishing when
                // MainActivity opens; StartTest checks exactly that.
                finish();
            }
        });
    }
}
