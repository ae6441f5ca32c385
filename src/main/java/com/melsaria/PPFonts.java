/*
 * Loads every bundled font file from the app assets once, when constructed, and hands out the
 * cached Typeface objects by integer index. The public int constants are positions in the path
 * array. setTypeface walks a view tree and applies a cached face to each text view.
 */
package com.melsaria;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class PPFonts {

	private static final String TAG = "PPFonts";
	public static final int MetaHeadlineOT_Bold = 0;
	public static final int MetaHeadlineOT = 1;
	public static final int TisaOff = 2;
	public static final int TisaOffBold = 3;
	public static final int GraphikBold = 4;
	public static final int GraphikRegular = 5;
	public static final int GraphikRegularItalic = 6;
	public static final int TiemposTextBold = 7;
	public static final int TiemposTextRegular = 8;
	public static final int TiemposHeadlineBold = 9;
	public static final int TiemposTextRegularItalic = 10;

	/**
	 * Index i here must match the constant whose value is i; adding a font means appending both.
	 */
	private static final String[] m_fontPath = {
			"fonts/MetaHeadlineOTBold.otf",
			"fonts/MetaHeadlineOT.otf",
			"fonts/TisaOffc.ttf",
			"fonts/TisaOffcBold.ttf",
			"fonts/Graphik-Bold.otf",
			"fonts/Graphik-Regular.otf",
			"fonts/Graphik-RegularItalic.otf",
			"fonts/TiemposText-Bold.otf",
			"fonts/TiemposText-Regular.otf",
			"fonts/TiemposHeadline-Bold.otf",
			"fonts/TiemposText-RegularItalic.otf"
	};

	private Typeface[] m_fonts = new Typeface[m_fontPath.length];

	public PPFonts(Context context) {
		this.loadFonts(context);
	}

	public Typeface getTypeface(int font) {
		// font must be 0 to 10; other values throw ArrayIndexOutOfBoundsException.
		return this.m_fonts[font];
	}

	private void loadFonts(Context context) {
		for (int i = 0; i < m_fontPath.length; i++) {
			m_fonts[i] = Typeface.createFromAsset(context.getAssets(), m_fontPath[i]);
			PPLog.v(TAG, "Loaded font " + m_fontPath[i]);
		}
	}

	/**
	 * Unlike getTypeface, this loads a new Typeface from the assets on every call, and it needs
	 * PPApp's instance to exist.
	 */
	public Typeface createTypeface(int which) {
		return Typeface.createFromAsset(PPApp.getInstance().getAssets(), m_fontPath[which]);
	}

	public void setTypeface(View v, int font) {
		// Recurses into every child of a group; Button and other TextView subclasses are styled
		// too, while other views are left unchanged.
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				View innerView = vg.getChildAt(i);
				setTypeface(innerView, font);
			}
		} else if (v instanceof TextView) {
			Typeface f = getTypeface(font);
			((TextView) v).setTypeface(f);
		}
	}
}
