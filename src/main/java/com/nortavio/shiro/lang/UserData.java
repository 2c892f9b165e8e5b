/*
 * Extends LoginUser with the stored encrypted password and the account status used during
 * authentication. The controllers compare encrypted input with getPassword, and the tests expect
 * status AuthRealm.LOCK to disable login.
 */
package com.nortavio.shiro.lang;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nortavio.core.lang.LoginUser;

/**
 * @ClassName UserData
 * @Description 认证用的用户数据（密码和状态不写入JSON）
 */
public class UserData extends LoginUser {

  private static final long serialVersionUID = 1L;

  @JsonIgnore
  private String password;
  @JsonIgnore
  private String status;

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

}
