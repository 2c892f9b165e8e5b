/*
 * Describes the logged-in user and derives role ids and permission names from its nested roles.
 * Both derived sets are rebuilt from roles on every call, so changes to roles show immediately.
 * @JsonIgnore keeps both sets out of the JSON.
 */
package com.nortavio.core.lang;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nortavio.core.util.JsonUtil;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * @ClassName LoginUser
 * @Description 登录用户
 */
public class LoginUser implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;
  private String username;
  private String nickname;
  private List<LoginRole> roles;

  /**
   * @MethodName getRoleIds
   * @Description 用户所有角色的ID
   */
  @JsonIgnore
  public Set<String> getRoleIds() {
    // Order follows the roles list and repeated ids collapse into one; null roles yields an empty
    // set.
    Set<String> roleIds = new LinkedHashSet<>();
    if (roles != null) {
      for (LoginRole role : roles) {
        roleIds.add(role.getId());
      }
    }
    return roleIds;
  }

  /**
   * @MethodName getFuncNames
   * @Description 用户所有角色的功能权限名称
   */
  @JsonIgnore
  public Set<String> getFuncNames() {
    // Example: role A with user:list and user:add plus role B with user:list gives {user:list,
    // user:add}, in first-seen order.
    Set<String> funcNames = new LinkedHashSet<>();
    if (roles != null) {
      for (LoginRole role : roles) {
        if (role.getFuncs() != null) {
          for (LoginFunc func : role.getFuncs()) {
            funcNames.add(func.getName());
          }
        }
      }
    }
    return funcNames;
  }

  /**
   * @MethodName toJson
   * @Description 转为JSON（不含密码等敏感信息）
   */
  public String toJson() {
    // Serializes the runtime object, so for a UserData the @JsonIgnore on password and status
    // keeps those out. Serialization failures surface as IllegalArgumentException from JsonUtil.
    return JsonUtil.toJson(this);
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public List<LoginRole> getRoles() {
    return roles;
  }

  public void setRoles(List<LoginRole> roles) {
    this.roles = roles;
  }

}
