/*
 * Callback through which an event, identified by an int id, is delivered to a receiver.
 */
package com.vk7000.installer.uicomponent;

public interface EventSink {
		void callBackOnEvent(int eventId);
}
