/*
 * Holds the files sent under one multipart field name, each wrapped as a FileBody when added. The
 * multipart post in DefaultMgcAsyncHttpClient adds every body in the list under the shared key.
 */
package com.lenovo.mgc.base.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.entity.mime.content.FileBody;

public class FileEntityList {
	private List<FileBody> fileBodies = new ArrayList<FileBody>();
	
	public FileEntityList() {
		
	}
	
	public void add(File file){
		fileBodies.add(new FileBody(file));
	}
	
	public void addAll(List<File> files){
		// All files are wrapped before any are appended, so the list is only extended after every
		// file has become a FileBody.
		List<FileBody> fileBodyList = new ArrayList<FileBody>();
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			fileBodyList.add(new FileBody(file));	
		}
		fileBodies.addAll(fileBodyList);
	}
	
	public int size(){
		return fileBodies.size();
	}
	
	/**
	 * Returns a read-only view, so callers can add files only through add or addAll.
	 */
	public List<FileBody> getFileBodies(){
		return Collections.unmodifiableList(fileBodies);
	}
}
