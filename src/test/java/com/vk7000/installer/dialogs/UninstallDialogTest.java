/*
 * Opens Dlg_Uninstall over a new JFrame with an uninstaller proxy and checks isRemoveAll(). It
 * should be true after ticking the database removal option and pressing OK, and false after OK
 * alone. The dialog is built through onEdt() and shown through start(), so the test can click it
 * before finish().
 */
package com.vk7000.installer.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vk7000.installer.InstallerTestBase;
import com.zerog.ia.api.pub.UninstallerProxy;

import javax.swing.JFrame;

import org.junit.Test;

public class UninstallDialogTest extends InstallerTestBase
{
	private Dlg_Uninstall open() throws Exception
	{
		Dlg_Uninstall dialog = onEdt(() -> new Dlg_Uninstall(new JFrame(), proxy(new UninstallerProxy())));
		start(() -> {
			dialog.setVisible(true);
			return null;
		});
		return window(Dlg_Uninstall.class);
	}

	@Test
	public void removeOptionWithOkRemovesAllAndOkAloneKeeps() throws Throwable
	{
		Dlg_Uninstall dialog = open();
		click(dialog, "Remove the database");
		click(dialog, "OK");
		finish();
		assertTrue(dialog.isRemoveAll());

		// A new dialog is built here, so the option ticked in the first run does not carry over.
		dialog = open();
		click(dialog, "OK");
		finish();
		assertFalse(dialog.isRemoveAll());
	}
}
