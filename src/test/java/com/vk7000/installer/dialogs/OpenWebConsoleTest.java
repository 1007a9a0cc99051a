/*
 * Drives the OpenWebConsole action and checks its Dlg_OpenWeb dialog. The dialog should show one
 * https link label for each stored server address, pressing OK should leave the abort code at 0,
 * and the close button should set it to 100. open() starts the action through start() and returns
 * the dialog that window() finds, and each test ends with finish() after a click.
 */
package com.vk7000.installer.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.vk7000.installer.InstallerTestBase;
import com.vk7000.installer.OpenWebConsole;
import com.vk7000.installer.uicomponent.CloseButton;
import com.zerog.ia.api.pub.InstallerProxy;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;

import org.junit.Test;

public class OpenWebConsoleTest extends InstallerTestBase
{
	/**
	 * One proxy serves both runs of the loop, so the abort code checked at the end reflects both
	 * dialogs.
	 */
	private final InstallerProxy m_ip = installer();

	private Dlg_OpenWeb open() throws Exception
	{
		start(() -> {
			new OpenWebConsole().install(m_ip);
			return null;
		});
		return window(Dlg_OpenWeb.class);
	}

	private static int links(Dlg_OpenWeb dialog)
	{
		AtomicInteger links = new AtomicInteger();
		find(dialog, JLabel.class, l -> {
			if (l.getText() != null && l.getText().contains("https://"))
				links.incrementAndGet();
			return false;
		});
		return links.get();
	}

	@Test
	public void linkPerStoredAddressAndOkDoesNotAbort() throws Throwable
	{
		// The address preference is a comma-separated list: two addresses with port 8765 should
		// give exactly the two links asserted below.
		setPreference("/aten/AtenUnizon", "serverIp", "192.168.77.10,10.0.0.5");
		setPreference("/aten/AtenUnizon", "serverPort", "8765");
		// A second dialog in the same run shows the same links, not the first one's again.
		for (int run = 0; run < 2; run++)
		{
			Dlg_OpenWeb dialog = open();
			assertNotNull(label(dialog, "https://192.168.77.10:8765"));
			assertNotNull(label(dialog, "https://10.0.0.5:8765"));
			// The exact count of 2 catches extra or repeated links that the two lookups above
			// would miss.
			assertEquals(2, links(dialog));
			click(dialog.m_buttonOK);
			finish();
		}

		assertEquals(0, m_ip.getAbortCode());
	}

	@Test
	public void closeButtonAborts() throws Throwable
	{
		Dlg_OpenWeb dialog = open();
		click(find(dialog, CloseButton.class, b -> true));
		finish();

		assertEquals(100, m_ip.getAbortCode());
	}
}
