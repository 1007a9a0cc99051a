/*
 * Reads, writes, checks and removes java.util.prefs nodes, using the system root on Windows and
 * the user root on Unix, as OSValidator reports. Each method tests both platforms in turn. If
 * neither matches, getPreference returns null, isNodeExists returns false, and removeNode does
 * nothing.
 */
package com.vk7000.installer;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class PreferenceManager 
{	
	public String getPreference(String nodePath, String key) throws BackingStoreException 
	{
		String val = null;
		Preferences prefs = null;
		
		if (OSValidator.isWindows())
		{
			// nodeExists is checked first because node() would create a missing node.
			if (Preferences.systemRoot().nodeExists(nodePath)){
				prefs = Preferences.systemRoot().node(nodePath);
				val = prefs.get(key, null);
			}
		}
		
		if (OSValidator.isUnix())
		{
			if (Preferences.userRoot().nodeExists(nodePath)){
				prefs = Preferences.userRoot().node(nodePath);
				val = prefs.get(key, null);
			}
		}
			
		return val;
	}

    public void setPreference(String nodePath, String key, String value) 
    {
        Preferences prefs = null;
        if (OSValidator.isWindows())
        	prefs = Preferences.systemRoot().node(nodePath);
        if (OSValidator.isUnix())
        	prefs = Preferences.userRoot().node(nodePath);
        
        prefs.put(key, value);
    }
    
    public boolean isNodeExists(String nodePath) throws BackingStoreException 
    {
    	boolean exists = false;
    	
    	if (OSValidator.isWindows())
    		exists = Preferences.systemRoot().nodeExists(nodePath);
		
		if (OSValidator.isUnix())
			exists = Preferences.userRoot().nodeExists(nodePath);
		
    	return exists;
    }

    
    /**
     * Removes the node together with its children; a missing node is left alone.
     */
    public void removeNode(String nodePath) throws BackingStoreException{
    	   	
    	Preferences pref = null;
    	if (OSValidator.isWindows())
    		if (Preferences.systemRoot().nodeExists(nodePath))
    			pref = Preferences.systemRoot().node(nodePath);
		
		if (OSValidator.isUnix())
			if (Preferences.userRoot().nodeExists(nodePath))
				pref = Preferences.userRoot().node(nodePath);
    	   	
    	if (pref != null )
    		pref.removeNode();
    }
}
