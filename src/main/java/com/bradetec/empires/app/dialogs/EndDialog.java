/*
 * Shows a closing message made of a header, scrollable text and an image. The content comes either
 * from ready strings and a bitmap, or from resource ids and a map graphic id. The exit button goes
 * through onBackPressed instead of calling dismiss directly.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;

public class EndDialog extends Dialog implements View.OnClickListener {
	
	private String header;
	private String text;
	private Bitmap image;
	
	public EndDialog(Context context, String header, String text, Bitmap image) {
		super(context);
		this.header = header;
		this.text = text;
		this.image = image;
	}
	
	/**
	 * Resolves both string ids through the context and the image through the shared map graphics,
	 * then delegates to the main constructor.
	 */
	public EndDialog(Context context, int headerId, int textId, int imageId) {
		this(context,
				context.getString(headerId),
				context.getString(textId),
				MainActivity.AppLayoutMemory.mapGraphics.get(imageId));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_end);
		
		((TextView)findViewById(R.id.textHeader)).setText(header);
		((TextView)findViewById(R.id.text1)).setText(text);
		((TextView)findViewById(R.id.text1)).setMovementMethod(new ScrollingMovementMethod());
		((ImageView)findViewById(R.id.icon1)).setImageBitmap(image);
		findViewById(R.id.btnExit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// For a cancelable Dialog, onBackPressed calls cancel, so any cancel listener runs as well
		// as the dismissal.
		if (v.getId() == R.id.btnExit)
			onBackPressed();
	}
	
}
