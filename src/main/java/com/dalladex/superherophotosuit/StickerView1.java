package com.dalladex.superherophotosuit;

import android.content.Context;
import android.widget.ImageView;

// Bare members for now; the sticker comes with its own issue.
public class StickerView1 extends ImageView {
    public StickerView1(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
    }

    public void setOperationListener(OperationListener listener) {
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);
    }
}
