/*
 * Tells the user where to open the server's web page, with one clickable HTTPS link per configured
 * server address placed inside a localized sentence. showForm reads the server address and port
 * from stored preferences and turns each comma-separated address into a URI in webUri. It then
 * stacks one label per URI below the leading text; clicking a label hands that URI to the desktop
 * browser. OK and the close button both dispose the dialog, and cancelled records which one was
 * used.
 */
package com.vk7000.installer.dialogs;

import com.vk7000.installer.LocaleUtil;
import com.vk7000.installer.PreferenceManager;
import com.vk7000.installer.uicomponent.CloseButton;
import com.vk7000.installer.uicomponent.MediumDialog;
import com.vk7000.installer.uicomponent.PrimarySettingButton;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.prefs.BackingStoreException;

import javax.swing.JLabel;

public class Dlg_OpenWeb extends MediumDialog implements ActionListener {

	private static final long serialVersionUID = -7361833943370982473L;

	Frame m_parent;
	InstallerProxy m_ip = null;
	String m_OsName;
	PrimarySettingButton m_buttonOK;
	public boolean cancelled = false;
	LocaleUtil m_localeUtils = null;

	private int dlgWidth = 488;
	private int dlgHeight = 330;
	private ArrayList<URI> webUri = new ArrayList<URI>();
	/**
	 * Without a proxy the locale falls back to "en".
	 */
	public Dlg_OpenWeb(Frame parent, InstallerProxy ip) {
		super(parent);
		if(ip !=null) {
			String m_useLocale = ip.substitute("$INSTALLER_LOCALE$");
			m_localeUtils = new LocaleUtil(m_useLocale);
		}else {
			 m_localeUtils = new LocaleUtil("en");
		}
		m_parent = parent;
		m_ip = ip;
		m_OsName = System.getProperty("os.name");
		m_OsName = m_OsName.toUpperCase();
		// Creates m_buttonOK, so it must come before the listener registration below.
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
		titleLabel.setText(m_localeUtils.getString("information"));
		titleLabel.setFont(m_localeUtils.getFont(Font.BOLD,14));
		titleLabel.setForeground(Color.WHITE);
		m_myPanel.add(titleLabel);



		// server address and port
		String root = "/aten/AtenUnizon";
		String serverIp = "localhost";
		String serverPort = "";
		PreferenceManager prefManager = new PreferenceManager();
		try {
			// When the preference node is absent, the host stays "localhost" and the port stays
			// empty.
			if (prefManager.isNodeExists(root)) {
				serverIp = prefManager.getPreference(root, "serverIp");
				if (serverIp == null) serverIp = "localhost";
			}
			if (prefManager.isNodeExists(root)) {
				serverPort = prefManager.getPreference(root, "serverPort");
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		String[] ipArr = serverIp.split(",");
		for(String ip : ipArr) {
			// An address that forms no valid URI is skipped; the others still get their links.
			try {
				webUri.add(new URI("https://"+ip+":"+serverPort));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		JLabel msgLabel = new JLabel();
		Rectangle msgRect = new Rectangle(30, 70, 450, 30);
		msgLabel.setBounds(msgRect);
		String openTip = m_localeUtils.getString("open_web_tip");
		// The localized tip must contain '@', which marks where the links go. Text before it
		// becomes this label, and text from it onwards, with '@' removed, becomes the trailing
		// label. For example, "Open @ in a browser" splits into "Open " and " in a browser".
		int index = openTip.indexOf('@');
		String leadingMsg = openTip.substring(0, index);
		msgLabel.setText(leadingMsg);
		msgLabel.setFont(subTitleFont);
		msgLabel.setForeground(Color.BLACK);
		m_myPanel.add(msgLabel);

		// Links start 5 pixels below the message: 70 + 30 + 5 = 105. Each further link sits 25
		// pixels lower, 20 for the label plus a 5 pixel gap.
		int urlOffsetY = msgRect.y+ msgRect.height + 5;
		for(final URI uri : webUri) {
			JLabel urlLabel = new JLabel();
			Rectangle urlRect = new Rectangle(30, urlOffsetY, 450, 20);
			urlLabel.setBounds(urlRect);
			urlLabel.setText("<HTML><a href=\""+uri+"\">"+uri+"</a><HTML>");
			urlOffsetY += 5 + urlRect.height;
			m_myPanel.add(urlLabel);
			urlLabel.setFont(subTitleFont);
			urlLabel.setForeground(Color.BLACK);
			urlLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// Only clicks matter; entering or leaving the label does nothing.
			urlLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseExited(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					try {
						// Opens the URI in the system's default browser; on failure the stack
						// trace is only printed and the dialog stays open.
						Desktop.getDesktop().browse(uri);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			});
		}

		// Adds a 5 pixel gap before the trailing text. With two links the loop leaves 155, so the
		// trailing label sits at 160.
		urlOffsetY += 5;
		if(index < openTip.length()) {
			JLabel trailingLabel = new JLabel();
			Rectangle trailingRect = new Rectangle(30, urlOffsetY, 450, 20);
			trailingLabel.setBounds(trailingRect);
			String trailingMsg = openTip.substring(index, openTip.length());
			trailingMsg = trailingMsg.replace("@", "");
			trailingLabel.setText(trailingMsg);
			trailingLabel.setFont(subTitleFont);
			trailingLabel.setForeground(Color.BLACK);
			m_myPanel.add(trailingLabel);
		}

		// OK button
		int okBtnWidth = 144;
		if(m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("zh")
				|| m_localeUtils.getUseLocale().getLanguage().equalsIgnoreCase("en")) {
			okBtnWidth = 96;
		}
		// For the narrow button, x = 488 - 96 - 20 = 372 and y = 270.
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
	 * Only the close button sets cancelled; OK just closes the dialog.
	 */
	public void actionPerformed(ActionEvent e) {

		this.cancelled = e.getSource() != m_buttonOK;
		this.dispose();
	}

}
