/*
 * Groups upload files by multipart field name, each name mapping to a FileEntityList. The
 * multipart post in DefaultMgcAsyncHttpClient walks getFileParams and adds every file under its
 * key.
 */
package com.lenovo.mgc.base.http;

import com.lenovo.mgc.utils.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiFileParams {
	private Map<String,FileEntityList> fileParams = new ConcurrentHashMap<String,FileEntityList>();
	
	public MultiFileParams() {
		
	}
	
	public void put(String key, File file){
		// An empty key or a null file is ignored without an error.
		if(StringUtils.isEmpty(key)||file==null){
			return;
		}
		FileEntityList fileEntityMap = fileParams.get(key);
		// A repeated key appends to its existing list rather than replacing it.
		if(fileEntityMap == null){
			fileEntityMap = new FileEntityList();
			fileParams.put(key, fileEntityMap);
		}
		fileEntityMap.add(file);
	}
	
	public void puts(String key, List<File> files){
		if(StringUtils.isEmpty(key)||files==null){
			return;
		}
		FileEntityList filesMap = fileParams.get(key);
		if(filesMap == null){
			filesMap = new FileEntityList();
			fileParams.put(key, filesMap);
		}
		filesMap.addAll(files);
	}
	
	/**
	 * Counts field names, not files.
	 */
	public int size(){
		return fileParams.size();
	}
	
	/**
	 * Read-only view; callers add files only through put or puts.
	 */
	public Map<String,FileEntityList> getFileParams(){
		return Collections.unmodifiableMap(fileParams);
	}
}
