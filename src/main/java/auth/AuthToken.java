/*
 * An immutable value holding a token string, the time it was issued and how long it lasts; nothing
 * here checks expiry.
 */
package auth;

/**
 * A token with its lifetime. Both times are in seconds.
 */
public final class AuthToken {
    private final String token;
    /**
     * A duration counted from issuedAt; for example, issuedAt 1000 and expiresIn 3600 end at 4600.
     */
    private final long expiresIn;
    private final long issuedAt;

    public AuthToken(String token, long expiresIn, long issuedAt) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.issuedAt = issuedAt;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getIssuedAt() {
        return issuedAt;
    }
}
