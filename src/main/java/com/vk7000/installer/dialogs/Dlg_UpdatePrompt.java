/*
 * Asks a yes/no question, given as a message key, on the same 836 by 306 layout as Dlg_Message.
 * showForm creates every component, adding the password field only when OSValidator reports Unix,
 * and the constructor then attaches listeners to Yes and No. actionPerformed treats Yes as the
 * only accepting source. No and the close button both go through onCancel, which sets cancelled
 * before disposing.
 */
package com.vk7000.installer.dialogs;

import com.vk7000.installer.LocaleUtil;
import com.vk7000.installer.OSValidator;
import com.vk7000.installer.uicomponent.CloseButton;
import com.vk7000.installer.uicomponent.PrimarySettingButton;
import com.vk7000.installer.uicomponent.RoundJPasswordField;
import com.vk7000.installer.uicomponent.SecondarySettingButton;
import com.vk7000.installer.uicomponent.ShortDialog;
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
 * Modeless yes/no prompt showing a localized message. On Unix it adds a password field whose
 * content goes into an installer variable when Yes is pressed.
 */
public class Dlg_UpdatePrompt extends ShortDialog implements  ActionListener {

	private static final long serialVersionUID = -6526102179897767204L;

	Frame m_parent;
	InstallerProxy m_ip = null;
	String m_OsName;
	PrimarySettingButton m_buttonOK;
	SecondarySettingButton m_buttonCancel;
	public boolean cancelled = false;
	LocaleUtil m_localeUtils = null;

	private int dlgWidth = 836;
	private int dlgHeight = 306;
	private String m_message = "";
	/**
	 * Null unless running on Unix; it is read only on Yes, under the same Unix check.
	 */
	RoundJPasswordField m_RootPwd;
	
	public Dlg_UpdatePrompt(Frame parent, InstallerProxy ip, String message) {
		super(parent, false);
		if(ip !=null) {
			String m_useLocale = ip.substitute("$INSTALLER_LOCALE$");
			m_localeUtils = new LocaleUtil(m_useLocale);
		}else {
			 m_localeUtils = new LocaleUtil(null);
		}
		m_parent = parent;
		m_ip = ip;
		m_OsName = System.getProperty("os.name");
		m_OsName = m_OsName.toUpperCase();
		// A resource key resolved in showForm, not the displayed text.
		m_message = message;
		showForm();

		m_buttonOK.addActionListener(this);
		m_buttonCancel.addActionListener(this);
		setDefaultButt(m_buttonOK);
	}

	void showForm() {
		Font subTitleFont = m_localeUtils.getFont(Font.PLAIN, 16);
		// title
		JLabel titleLabel = new JLabel();
		Rectangle titleRect = new Rectangle(10, 20, 300, 25);
		titleLabel.setBounds(titleRect);
		titleLabel.setText(m_localeUtils.getString("warning_html"));
		titleLabel.setFont(m_localeUtils.getFont(Font.BOLD,14));
		titleLabel.setForeground(Color.WHITE);
		m_myPanel.add(titleLabel);


		// message
		JLabel msgLabel = new JLabel();
		// Wider than in Dlg_Message: 836 - 60 = 776 pixels.
		Rectangle msgRect = new Rectangle(50, 100, dlgWidth - 60, 50);
		msgLabel.setBounds(msgRect);
		msgLabel.setText(m_localeUtils.getString(m_message));
		msgLabel.setFont(subTitleFont);
		msgLabel.setForeground(Color.BLACK);
		m_myPanel.add(msgLabel);
		
		if(OSValidator.isUnix()) {
			m_RootPwd = new RoundJPasswordField( 5);
			Rectangle rootPwdRect = new Rectangle(msgRect.x, msgRect.y+30, 100, 50);
			m_RootPwd.setBounds(rootPwdRect);
			m_RootPwd.setFont(subTitleFont);
			m_RootPwd.setOpaque(false);
			m_RootPwd.setEditable(true);
			m_myPanel.add(m_RootPwd);
		}
		
		// Cancel button
		int cancelBtnWidth = 96;
		// No starts at the horizontal centre, 418. Yes ends 10 pixels left of it: 418 - 96 - 10 =
		// 312, both at y = 246.
		Rectangle buttonRectCancel = new Rectangle(dlgWidth/2, dlgHeight-60, cancelBtnWidth, 32);
		m_buttonCancel = new SecondarySettingButton(cancelBtnWidth, m_localeUtils.getUseLocale().toString());
		m_buttonCancel.setBounds(buttonRectCancel);

		// OK button
		Rectangle buttonRectOK = new Rectangle(dlgWidth/2-cancelBtnWidth-10, dlgHeight-60, cancelBtnWidth, 32);
		// Both buttons keep the same 96 pixel width in every locale, unlike the locale-dependent
		// OK buttons in the other dialogs.
		m_buttonOK = new PrimarySettingButton(cancelBtnWidth, m_localeUtils.getUseLocale().toString());
		m_buttonOK.setBounds(buttonRectOK);

		CloseButton closeButton = new CloseButton();
		closeButton.setBounds(dlgWidth-45, 10, 32, 32);
		closeButton.addActionListener(this);
		m_myPanel.add(closeButton);
		Dimension d = new Dimension(dlgWidth, dlgHeight);
		m_myPanel.setSize(d);
		m_myPanel.setPreferredSize(d);
		m_myPanel.add(m_buttonOK);
		m_buttonOK.setText(m_localeUtils.getString("yes"));
		m_buttonOK.setFont(subTitleFont);
		m_myPanel.add(m_buttonCancel);
		m_buttonCancel.setText(m_localeUtils.getString("no"));
		m_buttonCancel.setFont(subTitleFont);

		SetDlgSize();
		this.setResizable(false);
	}





	public void actionPerformed(ActionEvent e) {
		Object from = e.getSource();
        if(from == m_buttonOK){
        	// Stores the typed password as a string in an installer variable. Without a proxy this
        	// is skipped, and Yes only closes the dialog.
        	if(OSValidator.isUnix() && m_ip != null) {
        		m_ip.setVariable("$VK7000ROOTPwd$", String.valueOf(m_RootPwd.getPassword()));
        	}
        	this.dispose();
        }else onCancel();
	}

	private void onCancel() {
		this.cancelled = true;
		this.dispose();
	}
}
