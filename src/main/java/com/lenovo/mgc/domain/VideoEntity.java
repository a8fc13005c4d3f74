/*
 * Plain public-field holder for one video's id, title, path, size and duration.
 */
package com.lenovo.mgc.domain;

/**
 * 视频信息
 */
public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int size;
	public int duration;
}
