/*
 * Plain data holder for one record: title, description, publication text and image address, all
 * public strings.
 */
package com.obvalix.biosage;

public class BioRecord {
	public String title;
	public String description;
	public String published;
	public String imageUrl;
}
