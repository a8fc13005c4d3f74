/*
 * Marker event with no fields; its type alone is the message.
 */
package com.lenovo.mgc.ui.editor3.event;

public class SubmitCancleEvent {

}
