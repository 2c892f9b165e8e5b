/*
 * Serves the example's login endpoint and two protected endpoints. Login first encrypts the
 * submitted password through AuthService. With example.jwt false it logs the Shiro subject in with
 * a session. With it true, the method checks the stored user itself and returns a signed JWT. Any
 * authentication failure becomes a 401 whose body is the exception message.
 */
package com.nortavio.example;

import com.nortavio.shiro.lang.UserData;
import com.nortavio.shiro.support.AuthService;
import com.nortavio.shiro.util.JwtUtil;
import com.nortavio.shiro.util.SecurityUtil;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName ExampleController
 * @Description 示例控制器：登录、首页和一个带权限名称的映射
 */
@RestController
public class ExampleController {

  /**
   * Must agree with the flag ShiroConfig reads, or the realm will expect a different token type
   * than this controller produces.
   */
  @Value("${example.jwt:false}")
  private boolean jwt;
  @Autowired
  private AuthService authService;

  @PostMapping("/login")
  public ResponseEntity<String> login(String username, String password, boolean rememberMe) {
    try {
      // Both the realm (session mode) and the equality check below (JWT mode) compare this
      // encrypted form, never the raw password.
      String encrypted = authService.encrypt(username, password);
      if (!jwt) {
        // A missing rememberMe parameter binds as false. Realm failures raise
        // AuthenticationException subclasses, which are caught below.
        SecurityUtil.getSubject().login(new UsernamePasswordToken(username, encrypted, rememberMe));
        return ResponseEntity.ok("ok");
      }
      UserData user = authService.getUser(username);
      // An unknown user and a wrong password throw the same exception, so the 401 body is
      // identical for both.
      if (user == null || !encrypted.equals(user.getPassword())) {
        throw new IncorrectCredentialsException("账号或密码不正确");
      }
      // The stored encrypted password doubles as the signing secret, so a token signed with any
      // other secret fails verification, as JwtModeTest checks.
      return ResponseEntity.ok(JwtUtil.sign(user, user.getPassword()));
    } catch (AuthenticationException e) {
      return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(e.getMessage());
    }
  }

  @GetMapping("/index")
  public String index() {
    return SecurityUtil.getPrincipal().getUsername();
  }

  /**
   * The mapping name is what AuthLoader collects as this path's permission name.
   */
  @GetMapping(value = "/user/list", name = "user:list")
  public String userList() {
    return "user list";
  }

}
