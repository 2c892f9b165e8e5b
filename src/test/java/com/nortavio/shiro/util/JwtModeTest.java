/*
 * Runs TestApp with test.jwt=true to check JwtUtil signing and verification and the JWT filter on
 * a protected endpoint. Tokens are signed with the user's stored encrypted password as the secret,
 * so the same value must be given when verifying.
 */
package com.nortavio.shiro.util;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.nortavio.shiro.lang.UserData;
import com.nortavio.shiro.support.AuthService;

import java.util.Map;

import org.apache.shiro.authc.AuthenticationException;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = "test.jwt=true")
@AutoConfigureMockMvc
class JwtModeTest {

  @Autowired
  private MockMvc mvc;
  @Autowired
  private AuthService authService;
  @Autowired
  private ConfigurableEnvironment environment;

  @Test
  void signedTokenVerifiesAndOthersFail() {
    UserData user = authService.getUser("admin");
    String password = user.getPassword();
    String token = JwtUtil.sign(user, password);
    // Round trip: the login user decoded from the token is verified against the password the token
    // was signed with.
    assertTrue(JwtUtil.verify(token, JwtUtil.getLoginUser(token), password));

    // Same claims with a different secret, so verification is expected to fail.
    String otherSecret = JwtUtil.sign(user, "other");
    assertThrows(AuthenticationException.class, () -> JwtUtil.verify(otherSecret, user, password));
    // Position of the first signature character, just after the last dot; in "h.p.s" it is 4.
    int sig = token.lastIndexOf('.') + 1;
    // Switching between A and B guarantees that the character actually changes.
    String altered = token.substring(0, sig) + (token.charAt(sig) == 'A' ? 'B' : 'A') + token.substring(sig + 1);
    assertThrows(AuthenticationException.class, () -> JwtUtil.verify(altered, user, password));

    // Added first so that it overrides jwt.expire only while the next token is signed; removing it
    // right after returns other code to the usual value.
    environment.getPropertySources().addFirst(new MapPropertySource("expired", Map.of("jwt.expire", "-1")));
    String expired = JwtUtil.sign(user, password);
    environment.getPropertySources().remove("expired");
    // A token signed while jwt.expire is -1 is expected to fail verification.
    assertThrows(AuthenticationException.class, () -> JwtUtil.verify(expired, user, password));
  }

  @Test
  void jwtFilterNeedsTokenHeader() throws Exception {
    UserData user = authService.getUser("admin");
    String token = JwtUtil.sign(user, user.getPassword());
    mvc.perform(get("/index").header("Authorization", token)).andExpect(content().string("admin"));
    // Without the header, JwtFilter answers 401 directly.
    mvc.perform(get("/index")).andExpect(status().isUnauthorized());
  }

}
