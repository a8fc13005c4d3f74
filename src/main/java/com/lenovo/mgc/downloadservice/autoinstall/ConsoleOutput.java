package com.lenovo.mgc.downloadservice.autoinstall;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统命令执行结果
 */
public class ConsoleOutput {
	/** 正常输出内容 */
	public List<String> contents = new ArrayList<String>();
	/** 错误输出内容 */
	public String error = "";
	/** 是否执行成功 */
	public boolean isSuccess = false;
}
