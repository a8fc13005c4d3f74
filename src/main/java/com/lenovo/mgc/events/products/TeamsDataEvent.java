/*
 * Wraps the given array as it is. The same array is returned, so changes to it are seen by every
 * holder.
 */
package com.lenovo.mgc.events.products;

/**
 * The team names the server offers.
 */
public class TeamsDataEvent {

	private String[] teams;

	public TeamsDataEvent(String[] teams) {
		this.teams = teams;
	}

	public String[] getTeams() {
		return teams;
	}
}
