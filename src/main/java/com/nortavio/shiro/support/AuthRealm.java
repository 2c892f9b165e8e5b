/*
 * Authenticates users and supplies their roles and permissions to Shiro. A login is handled in one
 * of two ways, chosen by the realm's configured token class. With a username and password, the
 * user is loaded through AuthService and the password is compared. With a JWT, the token's payload
 * names the user, who is then loaded, and the token is checked against the stored password.
 * Authorization reads the current principal from SecurityUtil and takes its role ids and function
 * names.
 */
package com.nortavio.shiro.support;

import com.nortavio.core.lang.LoginUser;
import com.nortavio.core.support.MessageSourceAccessor;
import com.nortavio.shiro.lang.JwtToken;
import com.nortavio.shiro.lang.UserData;
import com.nortavio.shiro.util.JwtUtil;
import com.nortavio.shiro.util.SecurityUtil;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName AuthRealm
 * @Description 常规登陆验证域
 */
public class AuthRealm extends AuthorizingRealm {

  /**
   * This is compared with UserData.getStatus(). Any other status, null included, counts as not
   * locked.
   */
  public static final String LOCK = "1"; // 锁定状态

  @Autowired
  protected MessageSourceAccessor msa;
  @Autowired
  protected AuthService authService;

  /**
   * @MethodName doGetAuthorizationInfo
   * @Description 授权逻辑 根据登录用户设置权限和角色
   */
  @Override
  protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
    // 获取当前登录用户
    LoginUser user = SecurityUtil.getPrincipal();
    // 新建授权对象 设置授权信息
    SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
    // 当前用户的角色列表
    info.setRoles(user.getRoleIds());
    // 获取权限菜单列表
    info.setStringPermissions(user.getFuncNames());
    // The permission strings set here are what the perms[...] chain entries built in BaseShiro are
    // checked against.
    return info;
  }

  /**
   * @MethodName doGetAuthenticationInfo
   * @Description 认证逻辑 验证用户登录信息
   */
  @Override
  protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken)
      throws AuthenticationException {

    // 进行不同的token分别处理（jwt Token和UsernamePasswordToken）
    if (this.getAuthenticationTokenClass() == JwtToken.class) {
      // The branch depends on the realm's configured class, not on the runtime type of authcToken.
      return getAuthInfoByToken(authcToken);
    }

    // Outside JWT mode, any token that is not a UsernamePasswordToken fails here with a
    // ClassCastException.
    UsernamePasswordToken token = (UsernamePasswordToken) authcToken;

    // 获取输入的用户
    String inputUser = token.getUsername();
    // 输入密码
    String inputPassword = String.valueOf(token.getPassword());
    // 验证用户
    return getAuthInfo(inputUser, inputPassword);
  }

  /**
   * @MethodName getAuthInfo
   * @Description 验证用户
   */
  protected AuthenticationInfo getAuthInfo(String inputUser, String inputPassword) {

    // 根据用户名查询到了用户实体对象
    UserData user = this.authService.getUser(inputUser);
    if (null == user) {
      throw new UnknownAccountException("用户不存在");
    }
    // 判断用户是否已被锁定
    if (LOCK.equals(user.getStatus())) {
      // The lock is checked before the password, so a locked account is reported as locked even
      // when the password is wrong.
      throw new DisabledAccountException("用户被锁定");
    }

    // 验证密码
    if (!inputPassword.equals(user.getPassword())) {
      // The input must equal the stored value exactly, with no transformation applied here.
      throw new IncorrectCredentialsException("账号或密码不正确");
    }

    // 身份保存用户实体对象
    // 密码
    // 当前realm名称
    return new SimpleAuthenticationInfo(user, user.getPassword(), this.getName());
  }

  /**
   * The raw token string serves as both principal and credentials, and the returned info carries
   * the decoded LoginUser rather than the UserData.
   */
  private AuthenticationInfo getAuthInfoByToken(AuthenticationToken authcToken) {

    JwtToken authc = (JwtToken) authcToken;

    String token = (String) authc.getPrincipal(); // jwt token

    // 去数据库比对用户
    LoginUser loginUser = JwtUtil.getLoginUser(token); // 未校验的负载
    // The user lookup uses the username from the payload, so the decoding has to happen before
    // verification.
    UserData user = this.authService.getUser(loginUser.getUsername());

    if (null == user) {
      throw new UnknownAccountException("用户不存在");
    }
    // 判断用户是否已被锁定
    if (LOCK.equals(user.getStatus())) {
      throw new DisabledAccountException("用户被锁定");
    }

    // 判断token的正确性
    boolean result = false;
    try {
      result = JwtUtil.verify(token, loginUser, user.getPassword());
    } catch (Exception e) {
      // Any failure while verifying is wrapped so that Shiro treats it as a failed login rather
      // than an unexpected error.
      throw new AuthenticationException(e);
    }
    if (!result) {
      throw new IncorrectCredentialsException("用户名密码不正确");
    }

    // 身份保存用户实体对象
    // 密码
    // 当前realm名称
    return new SimpleAuthenticationInfo(loginUser, token, this.getName());
  }

}
