package com.vk7000.installer.uicomponent;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * The coloured box behind a tip: the background colour with a shadow edge along the right and
 * bottom sides. The text, if any, is drawn on top.
 */
public class ShadowLabel extends JLabel {
	private static final long serialVersionUID = 3320447156842397005L;
	private static final int SHADOW = 2;

	private Color m_shadowColor;
	private Color m_backgroundColor;

	public ShadowLabel(String text, Color shadowColor, Color backgroundColor) {
		super(text);
		m_shadowColor = shadowColor;
		m_backgroundColor = backgroundColor;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(m_backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(m_shadowColor);
		g.fillRect(getWidth() - SHADOW, 0, SHADOW, getHeight());
		g.fillRect(0, getHeight() - SHADOW, getWidth(), SHADOW);
		// The UI paints only the text here; its update() would fill the box again.
		getUI().paint(g, this);
	}
}
