package com.vk7000.installer.uicomponent;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lets a component be dragged with the mouse. The undecorated dialogs register themselves, so a
 * drag on any part of them that takes no mouse input moves the window.
 */
public class ComponentMover extends MouseAdapter {
	private Point m_pressed;

	public void registerComponent(Component... components) {
		for (Component component : components) {
			component.addMouseListener(this);
			component.addMouseMotionListener(this);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		m_pressed = e.getPoint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Component component = e.getComponent();
		Point location = component.getLocation();
		component.setLocation(location.x + e.getX() - m_pressed.x, location.y + e.getY() - m_pressed.y);
	}
}
