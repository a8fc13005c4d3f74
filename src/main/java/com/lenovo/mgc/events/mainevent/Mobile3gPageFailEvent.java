/*
 * Empty class carrying no data, so only its type can signal anything.
 */
package com.lenovo.mgc.events.mainevent;

public class Mobile3gPageFailEvent {
}
