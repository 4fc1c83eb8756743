/*
 * Fills terms from MyApplication.loadTerms and MyApplication.terms, then calls the listener to
 * display them.
 */
package com.obvalix.biosage;

public class DictionaryLoader {
	public DictionaryEntry[] terms;
	private DictionaryListener listener = null;

	public void setListener(DictionaryListener listener) {
		this.listener = listener;
	}

	public void loadTerms() {
		MyApplication.loadTerms();
		terms = MyApplication.terms;
		// The listener starts null, so setListener must come before loadTerms.
		listener.showTerms();
	}
}
