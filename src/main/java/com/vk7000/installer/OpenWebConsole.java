/*
 * Installer action that shows a Dlg_OpenWeb dialog with the installer proxy and aborts the install
 * with code 100 if the user cancels. The dialog is placed through a hidden 20x20 frame, centred by
 * the dialog's size with offsets of 5 and 20 pixels, and the frame is then disposed. uninstall
 * does nothing.
 */
package com.vk7000.installer;

import com.vk7000.installer.dialogs.Dlg_OpenWeb;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class OpenWebConsole extends CustomCodeAction {

    public String getInstallStatusMessage() {
        return null;
    }

    public String getUninstallStatusMessage() {
        return null;
    }

    public void install(InstallerProxy ip) throws InstallException {
        // The installer resolves this variable, and the result only titles the hidden frame.
        String title = ip.substitute("$SAMPLE_ACTION_TITLE$");
        JFrame myFrame = new JFrame(title);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize( );
        
        Dlg_OpenWeb dlg_openWeb = new Dlg_OpenWeb(myFrame, ip);
        
        myFrame.setBounds( (int)(screenSize.getWidth( ) - dlg_openWeb.getWidth( )) / 2 + 5,
                (int)(screenSize.getHeight( ) - dlg_openWeb.getHeight( )) / 2 + 20, 20, 20);
        dlg_openWeb.setLocation( myFrame.getLocation().x, myFrame.getLocation().y );
        myFrame.setVisible(false);
        dlg_openWeb.setVisible(true);
        // cancelled is read after setVisible returns, and the frame is disposed whether or not the
        // install was aborted.
        if(dlg_openWeb.cancelled)
        	ip.abortInstallation(100);
        myFrame.dispose();
    }

    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
    }

    public static void main(String[] args) { 
    	JFrame myFrame = new JFrame("TTT"); 
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize( );
        // A null proxy lets the dialog be tried without an installer.
        Dlg_OpenWeb dlg_openWeb = new Dlg_OpenWeb(myFrame, null);
        myFrame.setBounds( (int)(screenSize.getWidth( ) - dlg_openWeb.getWidth( )) / 2 + 5,
                (int)(screenSize.getHeight( ) - dlg_openWeb.getHeight( )) / 2 + 20, 20, 20);
        dlg_openWeb.setLocation( myFrame.getLocation().x, myFrame.getLocation().y );
        myFrame.setVisible(false);
        dlg_openWeb.setVisible(true);
        myFrame.dispose();
        
    }

}
