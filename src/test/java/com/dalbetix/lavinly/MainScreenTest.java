/*
 * Signs in under Robolectric as an account of type "1" or "2" and checks which page each bottom
 * bar item, drawer item, drawer header and toolbar action opens. It also checks which drawer items
 * are visible and that an incomplete profile sends every item to the profile page. mainScreen
 * creates the account through AppTest helpers, with or without a profile, then signs in and hands
 * back the activity. After each step, assertShown reads the fragment in nav_host_fragment and the
 * action bar title and compares both.
 */
package com.dalbetix.lavinly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dalbetix.lavinly.activities.agentactivities.AgentCreditsActivity;
import com.dalbetix.lavinly.activities.agentactivities.AgentNotificationActivity;
import com.dalbetix.lavinly.fragments.agentfragments.AgentBlogFragment;
import com.dalbetix.lavinly.fragments.agentfragments.AgentChatFragment;
import com.dalbetix.lavinly.fragments.agentfragments.AgentHistoryFragment;
import com.dalbetix.lavinly.fragments.agentfragments.AgentHomeFragment;
import com.dalbetix.lavinly.fragments.agentfragments.AgentProfileFragment;
import com.dalbetix.lavinly.fragments.agentfragments.AgentSentRequestFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyAboutFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyBlogFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyDiscussionFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyHomeFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyProfileFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

/** The main screen by user type, and About Us. */
public class MainScreenTest extends AppTest {

