/*
 * Picks a display locale and loads the MessagesBundle resource bundle for it, supplying localized
 * strings and a font to dialogs. The constructor and setUseLocale apply the same mapping. Chinese
 * becomes simplified for country CN and traditional otherwise. Other languages are matched by
 * language against supportedLocales, and English is used when no bundle is found. getString then
 * reads keys from the chosen bundle.
 */
package com.vk7000.installer;

import java.awt.Font;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JLabel;

public class LocaleUtil{
	/**
	 * Matching uses only the language, so de_AT maps to GERMAN and ru maps to ru_RU; an unlisted
	 * language keeps the locale as given.
	 */
	private static  Locale[] supportedLocales = { 
		Locale.TRADITIONAL_CHINESE, 
		Locale.ENGLISH, 
		Locale.SIMPLIFIED_CHINESE,
		Locale.JAPANESE,
		Locale.GERMAN,		
		Locale.KOREAN,		
		new Locale("ru","RU"),
		Locale.FRENCH,
		new Locale("es","")
	};	
	private ResourceBundle m_messages;
	 
	private Locale mUseLocale;
	 
	public LocaleUtil(String useLocale) {
	    
	    Locale currentLocale = null;
	    // A null argument uses the JVM default locale.
	    if(useLocale != null) 
	    {
	    	currentLocale = stringToLocale(useLocale);
	    }
	    else
	    {
	    	currentLocale = Locale.getDefault();
	    }	    	    
	     
	    mUseLocale = currentLocale;
	    
	    if(!currentLocale.getLanguage().equalsIgnoreCase("zh")) {
	       for(Locale locale : supportedLocales) {
	    	  if(currentLocale.getLanguage() == locale.getLanguage()) {
	    		  mUseLocale = locale;
	    		  break;
	    	  }
	       }
	    } else {
	    	 if(currentLocale.getCountry().equalsIgnoreCase("CN")) 
	    	 {
	    		 mUseLocale = Locale.SIMPLIFIED_CHINESE;
	    	 }
	    	 else
	    	 {
	    		 mUseLocale = Locale.TRADITIONAL_CHINESE;
	    	 }
	     }		
	    
	    try {
	    	m_messages = ResourceBundle.getBundle("MessagesBundle", mUseLocale);
	    } catch(MissingResourceException mre) {
	    	mUseLocale = Locale.ENGLISH;
	    	m_messages = ResourceBundle.getBundle("MessagesBundle", mUseLocale);
	    }	    
	}
	 
	public Locale stringToLocale(String s) {
	    String language = "";
	    String country = "";
	     
	    // The string is split on commas, so "zh,TW" gives language zh and country TW; any missing
	    // part stays empty.
	    StringTokenizer tempStringTokenizer = new StringTokenizer(s,",");
	    if (tempStringTokenizer.hasMoreTokens())
	    	language = (String)tempStringTokenizer.nextElement();
	    if (tempStringTokenizer.hasMoreTokens())
	    	country = (String)tempStringTokenizer.nextElement();
	    return new Locale(language, country);	    
	}
	 
	/**
	 * A missing key gives an empty string. The value's characters are turned back into ISO-8859-1
	 * bytes and decoded as UTF-8, so the two characters "Ã©" become "é".
	 */
	public String getString(String key) {
	    String msg = "";
	    if(m_messages.containsKey(key))
	    	msg =  m_messages.getString(key);	    	    
	    try{
	    	return new String(msg.getBytes("ISO-8859-1"), "UTF-8");
	    }catch(UnsupportedEncodingException e)
	    {
	    	e.printStackTrace();
	    }
	    
	    return msg; 
	}
	 
	/**
	 * Only the family comes from a new JLabel's default font; the style and size are the caller's,
	 * such as Font.BOLD and 14.
	 */
	public Font getFont(int fontStyle, int fontSize)
	{
		//Set Font
	    JLabel jlabel = new JLabel();
	    Font titleFont = jlabel.getFont();
	    String fontName = titleFont.getFamily();
	    titleFont = new Font(fontName, fontStyle, fontSize);
	    
	    return titleFont;
	}
	public Locale getUseLocale() {
		return mUseLocale;
	}

	/**
	 * Applies the same mapping as the constructor, and the caller's locale stays when no listed
	 * language matches.
	 */
	public void setUseLocale(Locale useLocale) {
		 mUseLocale = useLocale;
		 if(!useLocale.getLanguage().equalsIgnoreCase("zh")) {
	       for(Locale locale : supportedLocales) {
	    	  if(useLocale.getLanguage() == locale.getLanguage()) {
	    		  mUseLocale = locale;
	    		  break;
	    	  }
	       }
	    } else {
	    	 if(useLocale.getCountry().equalsIgnoreCase("CN")) 
	    	 {
	    		 mUseLocale = Locale.SIMPLIFIED_CHINESE;
	    	 }
	    	 else
	    	 {
	    		 mUseLocale = Locale.TRADITIONAL_CHINESE;
	    	 }
	     }		
	    
	    try {
	    	m_messages = ResourceBundle.getBundle("MessagesBundle", mUseLocale);
	    } catch(MissingResourceException mre) {
	    	// As in the constructor, the English bundle takes over.
	    	mUseLocale = Locale.ENGLISH;
	    	m_messages = ResourceBundle.getBundle("MessagesBundle", mUseLocale);
	    }	    
	}
}
