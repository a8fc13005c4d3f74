/*
 * Field-less event whose subscribers react to its type alone.
 */
package com.lenovo.mgc.events.detail;

public class TopicInexistenceEvent {

	public TopicInexistenceEvent(){
	}
}
