/*
 * Tests the short ID generator and TokenExpiryChecker, which treats a token as expired once less
 * than an hour remains or its value is empty or null. expiredWith() builds a token issued 600 s
 * ago with a lifetime of 600 + left, so it ends left seconds from now. It retries until two clock
 * reads agree, so no second ticks over between reading the time and checking the token at the
 * one-second edge.
 */
package app.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import auth.AuthToken;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenHelpersTest {

    /**
     * Built with null; these tests only call nowSeconds and isExpired.
     */
    final TokenExpiryChecker checker = new TokenExpiryChecker(null);

    // isExpired for a token ending `left` seconds from now, checked within one clock second.
    boolean expiredWith(long left) {
        while (true) {
            long now = checker.nowSeconds();
            boolean expired = checker.isExpired(new AuthToken("t", 600 + left, now - 600));
            if (checker.nowSeconds() == now) {
                return expired;
            }
        }
    }

    // 22 URL-safe characters starting c-f, all different; expiry an hour early, empty expired.
    @Test
    public void generatesShortIdsAndChecksExpiry() {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            String id = new ShortUuidGenerator().generateId();
            // The first character lies in c to f, followed by 21 from the URL-safe alphabet, 22 in
            // all.
            assertTrue(id, id.matches("[c-f][A-Za-z0-9_-]{21}"));
            ids.add(id);
        }
        // All 200 generated ids are distinct.
        assertEquals(200, ids.size());

        assertFalse(expiredWith(7200));
        assertTrue(expiredWith(1800));
        long now = checker.nowSeconds();
        // An empty or null value is expired even with two hours left.
        assertTrue(checker.isExpired(new AuthToken("", 7200, now)));
        assertTrue(checker.isExpired(new AuthToken(null, 7200, now)));
    }

    // The edge: a token ending exactly an hour from now still holds, a second less is expired.
    @Test
    public void expiryEdgeIsOneHourFromNow() {
        assertFalse(expiredWith(3600));
        assertTrue(expiredWith(3599));
    }
}
