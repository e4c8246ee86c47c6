/*
 * Checks, against the test server set up in AppTest, that requests carry the session token, and
 * that a server error answer or an unreachable server reaches the screen that made the call as a
 * toast. Each test signs up a fresh user through newUser, which clears the session first so that
 * signUp starts from signed out.
 */
package com.mivefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.home.contact.ContactInfoActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.pclogin.PCLoginActivity;
import com.mivefen.app.network.ApiFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The network layer: the session token on every client, and how error answers and a lost connection reach the screen. */
public class NetworkTest extends AppTest {
    /**
     * Static so phone numbers stay unique across this class's tests; the third sign-up, for
     * example, uses 13967680003.
     */
    private static int phones;

    private static User newUser() throws Exception {
        AccountManager.clearSession();
        return signUp("1396768" + String.format("%04d", ++phones), "pass1234");
    }

    @Test
    public void signedInRequestsCarryTheTokenAndOthersAreRefused() throws Exception {
        User user = newUser();
        assertEquals(user.uid, ApiFactory.createUserApi().getProfile().blockingFirst().data.uid);
        assertTrue(ApiFactory.createChatApi().getChats().blockingGet().isOk());

        // With the token gone, the same call must come back as a failed Result carrying
        // UNAUTHORIZED instead of throwing.
        AccountManager.clearSession();
        Result<?> refused = ApiFactory.createUserApi().getProfile().blockingFirst();
        assertFalse(refused.isOk());
        assertEquals("UNAUTHORIZED", refused.error.code);
    }

    @Test
    public void serverErrorAnswerShowsItsMessage() throws Exception {
        // Signed in, so the login tap reaches the server and fails only because the QR token is
        // unknown.
        newUser();
        Intent intent = new Intent(AppApplication.instance, PCLoginActivity.class)
                .putExtra("site", "web").putExtra("siteDesc", "Web").putExtra("token", "no-such-token");
        PCLoginActivity screen = Robolectric.buildActivity(PCLoginActivity.class, intent).setup().get();
        screen.findViewById(R.id.login).performClick();
        waitFor(() -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));

        // The same tap with no session must show a different message, so the toast follows each
        // error answer's own text.
        AccountManager.clearSession();
        screen.findViewById(R.id.login).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lostConnectionShowsTheConnectionMessage() throws Exception {
        // other is only a uid to look up; the second newUser leaves a different user signed in as
        // the viewer.
        User other = newUser();
        newUser();
        // The contact screen starts its load during setup, so its request fails while the server
        // is down.
        withServerDown(() -> {
            Intent intent = new Intent(AppApplication.instance, ContactInfoActivity.class).putExtra("uid", other.uid);
            Robolectric.buildActivity(ContactInfoActivity.class, intent).setup();
            waitFor(() -> "链接失败".equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
