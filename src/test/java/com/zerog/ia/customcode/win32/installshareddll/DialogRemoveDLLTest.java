/*
 * Shows DialogRemoveDLL through showAndWait() started by start(), ticks its checkbox and presses
 * Yes, and expects YESALL to be returned.
 */
package com.zerog.ia.customcode.win32.installshareddll;

import static org.junit.Assert.assertEquals;

import com.vk7000.installer.InstallerTestBase;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class DialogRemoveDLLTest extends InstallerTestBase
{
	@Test
	public void yesWithRememberGivesYesAll() throws Throwable
	{
		AtomicInteger result = new AtomicInteger();
		start(() -> {
			result.set(DialogRemoveDLL.showAndWait("shared.dll", "/opt/lib"));
			return null;
		});
		DialogRemoveDLL dialog = window(DialogRemoveDLL.class);
		Button yes = find(dialog, Button.class, b -> b.getLabel().equals("Yes"));
		// The checkbox is ticked and the Yes action is dispatched in one task on the event thread,
		// so the remember state is already set when the Yes handler runs. The button is an AWT
		// Button, so the ActionEvent is dispatched to it directly.
		SwingUtilities.invokeLater(() -> {
			find(dialog, Checkbox.class, c -> true).setState(true);
			yes.dispatchEvent(new ActionEvent(yes, ActionEvent.ACTION_PERFORMED, yes.getActionCommand()));
		});
		finish();

		assertEquals(DialogRemoveDLL.YESALL, result.get());
	}
}
