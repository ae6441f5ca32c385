/*
 * Full-screen dialog that asks for an e-mail address and subscribes it: the button handler trims
 * the text, checks it with PPNetwork.isValidEmail, then calls PPNetwork.subscribe and dismisses,
 * or shows a short toast and stays open.
 */
package com.melsaria.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.melsaria.PPApp;
import com.melsaria.R;
import com.melsaria.network.PPNetwork;

public class PPSubscribeFragment extends DialogFragment {

	private EditText mSubscribeEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_subscribe, null);
		// Drops the title bar here, before the dialog's content is set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		Button subscribeButton = (Button) view.findViewById(R.id.pp_subscribe_button);
		mSubscribeEditText = (EditText) view.findViewById(R.id.pp_subscribe_mail_editText);

		subscribeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subscribeClicked();
			}
		});
		return view;
	}

	private void subscribeClicked() {

		String recipient = mSubscribeEditText.getText().toString();
		recipient = recipient.trim();

		if (PPNetwork.isValidEmail(recipient)) {

			// The dialog closes right after this call, and no result from subscribe is checked.
			PPNetwork.subscribe(recipient);

			dismiss();
		}
		else {
			Toast.makeText(PPApp.getInstance(), "Invalid e-mail address. Please, try again",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Set in onStart, once the dialog window exists: the window is stretched to full
			// screen, and the transparent background removes the default dialog color behind the
			// layout.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
