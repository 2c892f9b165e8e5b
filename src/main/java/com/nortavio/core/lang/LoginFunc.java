/*
 * Pairs a request path with the permission name declared on its mapping. AuthLoader builds one per
 * path, and LoginUser.getFuncNames reads the names through each LoginRole.
 */
package com.nortavio.core.lang;

import java.io.Serializable;

/**
 * @ClassName LoginFunc
 * @Description 业务功能（路径与权限名称）
 */
public class LoginFunc implements Serializable {

  private static final long serialVersionUID = 1L;

  private String path;
  private String name;

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
