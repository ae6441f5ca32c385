/*
 * Shows a dialog where the user types an article URL or entry ID, with the field prefilled from
 * the value last stored in prefs. The preview button trims the text, saves it back to prefs and
 * then passes it to the listener, so the next opening shows the last request. Cancel only
 * dismisses, and the preview button leaves the dialog open.
 */
package com.melsaria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.melsaria.PPApp;
import com.melsaria.PPPrefs;
import com.melsaria.R;

public final class PPArticlePreviewFragment extends DialogFragment {
    public interface Listener {
        void onArticlePreviewRequested(String urlOrEntryID);
    }
    
    private PPPrefs _prefs;
    private EditText _urlOrEntryIDEditText;
    private Listener _listener;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _prefs = PPApp.getInstance().getPrefs();
        
        View v = inflater.inflate(R.layout.fragment_article_preview, null);
        // Must run before the dialog window gets its content, which DialogFragment sets only after
        // this view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        _urlOrEntryIDEditText = (EditText)v.findViewById(R.id.pp_fragment_article_preview__url_or_entry_id_edit_text);
        _urlOrEntryIDEditText.setText(_prefs.getArticlePreviewURLOrEntryID());
        
        v.findViewById(R.id.pp_fragment_article_preview__cancel_btn).setOnClickListener( view -> dismiss());
        
        v.findViewById(R.id.pp_fragment_article_preview__preview_btn).setOnClickListener( view -> {
            String urlOrEntryID = _urlOrEntryIDEditText.getText().toString().trim();
            
            // Blank input, such as "   ", stops here: nothing is saved, the listener is not called
            // and the dialog stays open.
            if (urlOrEntryID.trim().length() == 0) {
                return;
            }
            
            _prefs.putArticlePreviewURLOrEntryID(urlOrEntryID);
            
            // The listener is optional; without one the value is still saved to prefs.
            if (_listener != null) {
                _listener.onArticlePreviewRequested(urlOrEntryID);
            }
        });
        
        return v;
    }
    
    /**
     * Package-private; the settings fragment calls it before showing the dialog.
     */
    void setListener(Listener l) {
        _listener = l;
    }
}
