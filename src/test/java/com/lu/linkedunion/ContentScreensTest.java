/*
 * Drives the screens opened from Home (Info, RSVP, News, Gallery, Member Discounts and Member
 * Documents) by tapping rows and checking the intents they start, which are mostly WebViewActivity
 * launches with a title and an initURL extra. open builds the activity an intent names and settles
 * the main looper, fromGrid waits for a Home grid row and opens what it starts, and tap waits for
 * a list row, clicks it and returns the next started intent from the Robolectric shadow. Reaching
 * Home, finding rows and pull-to-refresh come from HomeTest's static helpers.
 */
package com.lu.linkedunion;

import static com.lu.linkedunion.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lu.linkedunion.config.API;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.ui.authentication.activity.LoginActivity;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.home.sub_activity.WebViewActivity;
import com.lu.linkedunion.ui.rsvp.activity.RsvpActivity;
import com.lu.linkedunion.ui.rsvp.model.Rsvp;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The content screens Home opens, with the stand-in server's items. */
public class ContentScreensTest extends AppTest {

    /** Builds the activity the intent names, and lets its list load. */
    static Activity open(Intent intent) {
        // activityClass resolves the intent's component name so Robolectric builds exactly that
        // screen, and setup runs it through create, start and resume.
        Activity screen = Robolectric.buildActivity(HomeTest.activityClass(intent), intent).setup().get();
        // Settling lets the screen's asynchronous list load finish before callers look for rows.
        TestUtil.settle();
        return screen;
    }

    /** Taps the Home grid item and opens the screen it starts. */
    static Activity fromGrid(HomeActivity home, String item) {
        // Grid rows appear only after Home has loaded its menu, and HomeTest.tap would throw on a
        // missing row, so the wait comes first.
        TestUtil.waitFor(() -> row(home.findViewById(R.id.gridListView), item) != null);
        return open(HomeTest.tap(home, R.id.gridListView, item));
    }

    /** Taps the row showing text in the list and returns what it started. */
    static Intent tap(Activity screen, int list, String text) {
        // Waiting first avoids clicking on null while the list is still empty; row is called again
        // afterwards because each call lays the list out anew.
        TestUtil.waitFor(() -> row(screen.findViewById(list), text) != null);
        row(screen.findViewById(list), text).performClick();
        // Null when the click started nothing; each call takes the intent out of the shadow's
        // queue, so later calls see only newer starts.
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * A web page launch is judged by three things: a WebViewActivity target, the title extra and
     * the initURL extra.
     */
    static void assertWebPage(Intent intent, String title, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("initURL"));
    }

    @Test
    public void infoListsServerRowsWithAppNameAndOpensThem() {
        HomeActivity home = HomeTest.skipToHome(server);
        // The Info button starts the Info list, which open builds from the intent Home queued.
        home.findViewById(R.id.info).performClick();
        Activity info = open(shadowOf(home).getNextStartedActivity());
        // The Info rows carry different URL forms: About opens a page URL, while Privacy Policy
        // opens an info URL with page and language parameters.
        assertWebPage(tap(info, R.id.infoRecycler, "About Linked Union"), "About Linked Union", server.baseUrl() + "web/page?id=about");
        assertWebPage(tap(info, R.id.infoRecycler, "Privacy Policy"), "Privacy Policy",
                server.baseUrl() + "web/info?page=privacy&language=english");
    }

