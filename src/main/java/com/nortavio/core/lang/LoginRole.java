/*
 * Groups the functions granted to one role. LoginUser collects role ids through getRoleIds and
 * function names through getFuncNames; a null funcs list is skipped there and contributes no
 * names.
 */
package com.nortavio.core.lang;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName LoginRole
 * @Description 登录用户的角色
 */
public class LoginRole implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;
  private String name;
  private List<LoginFunc> funcs;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<LoginFunc> getFuncs() {
    return funcs;
  }

  public void setFuncs(List<LoginFunc> funcs) {
    this.funcs = funcs;
  }

}
