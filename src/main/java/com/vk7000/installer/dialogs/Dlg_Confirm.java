/*
 * Shows a read-only summary of a VK7000ConfigParams in a fixed 488x330 dialog and, on OK, copies
 * every parameter into installer variables through the InstallerProxy. The constructor picks a
 * locale from $INSTALLER_LOCALE$, or uses LocaleUtil(null) without a proxy. It builds the layout
 * in showForm() and only then attaches listeners. actionPerformed() sends OK to the
 * write-and-close path and any other source, the Cancel and close buttons, to onCancel(). Both
 * paths set the inherited cancelled flag and dispose the dialog, so a caller reads cancelled to
 * learn the outcome.
 */
package com.vk7000.installer.dialogs;

import com.vk7000.installer.LocaleUtil;
import com.vk7000.installer.VK7000ConfigParams;
import com.vk7000.installer.uicomponent.CloseButton;
import com.vk7000.installer.uicomponent.MediumDialog;
import com.vk7000.installer.uicomponent.PrimarySettingButton;
import com.vk7000.installer.uicomponent.SecondarySettingButton;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * This is to confirm the following information.<br>
 * -HTTPS port number<br>
 * -SSL certificate file path<br>
 * -Database installation path<br>
 * -IP address of database<br>
 * -Port of database<br>
 */
public class Dlg_Confirm extends MediumDialog implements ActionListener {
    private static final long serialVersionUID = 7435787752967702443L;
    /**
     * Both buttons are created in showForm(), so they are null until it runs.
     */
    PrimarySettingButton m_buttonOK;
    SecondarySettingButton m_buttonCancel;
        
    /**
     * Fixed dialog size. It also places the buttons (60 px above the bottom edge) and the close
     * button (45 px from the right edge).
     */
    private int dlgWidth = 488;
    private int dlgHeight = 330;
    
    /**
     * May be null; the constructor then falls back to LocaleUtil(null).
     */
    InstallerProxy m_ip =null;
    VK7000ConfigParams m_params = null;
    LocaleUtil m_localeUtils = null;
    
    /**
     * showForm() must run before the addActionListener calls: it creates both buttons, and adding
     * listeners earlier would throw a NullPointerException.
     */
    public Dlg_Confirm(Frame parent, InstallerProxy ip, VK7000ConfigParams params) {
        super(parent);
        
        if (ip != null) {
            String m_useLocale = ip.substitute("$INSTALLER_LOCALE$");
            m_localeUtils = new LocaleUtil(m_useLocale);
        }
        else {
            m_localeUtils = new LocaleUtil(null);
        }
        
        m_params = params;
        m_ip = ip;
        showForm();
        m_buttonOK.addActionListener(this);
        m_buttonCancel.addActionListener(this);
    }
    
