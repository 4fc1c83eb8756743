/*
 * Data holder for one term or news item; link starts empty instead of null.
 */
package com.obvalix.biosage;

public class DictionaryEntry {
	public String title;
	public String link = "";
	public String description;
	public String imageLink;
}
