package com.dalladex.superherophotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

// Bare members for now; the eraser tools come with their own issue.
public class EraserView extends View {
    public ArrayList<Object> UndoArray = new ArrayList<>();
    public ArrayList<Object> RedoArray = new ArrayList<>();

    public EraserView(Context context, Bitmap bitmap) {
        super(context);
    }

    public void UpdateCategoryBrush(boolean brush, boolean autoBrush) {
    }

    public void setMode(int mode) {
    }

    public void setPaintStrokeWidth(int width) {
    }

    public void OffsetDistance(int offset) {
    }

    public void sethresoldSize(int threshold) {
    }

    public void setSmoothness(int smoothness) {
    }

    public void undo() {
    }

    public void redo() {
    }
}
