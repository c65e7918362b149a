package com.allalin.articlelibrary.data.retrofit.calls;

import static com.allalin.articlelibrary.data.TWXTestKit.PROJECT;
import static com.allalin.articlelibrary.data.TWXTestKit.query;
import static com.allalin.articlelibrary.data.TWXTestKit.waitFor;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.allalin.articlelibrary.data.TWXTestKit;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXProject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginCallsTest {

    @Rule
    public TWXTestKit kit = new TWXTestKit();

    @Test
    public void signInStoresTokenAndWrongPasswordGetsServerError() throws Exception {
        kit.start(TWXTestKit.SAMPLE);
        assertEquals(200, kit.load(PROJECT, ""));
        TWXProject project = query(kit.activity(), db -> db.projectsDao().getProjectById(PROJECT));
        TWXCollection root = query(kit.activity(), db -> db.collectionsDao().getRoot(PROJECT));

        assertEquals("Invalid username or password", signIn(project, root, "wrong"));

        assertEquals("200", signIn(project, root, "secret"));
        String token = query(kit.activity(), db -> db.projectsDao().getProjectById(PROJECT)).getEntitlementToken();
        assertEquals("reader", kit.server.entitlementTokens().get(token));
    }

    /** Signs in as the stand-in's reader; returns the status code or the failure's message. */
    private String signIn(TWXProject project, TWXCollection collection, String password) {
        String[] result = {null};
        Uri uri = Uri.parse("signin://?username=reader&password=" + password);
        LoginCalls.signIn(kit.activity(), project, collection, uri, new TWXRetroCallback<Object>() {
            @Override
            public void onResponse(int status, Object body) {
                result[0] = String.valueOf(status);
            }

            @Override
            public void onFailure(Throwable t) {
                result[0] = t.getMessage();
            }
        });
        waitFor("the sign-in", () -> result[0] != null);
        return result[0];
    }
}
