/*
 * Drives the session-mode TestApp through MockMvc to check the URL rules and the remember-me
 * cookie. Each login returns a request whose session is reused on later calls, so every logged-in
 * user keeps its own MockHttpSession.
 */
package com.nortavio.shiro.config;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

@SpringBootTest
@AutoConfigureMockMvc
class BaseShiroTest {

  @Autowired
  private MockMvc mvc;

  /**
   * Posts form parameters with rememberMe on and asserts the body is "ok", so a failed login fails
   * the calling test at once.
   */
  private MvcResult login(String username, String password) throws Exception {
    return mvc.perform(post("/login").param("username", username).param("password", password)
        .param("rememberMe", "true")).andExpect(content().string("ok")).andReturn();
  }

  @Test
  void urlRulesFromWhitelistAndFunctions() throws Exception {
    mvc.perform(get("/open")).andExpect(content().string("open"));
    // An anonymous request to a protected page is expected to redirect to the login URL rather
    // than answer 401.
    mvc.perform(get("/index")).andExpect(redirectedUrl("/login"));

    // The cast holds because MockMvc hands back a MockHttpSession; passing it on carries the Shiro
    // login into the following requests.
    MockHttpSession admin = (MockHttpSession) login("admin", "admin123").getRequest().getSession();
    mvc.perform(get("/index").session(admin)).andExpect(content().string("admin"));
    mvc.perform(get("/user/list").session(admin)).andExpect(content().string("user list"));

    MockHttpSession guest = (MockHttpSession) login("guest", "pw").getRequest().getSession();
    mvc.perform(get("/index").session(guest)).andExpect(content().string("guest"));
    // guest is logged in but has no functions, so the named mapping answers 302 to /unauthorized
    // instead of its body.
    mvc.perform(get("/user/list").session(guest)).andExpect(status().isFound()).andExpect(redirectedUrl("/unauthorized"));
  }

  @Test
  void rememberMeSetsConfiguredCookie() throws Exception {
    MockHttpServletResponse response = login("admin", "admin123").getResponse();
    // Shiro writes the value deleteMe when it removes a remember-me cookie, so that value must be
    // excluded. The name rm-test and Max-Age=600 are what the test configuration is expected to
    // set. The second argument prints all Set-Cookie headers when the assertion fails.
    assertTrue(response.getHeaders("Set-Cookie").stream()
        .anyMatch(c -> c.startsWith("rm-test=") && !c.startsWith("rm-test=deleteMe") && c.contains("Max-Age=600")),
        response.getHeaders("Set-Cookie").toString());
  }

}
