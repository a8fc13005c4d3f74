package com.lenovo.mgc.service.download.autoinstall;

import java.util.ArrayList;
import java.util.List;

/**
 * execute command output
 */
public class ConsoleOutput {
  
  /**
   * output content
   */
  public List<String> contents = new ArrayList<String>();
  
  /**
   * error output
   */
  public String error = "";
  
  /**
   * command result is success or not
   */
  public boolean isSuccess = false;
}
