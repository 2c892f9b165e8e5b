/*
 * Runs without a Spring context, so no SecurityManager is bound, and every SecurityUtil accessor
 * is expected to return null rather than throw.
 */
package com.nortavio.shiro.util;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SecurityUtilTest {

  @Test
  void answersNullWithoutSubject() {
    assertNull(SecurityUtil.getSecurityManager());
    assertNull(SecurityUtil.getSubject());
    assertNull(SecurityUtil.getSession());
    assertNull(SecurityUtil.getPrincipal());
  }

}
