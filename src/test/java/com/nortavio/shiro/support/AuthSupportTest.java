/*
 * Checks the realm, password encryption and startup function loading directly against TestApp's
 * Spring beans, without HTTP. Credentials are encrypted the way the login endpoints encrypt them
 * before they reach the SecurityManager.
 */
package com.nortavio.shiro.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.nortavio.TestApp;
import com.nortavio.core.lang.LoginFunc;
import com.nortavio.core.lang.LoginUser;

import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.SecurityManager;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class AuthSupportTest {

  @Autowired
  private SecurityManager securityManager;
  @Autowired
  private AuthService authService;

  private UsernamePasswordToken token(String username, String password) {
    return new UsernamePasswordToken(username, authService.encrypt(username, password));
  }

  @Test
  void realmChecksUserStatusAndPassword() {
    // The primary principal is expected to be a LoginUser carrying the username.
    Object principal = securityManager.authenticate(token("admin", "admin123")).getPrincipals().getPrimaryPrincipal();
    assertEquals("admin", ((LoginUser) principal).getUsername());
    // Each failure maps to its own exception: unknown name, locked status and wrong password.
    assertThrows(UnknownAccountException.class, () -> securityManager.authenticate(token("nobody", "pw")));
    assertThrows(DisabledAccountException.class, () -> securityManager.authenticate(token("locked", "pw")));
    assertThrows(IncorrectCredentialsException.class, () -> securityManager.authenticate(token("admin", "bad")));
  }

  /**
   * The service is built directly, so the result depends on no Spring configuration.
   */
  @Test
  void encryptIsDoubleMd5() {
    // md5(md5("admin" + md5("admin123")) + "admin"), worked out with md5sum
    assertEquals("cfbe6e9e384ea260d681fef950e48d2e", new DefaultAuthService().encrypt("admin", "admin123"));
  }

  @Test
  void startUpHandsFoundFunctionsToInitFuns() {
    // The cast holds because TestApp's ShiroConfig supplies TestAuthService as the AuthService
    // bean.
    LoginFunc func = ((TestApp.TestAuthService) authService).initFuns.get(0);
    assertEquals("/user/list", func.getPath());
    assertEquals("user:list", func.getName());
  }

}
