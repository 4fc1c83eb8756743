/*
 * Callback that DictionaryLoader.loadTerms makes once its terms field has been filled.
 */
package com.obvalix.biosage;

public interface DictionaryListener {
	void showTerms();
}
