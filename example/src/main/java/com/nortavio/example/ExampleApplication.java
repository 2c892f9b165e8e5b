/*
 * Starts the example Spring Boot application, with component scanning widened from the example
 * package to the library's com.nortavio packages.
 */
package com.nortavio.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * @ClassName ExampleApplication
 * @Description 示例应用，扫描com.nortavio
 */
@SpringBootApplication(scanBasePackages = "com.nortavio")
public class ExampleApplication {

  public static void main(String[] args) {
    SpringApplication.run(ExampleApplication.class, args);
  }

}
