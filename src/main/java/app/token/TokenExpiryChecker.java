package app.token;

import android.text.TextUtils;

import auth.AuthToken;
import storage.Storage;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class TokenExpiryChecker {

    /**
     * The whole string must be "A" plus 38 letters, digits, underscores or hyphens, 39 characters
     * in all.
     */
    public static final Pattern TOKEN_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static final long ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1L);
    public static TokenExpiryChecker instance;
    public final Storage store;

    public TokenExpiryChecker(Storage store) {
        this.store = store;
    }

    public static TokenExpiryChecker getInstance() {
        if (Storage.instance == null) {
            Storage.instance = new Storage();
        }
        final Storage deps = Storage.instance;
        if (instance == null) {
            instance = new TokenExpiryChecker(deps);
        }
        return instance;
    }

    public final long nowMillis() {
        return System.currentTimeMillis();
    }

    public final long nowSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(nowMillis());
    }

    /**
     * Counts a token as expired an hour early. Issued at 1000 s with 7200 s to live, it expires
     * once now passes 4600 s. A null or empty token is always expired.
     */
    public final boolean isExpired(final AuthToken token) {
        if (TextUtils.isEmpty(token.getToken())) {
            return true;
        }
        final long expiresIn = token.getExpiresIn();
        final long expiryTimeWithBuffer = expiresIn + token.getIssuedAt();
        final long nowWithBuffer = nowSeconds() + ONE_HOUR_SECONDS;
        return expiryTimeWithBuffer < nowWithBuffer;
    }
}
