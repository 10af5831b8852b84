/*
 * Builds, in code, a dialog with no title that holds a text field above a Done button.
 * setUpdateText must be called before Done is pressed: it names the StickerTextView to edit and
 * copies that view's text into the field, and Done writes the field back to the same view and
 * closes the dialog.
 */
package com.dalladex.superherophotosuit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Edits the words of one text item: it opens with the item's words and Done puts the edited
 * words on that item.
 */
public class DialogView_Window extends Dialog {
    EditText editText;
    Button doneButton;
    /**
     * Set only by setUpdateText; the Done listener reads it.
     */
    private StickerTextView textView;

    public DialogView_Window(Context context) {
        super(context);
        // Comes before setContentView, since window features can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        layout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        doneButton = new Button(context);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(editText.getText().toString());
                dismiss();
            }
        });
        layout.addView(doneButton);
        setContentView(layout);
    }

    public void setUpdateText(StickerTextView textView) {
        this.textView = textView;
        editText.setText(textView.getText());
        // Puts the caret after the last character, so typing adds to the end of the words.
        editText.setSelection(editText.getText().length());
    }
}
