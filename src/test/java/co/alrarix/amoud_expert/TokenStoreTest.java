/*
 * A single test checks that a token written through one DB_handler can be read after that handler
 * is closed and a new one is opened, and that later writes replace or clear it.
 */
package co.alrarix.amoud_expert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.alrarix.amoud_expert.utils.db_tools.DB_handler;

import static org.junit.Assert.assertEquals;

/** DB_handler keeps one token: none reads "", a new one replaces the old, null clears it. */
@RunWith(RobolectricTestRunner.class)
public class TokenStoreTest {

    @Test
    public void keepsOneTokenThatIsReplacedAndCleared() {
        DB_handler db = new DB_handler(RuntimeEnvironment.getApplication());
        assertEquals("", db.getToken());
        db.setToken("first-token");
        db.close();
        // Reading from a fresh handler shows that the token was saved to the database and not only
        // held in the first handler.
        db = new DB_handler(RuntimeEnvironment.getApplication()).open();
        assertEquals("first-token", db.getToken());
        db.setToken("second-token");
        assertEquals("second-token", db.getToken());
        // Writing null clears the token, and a later read returns "".
        db.setToken(null);
        assertEquals("", db.getToken());
        db.close();
    }
}
