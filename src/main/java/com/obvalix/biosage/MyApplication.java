/*
 * Holds the process-wide state the activities share: the Volley request queue and image loader,
 * the dictionary terms, the source address to show and the activity to return to. onCreate builds
 * these once at startup and reads the dictionary from a bundled XML asset, so terms is normally
 * set before any activity runs. loadTerms reads the asset and parseTerms turns it into
 * DictionaryEntry objects.
 */
package com.obvalix.biosage;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.Html;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MyApplication extends Application {
	public static Context context;
	public static String sourceUrl;
	public static boolean termsLoaded = false;
	public static DictionaryEntry[] terms;
	public static RequestQueue requestQueue;
	public static ImageLoader imageLoader;
	public static Class returnActivity;
	

	static void loadTerms() {
		AssetManager assetManager = context.getAssets();
		
		String fileContents = null;
	    
        // The buffer is sized from available() and filled with one read, and the bytes are decoded
        // with the platform's default charset; on a read failure terms keeps its old value.
        try (InputStream input = assetManager.open("BioSageDictionary.xml")) {
	        
	        int size = input.available();
	        byte[] buffer = new byte[size];
	        input.read(buffer);

	        fileContents = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
        
        DictionaryEntry[] tm = parseTerms(fileContents);
        
		// A failed or empty parse leaves terms unchanged, so it stays null when nothing was loaded
		// at startup.
		if (tm == null || tm.length <= 0)	return;
		
		terms = tm;
    }
	
	static DictionaryEntry[] parseTerms(String fileContents) {
        DictionaryEntry[] tm = null;
        
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(fileContents));
			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("item");
			// One slot per item element, in document order.
			tm = new DictionaryEntry[nodes.getLength()];
			
			for (int j = 0; j < nodes.getLength(); j++) {
				DictionaryEntry entry = new DictionaryEntry();
				
				NodeList items = nodes.item(j).getChildNodes();
				 
				for (int i = 0; i < items.getLength(); i++)  {
					Node n = items.item(i); 
	
					// Only element children are examined. link and imageLink are set only when
					// they contain text, while a title or description with no text throws and
					// makes the whole parse return null.
					if (n instanceof Element) {
					    if (n.getNodeName().equalsIgnoreCase("title")) {
					        entry.title = n.getFirstChild().getNodeValue();
					    } else if (n.getNodeName().equalsIgnoreCase("link"))
					    {
					        if (n.getFirstChild() != null) entry.link = n.getFirstChild().getNodeValue();
						} else if (n.getNodeName().equalsIgnoreCase("description")) {
							String ds = n.getFirstChild().getNodeValue();
					    	// The description is reduced to plain text, and newlines and tabs are
					    	// removed rather than replaced, so the text on either side of them is
					    	// joined directly.
					    	ds = Html.fromHtml(ds).toString().trim();
							ds = ds.replace("\n", "");
					    	ds = ds.replace("\t", "");
							entry.description = ds;
					    } else if (n.getNodeName().equalsIgnoreCase("imageLink")) {
					        if (n.getFirstChild() != null) entry.imageLink = n.getFirstChild().getNodeValue();
						}
					}
				}
				
				tm[j] = entry;
			}
		} catch (Exception e) {
			return null;
		}
		
		return tm;
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because loadTerms reads the assets through this context.
		context = this;
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(4));
		loadTerms();
	}
}
