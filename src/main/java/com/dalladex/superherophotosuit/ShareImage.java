package com.dalladex.superherophotosuit;

import android.support.v7.app.AppCompatActivity;

// Bare for now; the share screen comes with its own issue.
public class ShareImage extends AppCompatActivity {
}
