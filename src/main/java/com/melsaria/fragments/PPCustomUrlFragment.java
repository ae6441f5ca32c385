/*
 * Debug dialog for editing a custom URL, with the text field prefilled from prefs. The set button
 * stores the field's text as it is, with no trimming or check, so it may be empty, then notifies
 * the listener and closes. The listener is held through a weak reference that is cleared in
 * onDestroy, so setListener must be called before the button can be used.
 */
package com.melsaria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.melsaria.PPApp;
import com.melsaria.PPPrefs;
import com.melsaria.R;

import java.lang.ref.WeakReference;

public final class PPCustomUrlFragment extends DialogFragment {
    /**
     * Weak, so the dialog does not keep its listener alive; it is null until setListener runs and
     * null again after onDestroy.
     */
    private WeakReference<Listener> listenerWeakReference;
    private EditText customUrlEditText;
    private PPPrefs mSharedPrefs;

    public interface Listener {
        void onNewUrlSet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSharedPrefs = PPApp.getInstance().getPrefs();

        View v = inflater.inflate(R.layout.fragment_dialog_custom_url, null);
        // Must run before the dialog window gets its content, which happens after this view is
        // returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        customUrlEditText = (EditText)v.findViewById(R.id.pp_debug_custom_url);
        customUrlEditText.setText(mSharedPrefs.getDebugCustomUrlValue());

        Button btn = (Button)v.findViewById(R.id.pp_btn_set_debug_custom_url);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCustomUrlClicked();
            }
        });

        return v;
    }

    //region Action Event Handlers
    private void setCustomUrlClicked() {
        String customUrl = customUrlEditText.getText().toString();
        mSharedPrefs.putDebugCustomUrlValue(customUrl);
        // If the listener has been collected, only the save and the dismiss take effect.
        if(listenerWeakReference.get() != null) {
            listenerWeakReference.get().onNewUrlSet();
        }
        // Runs after the listener call, so the listener sees the new value in prefs while the
        // dialog is still attached.
        dismiss();
    }
    //endregion

    //region Public Methods
    public void setListener(Listener listener) {
        // Must be called before the set button is used, because setCustomUrlClicked reads this
        // reference directly.
        listenerWeakReference = new WeakReference<>(listener);
    }
    //endregion

    //region Overrides
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the reference when the fragment is destroyed.
        listenerWeakReference = null;
    }
    //endregion
}
