/*
 * Shows the installer's license step as a fixed-size dialog that lets the user either continue on
 * the current or trial license or import a license file, and can also write a license request
 * file. The constructor reads installer variables through the proxy, then showForm lays out every
 * control by absolute bounds, reads the existing certificate to pick the prompt text and colour,
 * and preselects a radio button. actionPerformed routes every button: browsing reads a license
 * into m_license, OK writes it through LicenseHandler or creates a dummy license, then disposes
 * only if the upgrade check passes. The caller reads the public cancelled flag after the dialog
 * closes.
 */
package com.vk7000.installer.dialogs;

import com.vk7000.installer.LocaleUtil;
import com.vk7000.installer.OSValidator;
import com.vk7000.installer.license.LicenseCertificateModel;
import com.vk7000.installer.license.LicenseHandler;
import com.vk7000.installer.license.LicenseModel;
import com.vk7000.installer.license.LicenseRequestModel;
import com.vk7000.installer.uicomponent.CloseButton;
import com.vk7000.installer.uicomponent.LicenseDialog;
import com.vk7000.installer.uicomponent.LicenseRequestButton;
import com.vk7000.installer.uicomponent.PrimarySettingButton;
import com.vk7000.installer.uicomponent.RoundJTextField;
import com.vk7000.installer.uicomponent.SecondarySettingButton;
import com.vk7000.installer.uicomponent.ShadowLabel;
import com.vk7000.installer.uicomponent.VKRadioButton;
import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal license page built on LicenseDialog; it also listens to its own OK, cancel, close, browse
 * and request buttons, so every button event ends up in actionPerformed.
 */
