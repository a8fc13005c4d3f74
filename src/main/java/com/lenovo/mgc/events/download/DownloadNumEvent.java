/*
 * Empty class with no members, so any use carries only its type.
 */
package com.lenovo.mgc.events.download;

public class DownloadNumEvent {
}
