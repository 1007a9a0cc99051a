/*
 * Installer action that shows a license configuration dialog and aborts the install if the user
 * cancels it. install first presets the HTTPS and database port variables to 8765 and 5432. It
 * then builds the dialog with the installer proxy and places it through a hidden frame. It checks
 * cancelled after setVisible returns. uninstall does nothing, and main shows the same dialog with
 * no proxy.
 */
package com.vk7000.installer;

import com.vk7000.installer.dialogs.Dlg_LicenseConfig;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class LicenseConfig extends CustomCodeAction {

    public String getInstallStatusMessage() {
        return null;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

    public void install(InstallerProxy ip) throws InstallException {
        String title = ip.substitute("$SAMPLE_ACTION_TITLE$");
        JFrame myFrame = new JFrame(title);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize( );

        // The ports are set before the dialog is constructed with ip.
        if (ip != null)
   	 	{
    		ip.setVariable("$VK7000HttpsPort$", "8765");
    		ip.setVariable("$VK7000DBPort$", "5432");
    	}
        Dlg_LicenseConfig dlg_licenseConfig = new Dlg_LicenseConfig(myFrame, ip);
        
        // The dialog is centred by its own size and shifted 5 pixels right and 20 down; the frame
        // is only 20x20 and stays hidden.
        myFrame.setBounds( (int)(screenSize.getWidth( ) - dlg_licenseConfig.getWidth( )) / 2 + 5,
                (int)(screenSize.getHeight( ) - dlg_licenseConfig.getHeight( )) / 2 + 20, 20, 20);
        dlg_licenseConfig.setLocation( myFrame.getLocation().x, myFrame.getLocation().y );
        myFrame.setVisible(false);
        dlg_licenseConfig.setVisible(true);
        // A cancel aborts with code 100, and the frame is disposed after that call.
        if(dlg_licenseConfig.cancelled)
        	ip.abortInstallation(100);
        myFrame.dispose();
    }

    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
    }

    public static void main(String[] args) { 
    	JFrame myFrame = new JFrame("TTT"); 
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize( );
        // A null proxy lets the dialog open without an installer.
        Dlg_LicenseConfig dlg_licenseConfig = new Dlg_LicenseConfig(myFrame, null);
        
        
        myFrame.setBounds( (int)(screenSize.getWidth( ) - dlg_licenseConfig.getWidth( )) / 2 + 5,
                (int)(screenSize.getHeight( ) - dlg_licenseConfig.getHeight( )) / 2 + 20, 20, 20);
        dlg_licenseConfig.setLocation( myFrame.getLocation().x, myFrame.getLocation().y );
        myFrame.setVisible(false);
        dlg_licenseConfig.setVisible(true);
        myFrame.dispose();
        
    }

}
