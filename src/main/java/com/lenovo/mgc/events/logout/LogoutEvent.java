/*
 * Declares an empty class; instances carry no data beyond their type.
 */
package com.lenovo.mgc.events.logout;

public class LogoutEvent {
	
}
