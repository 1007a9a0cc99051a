/*
 * Focus traversal policy built on a fixed-size array that the caller fills slot by slot through
 * Set. The array is treated as a ring: forward traversal takes the next slot and backward the
 * previous, wrapping at both ends. Hidden or disabled components and read-only text fields are
 * skipped, and forward traversal also skips tables with no rows. A search tries at most one full
 * lap before giving null. The first and default components are slot 0, unless it is disabled or a
 * read-only text field; then the forward search from it is used.
 */
package com.vk7000.installer.uicomponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.JTable;
import javax.swing.JTextField;

public class CBFocusTraversalPolicy extends FocusTraversalPolicy {
    /**
     * Every slot should be filled through Set before focus traversal runs, because entries are
     * read and called directly.
     */
    Component[] m_TabOrder;
    int m_ComponentNum;
    
    public CBFocusTraversalPolicy(int ComponentNum)
    {
        m_ComponentNum = ComponentNum;    
        m_TabOrder = new Component[m_ComponentNum];
    }
    
    /**
     * index must lie in 0..ComponentNum-1, or ArrayIndexOutOfBoundsException is thrown. Setting
     * the same index again replaces the earlier entry.
     */
    public void Set(int index, Component pComponentNum)
    {
        m_TabOrder[index] = pComponentNum;
    }

    public Component getFirstComponent(Container focusCycleRoot)
    {
        // Visibility is not checked here. Only the enabled and editable states decide whether slot
        // 0 is used as is.
        Component c = m_TabOrder[0];
        if(!c.isEnabled())
        {
            return getComponentAfter(focusCycleRoot, c);
        }
        else 
        {
            if(c instanceof JTextField) {
                if (((JTextField)c).isEditable()) {
                    return m_TabOrder[0];
                }
                else {
                    return getComponentAfter(focusCycleRoot, c);
                }
            }
            else {
                return m_TabOrder[0];
            }
        }
    }
    
    public Component getLastComponent(Container focusCycleRoot)
    {
        // Returns the final slot as it is, without the suitability checks the other lookups apply.
        return m_TabOrder[m_TabOrder.length -1];
    }

    public Component getComponentBefore(Container focusCycleRoot, Component aComponent)
    {
        return getComponentBefore(focusCycleRoot, aComponent, m_TabOrder.length);
    }

    /**
     * steps is how many more entries may be tried. Once round the ring with none suitable gives
     * null.
     */
    private Component getComponentBefore(Container focusCycleRoot, Component aComponent, int steps)
    {
        int i=0, len = m_TabOrder.length;
        
        // Linear search for aComponent's slot. If it is not in the array, i ends equal to len.
        for(i=0;i<len;i++)
        {
            if (aComponent.equals(m_TabOrder[i]))
            {
                break;
            }
        }
        
        Component c;
        
        // Backward wrap: slot 0 goes to the last slot, and a component not in the ring starts from
        // slot 0. For example, with len 4, slot 0 gives slot 3 and slot 2 gives slot 1.
        if (i == 0) {
            c = m_TabOrder[len-1];
        }
        else if (i >= len) {
            c = m_TabOrder[0];
        }
        else {
            c = m_TabOrder[i-1];
        }
            
        // Check if component is visible, enabled and editable
        if (!c.isVisible() ||
            !c.isEnabled() || 
            ((c instanceof JTextField) && !(((JTextField)c).isEditable())))
        {
            // An unsuitable candidate becomes the new start point, and steps counts down from len.
            // With len 3 and every entry disabled, the calls run with steps 3, 2 and 1, and the
            // last returns null instead of recursing forever.
            return steps > 1 ? getComponentBefore(focusCycleRoot,c,steps-1) : null;
        }
        else {
            return c;
        }
    }

    public Component getComponentAfter(Container focusCycleRoot, Component aComponent)
    {
        return getComponentAfter(focusCycleRoot, aComponent, m_TabOrder.length);
    }

    /**
     * steps is how many more entries may be tried. Once round the ring with none suitable gives
     * null.
     */
    private Component getComponentAfter(Container focusCycleRoot, Component aComponent, int steps)
    {
        int i=0, len = m_TabOrder.length;
        
        for(i=0;i<len;i++)
        {
            if (aComponent.equals(m_TabOrder[i]))
            {
                break;
            }
        }
        
        Component c;
        
        // Forward wrap: both the last slot and a component that was not found (i == len) go to
        // slot 0. With len 4, slot 3 gives slot 0 and slot 1 gives slot 2.
        if (i == len-1) {
            c = m_TabOrder[0];
        }
        else if (i >= len) {
            c = m_TabOrder[0];
        }
        else {
            c = m_TabOrder[i+1];
        }
            
        // Check if component is visible, enabled, editable and, for tables, not empty
        if (!c.isVisible() ||
            !c.isEnabled() || 
            ((c instanceof JTextField) && !(((JTextField)c).isEditable())) ||
            ((c instanceof JTable) && (((JTable)c).getModel().getRowCount() == 0)))
        {
            // Same bounded recursion as the backward search. Empty tables are skipped only in this
            // direction.
            return steps > 1 ? getComponentAfter(focusCycleRoot,c,steps-1) : null;
        }
        else {
            return c;
        }
        
    }

    public Component getDefaultComponent(Container focusCycleRoot)
    {
        // Picks a component exactly as getFirstComponent does.
        Component c = m_TabOrder[0];
        if(!c.isEnabled())
        {
            return getComponentAfter(focusCycleRoot, c);
        }
        else 
        {
            if(c instanceof JTextField) {
                if (((JTextField)c).isEditable()) {
                    return m_TabOrder[0];
                }
                else {
                    return getComponentAfter(focusCycleRoot, c);
                }
            }
            else {
                return m_TabOrder[0];
            }
        }
    }
}
