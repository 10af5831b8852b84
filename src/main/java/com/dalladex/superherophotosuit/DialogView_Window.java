package com.dalladex.superherophotosuit;

import android.app.Dialog;
import android.content.Context;

// Bare members for now; the text dialog comes with its own issue.
public class DialogView_Window extends Dialog {
    public DialogView_Window(Context context) {
        super(context);
    }

    public void setUpdateText(StickerTextView textView) {
    }
}