    @Test
    public void rsvpButtonListsSeveralWithoutAPullOpensOneOrTheContactPage() throws Exception {
        HomeActivity home = HomeTest.loginToHome(server, "member@union.test");
        // Switching to Spanish first shows that the RSVP screen's title is taken from the language
        // currently displayed.
        home.findViewById(R.id.lang).performClick();
        home.findViewById(R.id.rsvp).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(RsvpActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("title in the language shown", "Confirmar", list.getStringExtra("title"));
        // With several RSVP items, the button opens the list screen, and tapping one item there
        // opens its page.
        Activity rsvp = open(list);
        assertNotNull(row(rsvp.findViewById(R.id.rsvpRecycler), "General Meeting"));
        assertWebPage(tap(rsvp, R.id.rsvpRecycler, "Summer Picnic"), "Summer Picnic", server.baseUrl() + "web/page?id=rsvp_picnic");

        // Leaving exactly one RSVP row changes the button: it now opens that item's page directly.
        DatabaseHelper db = new DatabaseHelper(home);
        db.deleteAllRsvp();
        db.insertRsvp(Collections.singletonList(new Rsvp("1", "General Meeting", server.baseUrl() + "web/page?id=rsvp_meeting")));
        home.findViewById(R.id.rsvp).performClick();
        assertWebPage(shadowOf(home).getNextStartedActivity(), "General Meeting", server.baseUrl() + "web/page?id=rsvp_meeting");

        // With MemberTools set to "0" and a pull refresh, the RSVP button opens the Contact Us
        // info page built by API.INFO_WEB_VIEW.
        server.setSetting("MemberTools", "0");
        HomeTest.pull(home);
        home.findViewById(R.id.rsvp).performClick();
        assertWebPage(shadowOf(home).getNextStartedActivity(), "Contact Us", API.INFO_WEB_VIEW("contact", "english"));
    }

    @Test
    public void newsItemOpensItsPageInTheWebViewAndBackReturns() {
        Activity news = fromGrid(HomeTest.skipToHome(server), "News");
        Intent page = tap(news, R.id.newsRecycler, "Rally draws hundreds");
        String url = server.baseUrl() + "web/page?id=news_rally";
        // A news row opens its own page by id, with the headline as title.
        assertWebPage(page, "Rally draws hundreds", url);

        Activity web = open(page);
        assertEquals("Rally draws hundreds", ((TextView) web.findViewById(R.id.navBarTitleTxt)).getText().toString());
        // The shadow WebView records the last URL given to loadUrl, showing the page was actually
        // loaded and not only passed along in the intent.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.navBarBackBtn).performClick();
        // The back button finishes the web screen instead of starting another one.
        assertTrue(web.isFinishing());
    }

    @Test
    public void galleryTapOpensThatGalleryFullScreen() {
        Activity gallery = fromGrid(HomeTest.skipToHome(server), "Gallery");
        Intent full = tap(gallery, R.id.galleryRecycler, "Rally at City Hall");
        // The test expects the intent to carry each image as the server gave it: the first as a
        // bare file name and the second as a full URL.
        String[] images = full.getStringArrayExtra("images");
        assertEquals(2, images.length);
        assertEquals("rally.png", images[0]);
        assertEquals(server.baseUrl() + "images/gallery/rally2.png", images[1]);

        Activity pager = open(full);
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.galleryPager)).getAdapter().getCount());
        // The counter is one-based: position 0 of 2 images shows "1 / 2".
        assertEquals("1 / 2", ((TextView) pager.findViewById(R.id.pageCounter)).getText().toString());
        assertEquals("Rally at City Hall", ((TextView) pager.findViewById(R.id.navBarTitleTxt)).getText().toString());
    }

    @Test
    public void lockedDiscountSendsGuestToLoginOthersOpenTheirPage() {
        Activity discounts = fromGrid(HomeTest.skipToHome(server), "Member Discounts");
        // For a guest a locked discount starts LoginActivity tagged from "discount" instead of its
        // page.
        Intent login = tap(discounts, R.id.memberDiscountRecycler, "Gym Membership");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("discount", login.getStringExtra("from"));
        // An open discount starts the page at MEMBER_DISCOUNT_WEB_VIEW followed by its id, "1"
        // here.
        assertWebPage(tap(discounts, R.id.memberDiscountRecycler, "Movie Tickets"), "Movie Tickets", API.MEMBER_DISCOUNT_WEB_VIEW + "1");
    }

    @Test
    public void memberOpensAPublishedDocumentPage() {
        // Documents need a logged-in member; the page URL carries the member's app_user_id 101 and
        // the document id 2.
        Activity documents = fromGrid(HomeTest.loginToHome(server, "member@union.test"), "Member Documents");
        assertWebPage(tap(documents, R.id.memberDocumentRecycler, "Collective Agreement"), "Collective Agreement",
                server.baseUrl() + "web/document?app_user_id=101&id=2");
    }
}