public class Dlg_LicenseConfig extends LicenseDialog
implements ActionListener
{
	
	/**
	 * Static, so every instance shares these; each construction with a non-null proxy overwrites
	 * them, and with a null proxy they keep whatever an earlier instance set.
	 */
	static String m_installMode = "";
	static String m_productVersion = "";
	private static final long serialVersionUID = -2097685941558398317L;
	public static final String TAB = "    ";

	/**
	 * With a null proxy the dialog falls back to English and leaves mode and version as they were;
	 * showForm then builds a LicenseHandler from a null proxy.
	 */
	public Dlg_LicenseConfig(Frame owner, InstallerProxy ip) {
		super(owner);
		if(ip != null) {
			String m_useLocale = ip.substitute("$INSTALLER_LOCALE$");
			m_installMode = ip.substitute("$INSTALL_MODE$");
			m_productVersion = ip.substitute("$PRODUCT_VERSION_NUMBER$");
			// The locale helper must exist before showForm runs, because every label text and font
			// there comes from it.
			m_localeUtils = new LocaleUtil(m_useLocale);
		}
		else {
			m_localeUtils = new LocaleUtil("en");			
		}
		// Assigned before showForm because showForm passes m_ip to the LicenseHandler that reads
		// the current certificate.
		m_ip = ip;
		showForm();	
		this.setResizable(false);
		// The window's own close box does nothing, so the dialog ends only through OK, cancel or
		// the drawn close button, each of which passes through actionPerformed.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// These listeners can only be attached after showForm, which is where both buttons are
		// created; attaching them earlier would throw a NullPointerException.
		m_buttonOK.addActionListener(this);
		m_buttonCancel.addActionListener(this);
	}
	
	/**
	 * Fixed panel size; the cancel, OK and close buttons are placed relative to its right and
	 * bottom edges.
	 */
	private int dlgWidth = 835;
	private int dlgHeight = 580;
	
	JTextField m_licenseRequestPath;
	JTextField m_licensePath;

	PrimarySettingButton m_licensePathButton;
	LicenseRequestButton m_licenseReqPathButton;
	PrimarySettingButton m_buttonOK;
	SecondarySettingButton m_buttonCancel;

	ShadowLabel m_toolTipBgLabel;
	JLabel m_toolTipLabel;

	ShadowLabel m_fileTipBgLabel;
	JLabel m_fileTipLabel;
	JLabel m_fileLinkLabel;

	JFileChooser licenseRequestPathChooser;

	JFileChooser licensePathChooser;

	JLabel m_totalNodesValLabel;
	JLabel m_freeUpdateValLabel;
	/**
	 * Static and holds the full path of the most recent license request file, not a folder; the
	 * Explorer link reads it when clicked.
	 */
	private static String m_licenseReqFolder = "";
	
	VKRadioButton importLicRadioBtn;
	VKRadioButton skipLicRadioBtn;
	
	
	Frame m_parent;
	InstallerProxy m_ip	= null;
	
    String m_OsName;
	
    /**
     * Becomes true only when the user confirms the abort prompt in onCancel; OK leaves it false.
     */
    public boolean cancelled = false;
	LocaleUtil m_localeUtils = null;
	/**
	 * License parsed from the most recently browsed file; it stays null until a file reads
	 * successfully and goes back to null if a later file fails to read.
	 */
	private LicenseModel m_license = null;
	

	/**
	 * Controls are stacked with absolute bounds, each rectangle derived from the one above, so
	 * moving one shifts everything below it. With the 10,20 title the version row sits at y 60,
	 * the two radio buttons at 95 and 130, the request button at 240, the license field at 390 and
	 * the node and update values at 430.
	 */
	public void showForm() {
		int fileTipWidth = 607;
		int textHeight = 35;
		
		Font titleFont 		= m_localeUtils.getFont(Font.BOLD, 12);
		Font subTitleFont 	= m_localeUtils.getFont(Font.PLAIN, 12);
		//Title
		JLabel titleLabel = new JLabel();
		Rectangle titleRect = new Rectangle(10, 20, 300, 20);
		titleLabel.setBounds(titleRect);
		titleLabel.setText(m_localeUtils.getString("license_title"));
		titleLabel.setFont(m_localeUtils.getFont(Font.BOLD, 14));
		titleLabel.setForeground(Color.WHITE);
		m_myPanel.add(titleLabel);
		
		//Current version	
		JLabel currentVersionLabel = new JLabel();
		Rectangle versionRect = new Rectangle(titleRect.x + 20,
				titleRect.y + titleRect.height + 20, 120,
				textHeight);
		currentVersionLabel.setBounds(versionRect);
		currentVersionLabel.setText(m_localeUtils
				.getString("current_version_title"));
		currentVersionLabel.setFont(titleFont);
		m_myPanel.add(currentVersionLabel);
		
		// validDays stays 0 unless a license exists and its upgrade interval still exceeds the
		// accumulated days, and this 0 is what selects the expired or trial branch below.
		int validDays = 0;
		String licenseType = "";
		Color licenseColor = new Color(239, 87, 106);
		boolean bExpired = false;
		
		LicenseHandler licenseHandler = new LicenseHandler(m_ip);
		LicenseCertificateModel certificate = licenseHandler.readCertificate();
		int upgradeInterval = 0;
		if(certificate != null)
		{
			LicenseModel license = certificate.getLicense();
			if(license != null)
			{
				licenseType = license.getPrivilegeType();
				// For example an interval of 365 with 100 accumulated days gives 265 valid days in
				// blue; 365 or more accumulated days marks it expired in red.
				if(license.getUpgradeInterval() > certificate.getAccumulateDays())
				{
					licenseColor = new Color(27, 162, 198);
					validDays = license.getUpgradeInterval() - certificate.getAccumulateDays();
					upgradeInterval = license.getUpgradeInterval();
				}
				else
				{
					licenseColor = new Color(239, 87, 106);
					bExpired = true;
				}
			}
		}
		
		JLabel currentLicenseInfoLabel = new JLabel();
		Rectangle licenseRect = new Rectangle(versionRect.x + versionRect.width,
				versionRect.y, 300,
				textHeight);
		currentLicenseInfoLabel.setBounds(licenseRect);
		
		// The localized prompts use '@' as placeholders for the license type and remaining days
		String licenseDayLeft = "";
		// trialPrompt labels the skip radio button: "continue" while a license is known,
		// "trial_version" when none was found.
		String trialPrompt = m_localeUtils.getString("continue");
		if(validDays > 0)
		{
			String licensePromptStr = m_localeUtils.getString("skip_license");
			// For a template shaped X@Y@Z, index points at the first '@' and nextIndex at the
			// second; X is kept only when the first '@' is not at position 0.
			int index = licensePromptStr.indexOf('@');
			int nextIndex = licensePromptStr.indexOf('@', index + 1);
			String firstToken = "";
			
			if(index > 0)
				firstToken = licensePromptStr.substring(0, index);
			
			// Intervals at or above 365000 use the trial template and show no day count; the text
			// from the first '@' position onward is appended after the license type.
			if(upgradeInterval >= 365000)
			{
				licensePromptStr = m_localeUtils.getString("skip_license_trial");

				licenseDayLeft = firstToken + licenseType
						+ licensePromptStr.substring(index, licensePromptStr.length());
				licenseDayLeft = licenseDayLeft.replace("@", "");
			}
			else
			{
				// Builds X + type + "@Y" + days + "@Z", then removing every '@' leaves X type Y
				// days Z, so 265 valid days end up in the middle of the sentence.
				licenseDayLeft = firstToken + licenseType
						+ licensePromptStr.substring(index, nextIndex) + validDays
						+ licensePromptStr.substring(nextIndex, licensePromptStr.length());
				licenseDayLeft = licenseDayLeft.replace("@", "");
			}
		}
		else if(!licenseType.isEmpty())
		{
			// An expired license uses a single-placeholder template: the type is inserted where
			// the first '@' was.
			String licenseExpiredStr = m_localeUtils.getString("license_expired");
			int index = licenseExpiredStr.indexOf('@');
			String firstToken = "";
			if(index > 0)
				firstToken = licenseExpiredStr.substring(0, index);
			licenseDayLeft = firstToken + licenseType
					+ licenseExpiredStr.substring(index, licenseExpiredStr.length());
			licenseDayLeft = licenseDayLeft.replace("@", "");
		}
		else
			trialPrompt = m_localeUtils.getString("trial_version");
		
		currentLicenseInfoLabel.setText(licenseDayLeft);
		currentLicenseInfoLabel.setFont(titleFont);
		currentLicenseInfoLabel.setForeground(licenseColor);
		m_myPanel.add(currentLicenseInfoLabel);
	
	
	
		//Skip license
		skipLicRadioBtn = new VKRadioButton(trialPrompt);

		Rectangle skipLicRect = new Rectangle(versionRect.x,
				versionRect.y + versionRect.height,
				300, textHeight);
		skipLicRadioBtn.setBounds(skipLicRect);
		skipLicRadioBtn.setFont(titleFont);
		m_myPanel.add(skipLicRadioBtn);
		// Both radio buttons share this handler so the import buttons are enabled or disabled
		// whenever the selection changes.
		skipLicRadioBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toggleLicenseOption();
			}
		});
		
		//import license
		importLicRadioBtn = new VKRadioButton(
				m_localeUtils.getString("buy_license"));

		Rectangle importLicRect = new Rectangle(titleRect.x + 20,
				skipLicRect.y + skipLicRect.height,
				300, textHeight);
		importLicRadioBtn.setBounds(importLicRect);
		importLicRadioBtn.setFont(titleFont);
		m_myPanel.add(importLicRadioBtn);
		importLicRadioBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toggleLicenseOption();
			}
		});
		
		
		JLabel generateTipLabel = new JLabel();
		generateTipLabel.setText(m_localeUtils
				.getString("generate_license_request_tip"));
		// Starts at x 110, indented under the radio buttons, and is 645 wide (835 minus 190) with
		// 60 pixels of height for wrapped text.
		Rectangle generateTipRect = new Rectangle(110,
				importLicRect.y + importLicRect.height + 10,
				dlgWidth - 190, 60);
		
		generateTipLabel.setBounds(generateTipRect);
		generateTipLabel.setFont(subTitleFont);
		generateTipLabel.setVerticalAlignment(SwingConstants.TOP);
		generateTipLabel.setVerticalTextPosition(SwingConstants.TOP);
		m_myPanel.add(generateTipLabel);

		m_licenseReqPathButton = new LicenseRequestButton(
				m_localeUtils.getString("generate_license_request"));
		Rectangle licReqButtonRect = new Rectangle(
				generateTipRect.x,
				generateTipRect.y + generateTipRect.height
						+ 5, 256, textHeight);
		m_licenseReqPathButton.setBounds(licReqButtonRect);

		m_licenseReqPathButton.addActionListener(this);
		m_myPanel.add(m_licenseReqPathButton);
		m_licenseReqPathButton.setFont(subTitleFont);
		
		licenseRequestPathChooser = new JFileChooser();
		licenseRequestPathChooser
				.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		licenseRequestPathChooser.setAcceptAllFileFilterUsed(false);
		// Runs before the chooser is shown; see disableTF for which field it turns off.
		disableTF(licenseRequestPathChooser);
		
		//Generate license tip
		m_fileTipLabel = new JLabel();
		Rectangle fileTipRect = new Rectangle(
				licReqButtonRect.x,
				licReqButtonRect.y
						+ licReqButtonRect.height + 10,
						fileTipWidth, 21);
		m_fileTipLabel.setBounds(fileTipRect);
		m_fileTipLabel.setText(m_localeUtils
				.getString("file_been_save_to"));

		m_fileTipLabel.setOpaque(false);
		m_fileTipLabel.setFont(subTitleFont);
		m_fileTipLabel.setVisible(false);
		m_myPanel.add(m_fileTipLabel);

		m_fileLinkLabel = new JLabel();
		Rectangle fileLinkRect = new Rectangle(
				fileTipRect.x,
				fileTipRect.y
						+ fileTipRect.height,
						fileTipWidth, 21);
		m_fileLinkLabel.setBounds(fileLinkRect);
		m_fileLinkLabel.setText(m_localeUtils
				.getString("license_request_link"));
		m_fileLinkLabel.setFont(subTitleFont);
		m_fileLinkLabel.setOpaque(false);
		m_fileLinkLabel
				.setCursor(Cursor
						.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Clicking the link opens Explorer on the last request file; the link stays hidden until a
		// request has been written.
		m_fileLinkLabel.addMouseListener(new OpenFolderAction());
		m_fileLinkLabel.setVisible(false);
		m_myPanel.add(m_fileLinkLabel);
		
		// Background drawn behind the save tip and the link; it starts at the tip's position and
		// is 45 tall so it covers both 21-pixel rows.
		m_fileTipBgLabel = new ShadowLabel("", Color.GRAY, new
		  Color(255,253,158));
		Rectangle fileTipBgRect = new Rectangle(
				licReqButtonRect.x,
				licReqButtonRect.y
						+ licReqButtonRect.height + 10,
						fileTipWidth, 45); 
		m_fileTipBgLabel.setBounds(fileTipBgRect); 
		m_fileTipBgLabel.setOpaque(true);
		m_fileTipBgLabel.setFont(subTitleFont); 
		m_fileTipBgLabel.setVisible(false); 
		// Added after the tip and link labels; Swing paints lower-index children last, so the text
		// stays on top of this background.
		m_myPanel.add(m_fileTipBgLabel);
		  
	  
		
		JLabel importLicenseLabel = new JLabel();
		importLicenseLabel.setText(m_localeUtils
				.getString("import_license"));
		Rectangle importLicenseRect = new Rectangle(
				fileTipBgRect.x,
				fileTipBgRect.y
						+ fileTipBgRect.height + 30,
						200, textHeight);
		importLicenseLabel.setBounds(importLicenseRect);
		importLicenseLabel.setFont(titleFont);
		importLicenseLabel.setVerticalAlignment(SwingConstants.TOP);
		importLicenseLabel.setVerticalTextPosition(SwingConstants.TOP);
		m_myPanel.add(importLicenseLabel);
		
		Rectangle licFieldRect = new Rectangle(
				importLicenseRect.x, importLicenseRect.y + importLicenseRect.height - 5,
				430, textHeight);
		m_licensePath = new RoundJTextField(5);
		
		m_licensePath.setBounds(licFieldRect);
		m_licensePath.setFont(subTitleFont);
		m_myPanel.add(m_licensePath);
		
		licensePathChooser = new JFileChooser();

		javax.swing.filechooser.FileFilter filter = new FileNameExtensionFilter(
				"License File(*.lic)", "lic");
		licensePathChooser.addChoosableFileFilter(filter);
		licensePathChooser.setAcceptAllFileFilterUsed(true);
		
		disableTF(licensePathChooser);
		
		int browseBtnWidth = 96;
		// Japanese and German get a 144-pixel browse button, every other language gets 96.
		if(m_localeUtils.getUseLocale().getLanguage()
				.equalsIgnoreCase("ja")
				|| m_localeUtils.getUseLocale().getLanguage()
						.equalsIgnoreCase("de"))
			browseBtnWidth = 144;
		m_licensePathButton = new PrimarySettingButton(browseBtnWidth, m_localeUtils.getUseLocale().toString());
		Rectangle licButtonRect = new Rectangle(
				licFieldRect.x + licFieldRect.width + 10, licFieldRect.y, browseBtnWidth,
				textHeight);
		m_licensePathButton.setBounds(licButtonRect);
	
		m_licensePathButton.addActionListener(this);
		m_myPanel.add(m_licensePathButton);
		m_licensePathButton.setFont(subTitleFont);
		m_licensePathButton.setText(m_localeUtils
				.getString("import"));
		
		//Lic info
		String totalNodesStr = m_localeUtils.getString("total_nodes") + " NA";
		m_totalNodesValLabel = new JLabel("<html>" + totalNodesStr + "</html>",
				SwingConstants.LEFT);
		m_myPanel.add(m_totalNodesValLabel);
		Rectangle totalNodesTitleRect = new Rectangle(licFieldRect.x + 10,
				licFieldRect.y + licFieldRect.height + 5, 250, textHeight);
		m_totalNodesValLabel.setBounds(totalNodesTitleRect);
		m_totalNodesValLabel.setFont(subTitleFont);

		String freeUpdateStr = m_localeUtils.getString("free_update") + " NA";
		m_freeUpdateValLabel = new JLabel("<html>" + freeUpdateStr + "</html>",
				SwingConstants.LEFT);
		m_myPanel.add(m_freeUpdateValLabel);
		Rectangle freeUpdateTitleRect = new Rectangle(
				totalNodesTitleRect.x + totalNodesTitleRect.width + 5,
				totalNodesTitleRect.y, 220, textHeight);

		m_freeUpdateValLabel.setBounds(freeUpdateTitleRect);
		m_freeUpdateValLabel.setFont(subTitleFont);
		
		String message = "";
		int toolTipWidth = 690;
		m_toolTipLabel = new JLabel();
		Rectangle noteRect = new Rectangle(60,
				freeUpdateTitleRect.y + 40,
				toolTipWidth, 40);
		m_toolTipLabel.setBounds(noteRect);
		m_toolTipLabel.setOpaque(false);
		m_toolTipLabel.setFont(subTitleFont);
		m_toolTipLabel.setForeground(Color.WHITE);
		m_toolTipLabel.setVisible(false);
		m_myPanel.add(m_toolTipLabel);

		// Same bounds as m_toolTipLabel and added after it, so the error text is painted over this
		// red background.
		m_toolTipBgLabel = new ShadowLabel(message, Color.GRAY, new Color(
				255, 128, 128));
		Rectangle toolTipBgRect = new Rectangle(60,
				freeUpdateTitleRect.y + 40, toolTipWidth, 40);
		m_toolTipBgLabel.setBounds(toolTipBgRect);
		m_toolTipBgLabel.setOpaque(true);
		m_toolTipBgLabel.setFont(subTitleFont);
		m_toolTipBgLabel.setVisible(false);
		m_myPanel.add(m_toolTipBgLabel);
		
		// Button cancel
		int cancelBtnWidth = 144;

		// Chinese and English get 96-pixel buttons, other languages 144; OK reuses this width.
		if(m_localeUtils.getUseLocale().getLanguage()
				.equalsIgnoreCase("zh")
				|| m_localeUtils.getUseLocale().getLanguage()
						.equalsIgnoreCase("en"))
			cancelBtnWidth = 96;
		// With 96-pixel buttons cancel sits at x 719 (835 minus 96 minus 20) and y 523, and OK at
		// x 613, 10 pixels to its left.
		Rectangle buttonRectCancel = new Rectangle(
				dlgWidth  - cancelBtnWidth - 20,
				dlgHeight  - 57, cancelBtnWidth, 35);
		m_buttonCancel = new SecondarySettingButton(cancelBtnWidth, m_localeUtils.getUseLocale().toString());
		m_buttonCancel.setBounds(buttonRectCancel);
		
		// Button OK
		Rectangle buttonRectOK = new Rectangle(dlgWidth  - buttonRectCancel.width
				- cancelBtnWidth - 30,
				dlgHeight  - 57, cancelBtnWidth, 35);
		m_buttonOK = new PrimarySettingButton(cancelBtnWidth, m_localeUtils.getUseLocale().toString());
		m_buttonOK.setBounds(buttonRectOK);

	
		CloseButton closeButton = new CloseButton();
		closeButton.setBounds(dlgWidth - 45, 10, 32, 32);
		// The close button has no branch of its own in actionPerformed, so it falls through to the
		// final else and asks for confirmation like cancel.
		closeButton.addActionListener(this);
		m_myPanel.add(closeButton);
		
		Dimension dialogSize;
		dialogSize = new Dimension(dlgWidth, dlgHeight);	

		m_myPanel.setSize(dialogSize);
		m_myPanel.setPreferredSize(dialogSize);
		
		m_myPanel.add(m_buttonOK);
		m_buttonOK.setText(m_localeUtils.getString("ok"));
		m_myPanel.add(m_buttonCancel);
		m_buttonCancel.setText(m_localeUtils.getString("cancel"));
		
		
		
		
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(importLicRadioBtn);
		buttonGroup.add(skipLicRadioBtn);
		// A current license or none preselects continue and disables the import buttons. Expired
		// preselects import; continue stays enabled only if isUpgradeExpired returns false for
		// this product version.
		if(bExpired == false)
		{
			skipLicRadioBtn.setSelected(true);
			toggleLicenseOption();
		}
		else
		{
			if(licenseHandler.isUpgradeExpired(m_productVersion))
			{
				skipLicRadioBtn.setEnabled(false);
			}
			else
			{
				skipLicRadioBtn.setEnabled(true);
			}
			importLicRadioBtn.setSelected(true);
			m_licensePathButton.setEnabled(true);
			m_licenseReqPathButton.setEnabled(true);
		}
		
		SetDlgSize();
		add(m_myPanel);
	}
	
	/**
	 * Keeps the browse and request buttons usable only while import is selected.
	 */
	private void toggleLicenseOption()
	{
		if(importLicRadioBtn.isSelected() == true)
		{
			m_licensePathButton.setEnabled(true);
			m_licenseReqPathButton.setEnabled(true);
		}
		else
		{
			m_licensePathButton.setEnabled(false);
			m_licenseReqPathButton.setEnabled(false);
		}
	}
	/**
	 * Dispatches on the event source; every path that reports a problem shows the red tooltip and
	 * returns, leaving the dialog open.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object from = e.getSource();
		if(from == m_buttonOK)
		{
			LicenseHandler licenseHandler = new LicenseHandler(m_ip);
			if(importLicRadioBtn.isSelected() == true)
			{
				// Import was selected but no file has been read successfully, so nothing can be
				// written.
				if(m_license == null)
				{
					m_toolTipLabel.setVisible(true);
					m_toolTipLabel.setText(m_localeUtils.getString("invalid_license"));
					m_toolTipBgLabel.setVisible(true);					
					return;
				}

				// updateLicense reports failure as -1, which is shown as an invalid license.
				int errorCode = licenseHandler.updateLicense(m_license);
				if(errorCode == -1)
				{
					m_toolTipLabel.setVisible(true);
					m_toolTipLabel.setText(m_localeUtils.getString("invalid_license"));
					m_toolTipBgLabel.setVisible(true);					
					return;
				}
				m_toolTipLabel.setVisible(false);
				m_toolTipBgLabel.setVisible(false);
			}
			else
				licenseHandler.createDummyLicense();
			
			// Checked after either branch, so even a freshly imported license cannot finish the
			// dialog if it fails this version check.
			if(licenseHandler.isUpgradeExpired(m_productVersion))
			{
				m_toolTipLabel.setVisible(true);
				m_toolTipLabel.setText(m_localeUtils.getString("license_expired_upgrade"));
				m_toolTipBgLabel.setVisible(true);					
				return;
			}
			
			dispose();
		}
		
		else if(from == m_buttonCancel)
		{
			onCancel();
		}
		
		else if(from == m_licenseReqPathButton)
		{
			int returnVal = licenseRequestPathChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = licenseRequestPathChooser.getSelectedFile();
				String folderPath = file.getAbsolutePath();
				
				if(OSValidator.isWindows()) {
		    		// Accepts an optional drive letter followed by backslash-separated names of
		    		// letters, digits, space, underscore, dot or hyphen, such as C:\Users\Public;
		    		// a folder with any other character is rejected with the invalid path tip.
		    		Pattern pattern = Pattern.compile("([a-zA-Z]:)?(\\\\[a-zA-Z0-9 _.-]+)+\\\\?"); 
		    		if(!pattern.matcher(folderPath).matches()) {
						m_toolTipLabel.setText("        " + m_localeUtils.getString("db_invalid_path"));
						m_toolTipLabel.setVisible(true);
						m_toolTipBgLabel.setVisible(true);
						return;
		    		}
				}
				
				m_toolTipLabel.setVisible(false);
				m_toolTipBgLabel.setVisible(false);
				
				LicenseHandler licenseHandler = new LicenseHandler(m_ip);
				
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				java.util.Date dNow = new java.util.Date();
				
				// Fallback path of folder, separator, a 14-digit timestamp and ".sid"; the key
				// returned by generateLicenseRequest replaces it when the call succeeds.
				String licReqFilePath = folderPath + File.separator + dateFormat.format(dNow)+ "." +
						"sid";
				LicenseRequestModel licReq = null;
				
				try {
					// Only the first map entry is used: its key is the written file path and its
					// value the request model.
					Map.Entry<String, LicenseRequestModel> licReqPair = licenseHandler.generateLicenseRequest(folderPath).
							entrySet().iterator().next();
					licReq = licReqPair.getValue();
					licReqFilePath = licReqPair.getKey();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
					m_toolTipLabel.setText(m_localeUtils.getString("no_ethernet"));
					m_toolTipLabel.setVisible(true);
					m_toolTipBgLabel.setVisible(true);
					return;
				}
				catch (Exception e1) {
					e1.printStackTrace();
					m_toolTipLabel.setText(m_localeUtils.getString("error_generate_license_request"));
					m_toolTipLabel.setVisible(true);
					m_toolTipBgLabel.setVisible(true);
					return;
				}
					
				if(licReq != null) {
					// Saved so the Explorer link can select this exact file later.
					m_licenseReqFolder = licReqFilePath;
					m_fileTipLabel.setText(m_localeUtils.getString("file_been_save_to") + licReqFilePath);
					m_fileTipLabel.setVisible(true);
					m_fileLinkLabel.setVisible(true);
					m_fileTipBgLabel.setVisible(true);

				}
				else {
					m_toolTipLabel.setVisible(true);
					m_toolTipLabel.setText(m_localeUtils.getString("error_generate_license_request"));
					m_toolTipBgLabel.setVisible(true);
				}
			}
			
		}
		
		else if(from == m_licensePathButton)
		{
			int returnVal = licensePathChooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = licensePathChooser.getSelectedFile();
				String licFilePath = file.getAbsolutePath();
				
				m_licensePath.setText(licFilePath);
				
				m_toolTipLabel.setVisible(false);
				m_toolTipBgLabel.setVisible(false);
				
				LicenseHandler licenseHandler = new LicenseHandler(m_ip);
				// Overwrites m_license even on failure, so OK then reports an invalid license
				// instead of using an earlier file.
				m_license = licenseHandler.readLicenseFile(licFilePath);
				
				if(m_license != null)
				{
					m_totalNodesValLabel.setText("<html>" + m_localeUtils.getString("total_nodes") + " " 
							+ String.valueOf(m_license.getSupportCount()) + "</html>");
					// Shows the upgrade interval followed by the localized word for days.
					m_freeUpdateValLabel.setText("<html>" +  m_localeUtils.getString("free_update") + " " 
							+ String.valueOf(m_license.getUpgradeInterval() + " " +
									m_localeUtils.getString("days")) + "</html>");
				}
				else
				{
					m_toolTipLabel.setVisible(true);
					m_toolTipLabel.setText(m_localeUtils.getString("invalid_license"));
					m_toolTipBgLabel.setVisible(true);
				}
			}

		}
		else
		{
			onCancel();
		}
	}
	
	/**
	 * Beeps and asks for confirmation; No or closing the prompt keeps the installer on this page,
	 * Yes sets cancelled and disposes.
	 */
	private void onCancel() {

		Toolkit.getDefaultToolkit().beep();
		int response = JOptionPane.showConfirmDialog(this,
				m_localeUtils.getString("abort_message"),
				m_localeUtils.getString("warning"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (response == JOptionPane.NO_OPTION
				|| response == JOptionPane.CLOSED_OPTION) {
			return;
		} else {
			cancelled = true;
			dispose();
		}
	}


	/**
	 * After the normal repaint the content panel is invalidated and repainted as well.
	 */
	public void repaint(long time, int x, int y, int width, int height) {
		super.repaint(time, x, y, width, height);
		m_myPanel.invalidate();
		m_myPanel.repaint();
	}
	
	/**
	 * Searches the container depth-first and disables only the first JTextField it finds,
	 * returning true at once; it returns false when the tree holds none.
	 */
	public boolean disableTF(Container c) {
		Component[] cmps = c.getComponents();
		for (Component cmp : cmps) {
			if (cmp instanceof JTextField) {
				((JTextField) cmp).setEnabled(false);
				return true;
			} else if (cmp instanceof Container) {
				if (disableTF((Container) cmp))
					return true;
			}
		}
		return false;
	}
	
	private static void openLicenseRequestFolder()
	{
	    try
	    {
	        // Starts Windows Explorer with the request file selected; a failure to start is only
	        // printed.
	        new ProcessBuilder("explorer.exe", "/select," + m_licenseReqFolder).start();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	}

	  /**
	   * Only a click reacts; the other mouse events are left empty.
	   */
	  class OpenFolderAction implements MouseListener {

		public void mouseClicked(MouseEvent e) {
			openLicenseRequestFolder();
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}		
	}
}
