/*
 * Builds a full-screen menu and gives its four buttons one shared listener, which sends the tapped
 * button's resource name, such as man, as the category extra.
 */
package com.dalladex.superherophotosuit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The screen the splash opens: one button for each suit category. A tap starts ChooseOption with
 * the category that the later screens switch on.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView, since window features can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        View.OnClickListener categoryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChooseOption.class);
                // The id's entry name is the category string, so renaming one of these views in
                // the layout changes the category ChooseOption receives.
                intent.putExtra("category", getResources().getResourceEntryName(v.getId()));
                startActivity(intent);
            }
        };
        findViewById(R.id.boys_kids).setOnClickListener(categoryClickListener);
        findViewById(R.id.girls_kids).setOnClickListener(categoryClickListener);
        findViewById(R.id.man).setOnClickListener(categoryClickListener);
        findViewById(R.id.women).setOnClickListener(categoryClickListener);
    }
}