    /**Show the configured values for confirmation.*/
	private void showForm() {
	    // Labels form two columns split at x = 150. Each caption is right-aligned in a box that
	    // ends at 150 and each value starts at 160. Captions 90, 110 or 150 wide start at 60, 40
	    // or 0, so all end on the same line.
	    int labelDivLine = 150;
	    int textHeight = 20;
	    Font titleFont = m_localeUtils.getFont(Font.BOLD, 12);
	    Font valueFont = m_localeUtils.getFont(Font.PLAIN, 12);

	    // Rows start at y = 60 and each added row moves down 25 (20 high plus a 5 gap). With every
	    // optional row present, SSL, data path, IP, port, username and root land at 85, 110, 135,
	    // 160, 185 and 210, above the buttons at 270.
	    int currentY = 60;
	    JLabel titleLabel = new JLabel();
	    Rectangle titleRect = new Rectangle(10, 20, 300, 25);
	    titleLabel.setBounds(titleRect);
	    titleLabel.setText(m_localeUtils.getString("confirm_title"));
	    titleLabel.setFont(m_localeUtils.getFont(Font.BOLD, 14));
	    titleLabel.setForeground(Color.WHITE);
	    m_myPanel.add(titleLabel);
	    
	    // The HTTPS port row is always shown and takes the first y; each later row advances
	    // currentY before placing itself.
	    JLabel httpsPortLabel = new JLabel(m_localeUtils.getString("https_port"), JLabel.RIGHT);
		m_myPanel.add(httpsPortLabel);
		Rectangle httpsPortLabelRect = new Rectangle(labelDivLine-90, currentY, 90, textHeight);
		httpsPortLabel.setBounds(httpsPortLabelRect);
		httpsPortLabel.setFont(titleFont);
		
		JLabel httpsPortValLabel = new JLabel(m_params.getHttpsPort(), JLabel.LEFT);
		m_myPanel.add(httpsPortValLabel);
		Rectangle httpsPortValLabelRect = new Rectangle(labelDivLine+10, currentY, 100, textHeight);
		httpsPortValLabel.setBounds(httpsPortValLabelRect);
		httpsPortValLabel.setFont(valueFont);
		
		// The SSL, data path and IP rows appear only for non-empty values. An empty one takes no
		// space, so the rows after it move up by 25.
		if (!m_params.getSslFilePath().isEmpty()) {
		    JLabel sslFilePathLabel = new JLabel(m_localeUtils.getString("ssl_file_path"), JLabel.RIGHT);
    		m_myPanel.add(sslFilePathLabel);
    		currentY = currentY+textHeight+5;
    		Rectangle sslFilePathLabelRect = new Rectangle(labelDivLine-90, currentY, 90, textHeight);
    		sslFilePathLabel.setBounds(sslFilePathLabelRect);
    		sslFilePathLabel.setFont(titleFont);
    		
    		JLabel sslPathValLabel = new JLabel(m_params.getSslFilePath(), JLabel.LEFT);
    		m_myPanel.add(sslPathValLabel);
    		Rectangle sslPathValLabelRect = new Rectangle(labelDivLine+10, currentY, 300, textHeight);
    		sslPathValLabel.setBounds(sslPathValLabelRect);
    		sslPathValLabel.setFont(valueFont);
		}
		
		if (!m_params.getDbDataPath().isEmpty()) {
            JLabel dbDataPathLabel = new JLabel(m_localeUtils.getString("db_data_path"), JLabel.RIGHT);
            m_myPanel.add(dbDataPathLabel);
            currentY = currentY+textHeight+5;
            Rectangle dbDataPathLabelRect = new Rectangle(labelDivLine-110, currentY, 110, textHeight);
            dbDataPathLabel.setBounds(dbDataPathLabelRect);
            dbDataPathLabel.setFont(titleFont);
            
            JLabel dbDataPathValLabel = new JLabel(m_params.getDbDataPath(), JLabel.LEFT);
            m_myPanel.add(dbDataPathValLabel);
            Rectangle dbDataPathValLabelRect = new Rectangle(labelDivLine+10, currentY, 300, textHeight);
            dbDataPathValLabel.setBounds(dbDataPathValLabelRect);
            dbDataPathValLabel.setFont(valueFont);
        }
		
		if (!m_params.getDbIp().isEmpty()) {
            JLabel dbIpLabel = new JLabel(m_localeUtils.getString("db_ip"), JLabel.RIGHT);
            m_myPanel.add(dbIpLabel);
            currentY = currentY+textHeight+5;
            Rectangle dbIpLabelRect = new Rectangle(labelDivLine-90, currentY, 90, textHeight);
            dbIpLabel.setBounds(dbIpLabelRect);
            dbIpLabel.setFont(titleFont);
            
            JLabel dbIpValLabel = new JLabel(m_params.getDbIp(), JLabel.LEFT);
            m_myPanel.add(dbIpValLabel);
            Rectangle dbIpValLabelRect = new Rectangle(labelDivLine+10, currentY, 100, textHeight);
            dbIpValLabel.setBounds(dbIpValLabelRect);
            dbIpValLabel.setFont(valueFont);
        }
		
		// The port and username rows are always added, even when their values are empty.
		JLabel dbPortLabel = new JLabel(m_localeUtils.getString("db_port"), JLabel.RIGHT);
        m_myPanel.add(dbPortLabel);
        currentY = currentY+textHeight+5;
        Rectangle dbPortLabelRect = new Rectangle(labelDivLine-90, currentY, 90, textHeight);
        dbPortLabel.setBounds(dbPortLabelRect);
        dbPortLabel.setFont(titleFont);
        
        JLabel dbPortValLabel = new JLabel(m_params.getDbPort(), JLabel.LEFT);
        m_myPanel.add(dbPortValLabel);
        Rectangle dbPortValLabelRect = new Rectangle(labelDivLine+10, currentY, 100, textHeight);
        dbPortValLabel.setBounds(dbPortValLabelRect);
        dbPortValLabel.setFont(valueFont);
        
        JLabel dbUserLabel = new JLabel(m_localeUtils.getString("db_username"), JLabel.RIGHT);
        m_myPanel.add(dbUserLabel);
        currentY = currentY+textHeight+5;
        // The username caption box is 150 wide and starts at x = 0, using the full width left of
        // the divide.
        Rectangle dbUserLabelRect = new Rectangle(labelDivLine-150, currentY, 150, textHeight);
        dbUserLabel.setBounds(dbUserLabelRect);
        dbUserLabel.setFont(titleFont);
        
        JLabel dbUserValLabel = new JLabel(m_params.getDbUsername(), JLabel.LEFT);
        m_myPanel.add(dbUserValLabel);
        Rectangle dbUserValLabelRect = new Rectangle(labelDivLine+10, currentY, 100, textHeight);
        dbUserValLabel.setBounds(dbUserValLabelRect);
        dbUserValLabel.setFont(valueFont);
		
		// This row adds only a value label, with no caption beside it. The password is masked, as
		// in the install log.
		if (!m_params.getRootPassword().isEmpty()) {
            // Always six asterisks, whatever the real length, so the length is not shown either.
            JLabel rootPwdValLabel = new JLabel("******", JLabel.LEFT);
            m_myPanel.add(rootPwdValLabel);
            currentY = currentY+textHeight+5;
            Rectangle rootPwdValLabelRect = new Rectangle(labelDivLine+10, currentY, 100, textHeight);
            rootPwdValLabel.setBounds(rootPwdValLabelRect);
            rootPwdValLabel.setFont(valueFont);
        }
		
		// Both buttons share this width: 96 when the locale language is zh or en, 144 otherwise.
		// It is also passed to the button constructors.
		int cancelBtnWidth = 144;
        if (m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("zh") || 
            m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("en")) {
            cancelBtnWidth = 96;
        }
        // Cancel starts at the centre (244) and OK ends 10 px left of it, so OK starts at 138 with
        // width 96 or at 90 with width 144. Both sit at y = 270.
        Rectangle buttonRectCancel = new Rectangle(dlgWidth/2, dlgHeight-60, cancelBtnWidth, 32);
        m_buttonCancel = new SecondarySettingButton(cancelBtnWidth, m_localeUtils.getUseLocale().toString());
        m_buttonCancel.setBounds(buttonRectCancel);
        Rectangle buttonRectOK = new Rectangle(dlgWidth/2-cancelBtnWidth-10, dlgHeight-60, cancelBtnWidth, 32);
        m_buttonOK = new PrimarySettingButton(cancelBtnWidth, m_localeUtils.getUseLocale().toString());
        m_buttonOK.setBounds(buttonRectOK);
        
        // The close button reports to actionPerformed() like Cancel, so closing this way counts as
        // a cancel.
        CloseButton closeButton = new CloseButton();
        closeButton.setBounds(dlgWidth-45,10,32,32);
        closeButton.addActionListener(this);
        m_myPanel.add(closeButton);
        
        Dimension dlgSize = new Dimension(dlgWidth, dlgHeight);
        m_myPanel.setSize(dlgSize);
        m_myPanel.setPreferredSize(dlgSize);
        this.SetDlgSize();
        
        // Add buttons
        m_myPanel.add( this.m_buttonOK );      
        // Button text comes from the locale's ok and cancel strings, and both buttons use the
        // plain value font.
        m_buttonOK.setText(m_localeUtils.getString("ok"));
        m_buttonOK.setFont(valueFont);
        m_myPanel.add( this.m_buttonCancel );          
        m_buttonCancel.setText(m_localeUtils.getString("cancel"));
        m_buttonCancel.setFont(valueFont);
    }
	
