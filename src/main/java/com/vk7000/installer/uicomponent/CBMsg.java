/*
 * Static holder for one ResourceBundle of UI strings, with helpers for mnemonics and for the pixel
 * width of text. init should run first: it loads the bundle under the given base name. Once
 * loaded, the bundle is cached, so every later load returns that first bundle whatever name is
 * passed. If getString runs before init, it loads a fixed base name instead.
 */
package com.vk7000.installer.uicomponent;

import java.awt.FontMetrics;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

// Message resource bundle
public class CBMsg {
    // Language instance to handle localisation
    static Locale locale = null;
    static ResourceBundle bundle = null;
   
    /**
     * Cleared by init when the default locale's language code is not "en".
     */
    private static boolean english = true;

    public static void init(String bundleLocation) {
        locale = Locale.getDefault();
        Locale def = Locale.getDefault();

        getResourceBundle(bundleLocation);
        
        if (!def.getLanguage().equals("en")) {
            english = false;
        }
    }

    private static ResourceBundle getResourceBundle() {
        if(bundle == null){
                bundle = ResourceBundle.getBundle("jcc.AdminUtility.resources.AdminUtility");
        }
        return(bundle); 
    }
    
    private static ResourceBundle getResourceBundle(String bundleLocation) {
        if(bundle == null){
                bundle = ResourceBundle.getBundle(bundleLocation);
        }
        return(bundle); 
    }
    
   /**
    * A missing key or bundle does not throw. A message is printed and a placeholder naming the key
    * is returned, so the result is never null.
    */
   public static String getString(String key) {
        String value = null;
        try {
                value = getResourceBundle().getString(key);
        } catch (MissingResourceException e) {
                System.out.println("java.util.MissingResourceException: " + 
                					"Couldn't find value for: " + key);
        }
        if(value == null) {
                value = "Could not find resource: " + key + "  ";
        };
        return value;
   }

   public static char getMnemonic(String key) {
        // Uses the first character of the looked-up text. An empty value throws
        // StringIndexOutOfBoundsException, and a missing key yields the placeholder's first
        // letter.
        return((getString(key)).charAt(0));
   }

   public static String getMnemonic_str(String key) {
       return(getString(key));
   }

   public static int Width(JComponent c,String msg)
   {
       // Pixel width of msg in the component's current font.
       FontMetrics metrics = c.getFontMetrics(c.getFont());
       int w = SwingUtilities.computeStringWidth(metrics,msg); 
       return(w);     
   }

}
