/*
 * An AuthenticationException that carries a prompt string, checked for null on construction and
 * returned by getPromt.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.util.Validator;

public class PasswordExpiredException extends AuthenticationException {
    private final String prompt;

    public PasswordExpiredException(String prompt) {
        Validator.checkNotNull(prompt);
        this.prompt = prompt;
    }

    public String getPromt() {
        return prompt;
    }
}