	/**
	 * Listen to this dialog's OK button, Cancel button and close button.
	 * */
	@Override
	public void actionPerformed(ActionEvent e) {
	    // Sources are compared by reference; anything other than the OK button is treated as a
	    // cancel.
	    Object from = e.getSource();
	    if (from == this.m_buttonOK){
	        // Installer variables are written only on OK, so cancelling leaves them unchanged. All
	        // eight are written, so empty values replace any earlier ones. Without a proxy, as in
	        // a preview, there is nothing to write.
	        if (m_ip != null) {
	            m_ip.setVariable("$VK7000HttpsPort$", m_params.getHttpsPort());
	            m_ip.setVariable("$VK7000SSLFilePath$", m_params.getSslFilePath());
	            m_ip.setVariable("$VK7000DBDataPath$", m_params.getDbDataPath()); 
	            m_ip.setVariable("$VK7000DBIp$", m_params.getDbIp());
	            m_ip.setVariable("$VK7000DBPort$", m_params.getDbPort());
	            m_ip.setVariable("$VK7000DBUser$", m_params.getDbUsername());
	            // The database password is not among the displayed rows but is still written here.
	            m_ip.setVariable("$VK7000DBPwd$", m_params.getDbPassword());
	            m_ip.setVariable("$VK7000ROOTPwd$", m_params.getRootPassword());
	        }
	        
	        // Marks acceptance for the caller before the dialog is disposed.
	        cancelled=false;
	        this.dispose();
	    }
	    else {
	        onCancel();
	    }
	}
    
	/**
     * When press cancel button or close the dialog.
     * */
	private void onCancel() {
		// Shared by the Cancel and close buttons; no installer variables are touched.
		cancelled=true;
		dispose();
	}
}
