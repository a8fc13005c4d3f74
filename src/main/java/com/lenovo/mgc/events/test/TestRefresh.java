/*
 * Empty class with no members, so any use carries only its type.
 */
package com.lenovo.mgc.events.test;

public class TestRefresh {

}
