package com.dalladex.superherophotosuit;

import android.content.Context;
import android.widget.TextView;

// Bare members for now; the resizing comes with its own issue.
public class AutoResizeTextView extends TextView {
    public AutoResizeTextView(Context context) {
        super(context);
    }
}
