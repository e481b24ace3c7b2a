/*
 * A dialog with no title bar and three buttons. The exit button dismisses it, and each social
 * button opens its URL, read from a string resource, in whichever app handles ACTION_VIEW for that
 * address. Touches outside the dialog do not close it.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bradetec.empires.R;

/**
 * Shows how to reach the developers, with buttons that open the social pages.
 */
public class ContactDialog extends Dialog implements View.OnClickListener {

	private Context context;

	public ContactDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_contact);

		findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.btnOpenFacebook).setOnClickListener(this);
		findViewById(R.id.btnOpenGooglePlus).setOnClickListener(this);

		((TextView) findViewById(R.id.textHeader)).setText(R.string.dContact_header);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnExit) {
			dismiss();
		}
		else {
			// Any click that is not exit or Facebook takes the Google+ address; only the three
			// buttons registered in onCreate send clicks here.
			int url = v.getId() == R.id.btnOpenFacebook ? R.string.contact_facebook_url : R.string.contact_google_plus_url;
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(url))));
		}
	}
}
