/*
 * Shows the software requirements explanation as a dialog with no title bar. It holds an on pair
 * and an off pair of title and description, plus a close button. The content is built in onCreate
 * when the dialog is first shown, and the close button's listener dismisses the dialog.
 */
package com.pelranor.parents.monitor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.FontManager;

public class SoftwareRequirementsNeedDialog extends Dialog {
    TextView onTitleText;
    TextView onDescriptionText;

    TextView offTitleText;
    TextView offDescriptionText;


    public SoftwareRequirementsNeedDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the platform
        // rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_software_requirements);

        ImageButton closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        onTitleText = findViewById(R.id.on_title);
        onDescriptionText = findViewById(R.id.on_description);

        offTitleText = findViewById(R.id.off_title);
        offDescriptionText = findViewById(R.id.off_description);

        // Runs after the four lookups, which fill the fields it styles: titles take the heavy face
        // and descriptions the book face.
        addFormats();
    }

    private void addFormats() {
        onTitleText.setTypeface(FontManager.getInstance().getHeavyTypeFace());
        offTitleText.setTypeface(FontManager.getInstance().getHeavyTypeFace());
        onDescriptionText.setTypeface(FontManager.getInstance().getBookTypeFace());
        offDescriptionText.setTypeface(FontManager.getInstance().getBookTypeFace());
    }
}
