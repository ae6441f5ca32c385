/*
 * Debug dialog that shows the Firebase Cloud Messaging registration token. The token is fetched
 * asynchronously: the view is returned first, and the text view is filled when the task completes,
 * either with the token or with a placeholder. The copy-and-close button copies the text currently
 * shown unless it is the placeholder, then dismisses. If the button is pressed before the task
 * completes, the layout's initial text is what gets copied.
 */
package com.melsaria.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melsaria.PPApp;
import com.melsaria.R;

public final class PPPushNotificationTokenFragment extends DialogFragment {    
    /**
     * Shown when the fetch fails; the copy handler also compares against it, so both uses depend
     * on this exact string.
     */
    private final String _pushNotificationTokenNotAvailableText = "Push Notification Token: N/A";
    private TextView _textView;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        
        View v = inflater.inflate(R.layout.fragment_push_notification_token, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        _textView = (TextView)v.findViewById(R.id.pp_fragment_push_notification_token__text_view);
        
        // The callback runs after onCreateView returns; _textView is assigned first, so it is
        // ready when the callback fires.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    _textView.setText(_pushNotificationTokenNotAvailableText);
                    return;
                }

                // Registration token
                String token = task.getResult();
                _textView.setText(token);
            }
        });
        
        v.findViewById(R.id.pp_fragment_push_notification_token__copy_and_close_btn).setOnClickListener( view -> {
            String txt = _textView.getText().toString();
            
            // The placeholder is never put on the clipboard; the dialog closes either way.
            if ( ! txt.equals(_pushNotificationTokenNotAvailableText) ) {
                // The clipboard service is taken from the application instance, not from the
                // fragment's activity.
                ClipboardManager clipboard = (ClipboardManager)PPApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                // "Push Notification Token" is the clip's label, not its content.
                ClipData clip = ClipData.newPlainText("Push Notification Token", txt);
                clipboard.setPrimaryClip(clip);
            }
            
            dismiss();
        });
        
        return v;
    }
}
