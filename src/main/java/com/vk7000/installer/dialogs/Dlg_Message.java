/*
 * Shows a localized warning with one OK button on a fixed 836 by 306 layout. The constructor picks
 * the locale from the installer proxy and builds every component in showForm. Only after that does
 * it wire OK to actionPerformed, because m_buttonOK is created inside showForm. Whichever button
 * fires, the dialog marks itself cancelled and closes.
 */
package com.vk7000.installer.dialogs;

import com.vk7000.installer.LocaleUtil;
import com.vk7000.installer.uicomponent.CloseButton;
import com.vk7000.installer.uicomponent.PrimarySettingButton;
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

public class Dlg_Message extends ShortDialog implements  ActionListener {

	private static final long serialVersionUID = -7361833943370982473L;

	Frame m_parent;
	InstallerProxy m_ip = null;
	String m_OsName;
	PrimarySettingButton m_buttonOK;
	public boolean cancelled = false;
	LocaleUtil m_localeUtils = null;

	private int dlgWidth = 836;
	private int dlgHeight = 306;
	private String m_message = "";
	/**
	 * The message argument is a resource key, not display text; showForm looks it up through
	 * LocaleUtil. With a null proxy, LocaleUtil gets a null locale name.
	 */
	public Dlg_Message(Frame parent, InstallerProxy ip, String message) {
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
		m_message = message;
		// Must run before the next two lines, because m_buttonOK is still null until showForm
		// creates it.
		showForm();

		m_buttonOK.addActionListener(this);
		setDefaultButt(m_buttonOK);
	}

	void showForm() {
		Font subTitleFont = m_localeUtils.getFont(Font.PLAIN, 16);
		// title
		JLabel titleLabel = new JLabel();
		Rectangle titleRect = new Rectangle(10, 20, 300, 20);
		titleLabel.setBounds(titleRect);
		titleLabel.setText(m_localeUtils.getString("warning_html"));
		titleLabel.setFont(m_localeUtils.getFont(Font.BOLD,14));
		titleLabel.setForeground(Color.WHITE);
		m_myPanel.add(titleLabel);


		// message
		JLabel msgLabel = new JLabel();
		Rectangle msgRect = new Rectangle(50, 100, 600, 50);
		msgLabel.setBounds(msgRect);
		msgLabel.setText(m_localeUtils.getString(m_message));
		msgLabel.setFont(subTitleFont);
		msgLabel.setForeground(Color.BLACK);
		m_myPanel.add(msgLabel);




		// OK button
		int okBtnWidth = 144;
		// Chinese and English labels fit a narrower OK button; every other language gets 144
		// pixels.
		if(m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("zh")
				|| m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("en")) {
			okBtnWidth = 96;
		}
		// Right-aligned with a 20 pixel margin, 60 pixels above the bottom edge: for the 96 pixel
		// button x = 836 - 96 - 20 = 720 and y = 246.
		Rectangle buttonRectOK = new Rectangle(dlgWidth-okBtnWidth-20, dlgHeight-60, okBtnWidth, 35);
		m_buttonOK = new PrimarySettingButton(okBtnWidth, m_localeUtils.getUseLocale().toString());
		m_buttonOK.setBounds(buttonRectOK);

		CloseButton closeButton = new CloseButton();
		closeButton.setBounds(dlgWidth-45, 10, 32, 32);
		closeButton.addActionListener(this);
		m_myPanel.add(closeButton);
		Dimension d = new Dimension(dlgWidth, dlgHeight);
		m_myPanel.setSize(d);
		m_myPanel.setPreferredSize(d);
		m_myPanel.add(m_buttonOK);
		m_buttonOK.setText(m_localeUtils.getString("ok"));
		m_buttonOK.setFont(subTitleFont);

		SetDlgSize();
		this.setResizable(false);
	}





	/**
	 * Both OK and the close button route here, so cancelled ends true either way.
	 */
	public void actionPerformed(ActionEvent e) {

		this.cancelled = true;
		this.dispose();
	}

}
