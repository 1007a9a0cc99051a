/*
 * Checks that a two-entry CBFocusTraversalPolicy returns null for the next, previous and default
 * components when its one disabled field and one read-only field cannot take focus. Once the
 * read-only field becomes editable, the policy returns it.
 */
package com.vk7000.installer.uicomponent;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.swing.JTextField;

import org.junit.Test;

public class CBFocusTraversalPolicyTest
{
	@Test
	public void tabOrderGivesNoneWhenNoEntryCanTakeFocus()
	{
		CBFocusTraversalPolicy policy = new CBFocusTraversalPolicy(2);
		JTextField disabled = new JTextField();
		disabled.setEnabled(false);
		JTextField readOnly = new JTextField();
		readOnly.setEditable(false);
		policy.Set(0, disabled);
		policy.Set(1, readOnly);

		assertNull(policy.getComponentAfter(null, disabled));
		assertNull(policy.getComponentBefore(null, disabled));
		assertNull(policy.getDefaultComponent(null));

		readOnly.setEditable(true);
		// With readOnly as the only focusable entry, the next component after readOnly is readOnly
		// itself, and the previous one before disabled is readOnly too.
		assertSame(readOnly, policy.getComponentAfter(null, readOnly));
		assertSame(readOnly, policy.getComponentBefore(null, disabled));
	}
}
