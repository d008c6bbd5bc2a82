package com.brirodor.emailfwd.utils;

/**
 * Supplies the request body (or the secret it is made from) at the moment a task sends it.
 */
public interface SecretProvider {
    String getSecret();
}
