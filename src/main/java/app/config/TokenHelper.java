/*
 * Returns a random UUID saved in preferences, creating it on the first call; the method is
 * synchronized so two first calls cannot save different ones.
 */
package app.config;

import java.util.UUID;

import app.util2.PrefsUtils;

/**
 * The client's serial sent as X-Client-Sn: made once per install and kept in preferences.
 */
public final class TokenHelper {
    public static synchronized String getToken() {
        String token = PrefsUtils.getString("client_sn", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString();
            PrefsUtils.putString("client_sn", token);
        }
        return token;
    }
}