    @Test
    public void aConsultantReachesEachOfTheirPages() throws Exception {
        // Type "1" with a complete profile opens on AgentHomeFragment titled "Home", and the
        // drawer header shows the name given to mainScreen.
        Activity main = mainScreen("1", "Asha Rao", true);
        assertShown(main, AgentHomeFragment.class, "Home");
        assertEquals("Asha Rao", text(main, R.id.tvNameHeaderDrawer));
        assertTrue(drawerMenu(main).findItem(R.id.nav_sent_requests_agent).isVisible());
        assertTrue(drawerMenu(main).findItem(R.id.nav_chat_agent).isVisible());

        // The activity that bottomBarItem returns goes straight into assertShown, so each line
        // checks the page reached after that one selection, and the steps build on each other in
        // order.
        assertShown(bottomBarItem(main, R.id.navigation_history), AgentHistoryFragment.class, "History");
        assertShown(bottomBarItem(main, R.id.navigation_profile), AgentProfileFragment.class, "Profile");
        assertShown(bottomBarItem(main, R.id.navigation_home), AgentHomeFragment.class, "Home");
        // Checks the bar's own selected item as well as the page, so going back to home through
        // the bar also leaves navigation_home marked.
        assertEquals(R.id.navigation_home, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        // Drawer items are checked after the bottom bar ones, on the same activity, so they must
        // replace whatever page the bar left shown.
        assertShown(drawerItem(main, R.id.nav_sent_requests_agent), AgentSentRequestFragment.class, "Sent Requests");
        assertShown(drawerItem(main, R.id.nav_chat_agent), AgentChatFragment.class, "Chat");
        assertShown(drawerItem(main, R.id.nav_blog_agent), AgentBlogFragment.class, "Blog");
        assertShown(drawerItem(main, R.id.nav_home_agent), AgentHomeFragment.class, "Home");
        // Tapping the drawer header leads to the same profile page as the bottom bar's profile
        // item.
        click(main, R.id.llHeaderDrawer);
        assertShown(main, AgentProfileFragment.class, "Profile");

        Menu options = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // With flags 0, performIdentifierAction runs the toolbar item as if it were picked.
        // getNextStartedActivity removes the recorded intent it returns, so the second check sees
        // only the notification start.
        options.performIdentifierAction(R.id.action_credits, 0);
        assertEquals(AgentCreditsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        options.performIdentifierAction(R.id.action_notification, 0);
        assertEquals(AgentNotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCompanyReachesItsPagesWithoutTheConsultantItems() throws Exception {
        Activity main = mainScreen("2", "Kite Works", true);
        assertShown(main, CompanyHomeFragment.class, "Home");
        assertEquals("Kite Works", text(main, R.id.tvNameHeaderDrawer));
        Menu drawer = drawerMenu(main);
        // For type "2" only the sent requests and chat items are hidden, and the loop checks that
        // the four shared items stay visible.
        assertFalse(drawer.findItem(R.id.nav_sent_requests_agent).isVisible());
        assertFalse(drawer.findItem(R.id.nav_chat_agent).isVisible());
        for (int id : new int[] {R.id.nav_home_agent, R.id.nav_blog_agent, R.id.nav_about_agent, R.id.nav_logout_agent}) {
            assertTrue(drawer.findItem(id).isVisible());
        }

        // The same bottom bar ids lead to company pages: the history item shows
        // CompanyDiscussionFragment while the title stays "History".
        assertShown(bottomBarItem(main, R.id.navigation_history), CompanyDiscussionFragment.class, "History");
        assertShown(bottomBarItem(main, R.id.navigation_profile), CompanyProfileFragment.class, "Profile");
        assertShown(drawerItem(main, R.id.nav_blog_agent), CompanyBlogFragment.class, "Blog");
        assertShown(drawerItem(main, R.id.nav_home_agent), CompanyHomeFragment.class, "Home");
    }

    @Test
    public void whileTheProfileIsIncompleteTheItemsLeadToTheProfile() throws Exception {
        // With complete false the account has no profile, so the screen opens on the profile page
        // instead of home.
        Activity main = mainScreen("1", "Asha Rao", false);
        assertShown(main, AgentProfileFragment.class, "Profile");
        // The page stays AgentProfileFragment after each selection, so the identity comparison is
        // what shows that the item put in a new fragment rather than doing nothing.
        Fragment before = shown(main);
        assertShown(bottomBarItem(main, R.id.navigation_history), AgentProfileFragment.class, "Profile");
        assertTrue(before != shown(main));
        before = shown(main);
        assertShown(drawerItem(main, R.id.nav_blog_agent), AgentProfileFragment.class, "Profile");
        assertTrue(before != shown(main));
    }

    @Test
    public void aboutUsTellsWhatTheAppDoes() throws Exception {
        Activity main = mainScreen("1", "Asha Rao", true);
        // About Us opens CompanyAboutFragment even for a type "1" account.
        assertShown(drawerItem(main, R.id.nav_about_agent), CompanyAboutFragment.class, "About Us");
        // Only the opening sentence is fixed, so any text after it may change without failing the
        // test.
        assertTrue(text(main, R.id.tv_description).startsWith("Lavinly connects companies with consultants."));
    }

    /** A verified account of the type, its profile saved from another device if complete, signed in. */
    private Activity mainScreen(String type, String name, boolean complete) throws Exception {
        // The type is appended to the number, giving "9000000001" for type "1" and "9000000002"
        // for type "2"; each test calls this once, so no number is reused within a test.
        String mobile = "900000000" + type;
        if (complete) {
            accountWithProfile(type, mobile, name, "pw1");
        } else {
            account(type, mobile, name, "pw1");
        }
        return signIn(mobile, "pw1");
    }

    private static Fragment shown(Activity main) {
        // Returns the fragment now in the nav_host_fragment container. The cast is needed to reach
        // the support fragment manager and would throw ClassCastException for a plain Activity.
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private static void assertShown(Activity main, Class<? extends Fragment> page, String title) {
        // Compares the exact class, so a subclass of the expected page fails. A missing action bar
        // or a null title makes the next line throw NullPointerException rather than fail the
        // assertion.
        assertEquals(page, shown(main).getClass());
        assertEquals(title, ((AppCompatActivity) main).getSupportActionBar().getTitle().toString());
    }
}
