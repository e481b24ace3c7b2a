/*
 * Shows a modal dialog with a header, scrollable body text, an optional image and an exit button.
 * Resource-id constructors resolve strings and the image, then delegate to the main constructor,
 * and onCreate builds the view from the stored fields. Closing by the exit button or by back
 * re-shows the dialog passed as td, if any, so dialogs can be chained back to a previous one.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.empires.R;
import com.bradetec.empires.app.methods.ImageMethods;

public class TextDialog extends Dialog implements OnClickListener {
	public TextDialog(Context context, String header, String text,
			Bitmap image, TextDialog td) {
		super(context);
		this.header = header;
		this.text = text;
		this.image = image;
		dialog = td;
	}
	public TextDialog(Context context, int headerid, int textid,
			int imageid, boolean big, TextDialog td) {
		this(context, context.getString(headerid), context.getString(textid),
				ImageMethods.getImage(context, imageid), td);
	}

	public TextDialog(Context context, int headerid, int textid, int imageid, boolean big) {
		this(context, context.getString(headerid), context.getString(textid),
				ImageMethods.getImage(context, imageid), null);
	}

	/**
	 * With no image, onCreate hides the icon view.
	 */
	public TextDialog(Context context, int headerid, int textid) {
		this(context, context.getString(headerid), context.getString(textid),
				null, null);
	}

	private String header, text;
	private Bitmap image;
	/**
	 * Dialog to show again when this one closes; null means nothing reopens.
	 */
	private TextDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_text);
		// GONE rather than INVISIBLE, so the missing icon takes no layout space.
		if (image != null)
			((ImageView) findViewById(R.id.icon1)).setImageBitmap(image);
		else
			findViewById(R.id.icon1).setVisibility(View.GONE);
		((TextView) findViewById(R.id.textHeader)).setText(header);
		((TextView) findViewById(R.id.text1)).setText(text);
		((TextView) findViewById(R.id.text1)).setMovementMethod(new ScrollingMovementMethod());
		findViewById(R.id.btnExit).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// The previous dialog is shown first, then super.onBackPressed cancels this one.
		if (dialog != null)
			dialog.show();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The exit button goes through onBackPressed so both ways of closing reopen the previous
		// dialog.
		if (v.getId() == R.id.btnExit)
			onBackPressed();
	}
}
