/*
 * Shows a credits screen with a fixed header, whose only button closes it.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bradetec.empires.R;

public class CreditsDialog extends Dialog implements View.OnClickListener {
    public CreditsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_credits);

        findViewById(R.id.btnExit).setOnClickListener(this);

        ((TextView) findViewById(R.id.textHeader)).setText(R.string.dCredits_header);
    }

    /**
     * Only the Exit button has a listener, so any other click does nothing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btnExit)
            dismiss();
    }
}
