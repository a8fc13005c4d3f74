/*
 * Declares an empty class; instances hold no fields and expose no methods.
 */
package com.lenovo.mgc.events.mainevent;

public class PersonalInfluenceGetEvent {
}
