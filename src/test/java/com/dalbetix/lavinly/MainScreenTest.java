package com.dalbetix.lavinly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.TextView;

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
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

/** Jobs 9 and 10: the main screen by user type, and About Us. */
public class MainScreenTest extends AppTest {

    @Test
    public void aConsultantReachesEachOfTheirPages() throws Exception {
        Activity main = mainScreen("1", "Asha Rao", true);
        assertShown(main, AgentHomeFragment.class, "Home");
        assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.tvNameHeaderDrawer)).getText().toString());
        assertTrue(drawer(main).findItem(R.id.nav_sent_requests_agent).isVisible());
        assertTrue(drawer(main).findItem(R.id.nav_chat_agent).isVisible());

        assertShown(bottomBar(main, R.id.navigation_history), AgentHistoryFragment.class, "History");
        assertShown(bottomBar(main, R.id.navigation_profile), AgentProfileFragment.class, "Profile");
        assertShown(bottomBar(main, R.id.navigation_home), AgentHomeFragment.class, "Home");
        assertShown(drawerItem(main, R.id.nav_sent_requests_agent), AgentSentRequestFragment.class, "Sent Requests");
        assertShown(drawerItem(main, R.id.nav_chat_agent), AgentChatFragment.class, "Chat");
        assertShown(drawerItem(main, R.id.nav_blog_agent), AgentBlogFragment.class, "Blog");
        assertShown(drawerItem(main, R.id.nav_home_agent), AgentHomeFragment.class, "Home");
        click(main, R.id.llHeaderDrawer);
        assertShown(main, AgentProfileFragment.class, "Profile");

        Menu options = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        options.performIdentifierAction(R.id.action_credits, 0);
        assertEquals(AgentCreditsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        options.performIdentifierAction(R.id.action_notification, 0);
        assertEquals(AgentNotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCompanyReachesItsPagesWithoutTheConsultantItems() throws Exception {
        Activity main = mainScreen("2", "Kite Works", true);
        assertShown(main, CompanyHomeFragment.class, "Home");
        assertEquals("Kite Works", ((TextView) main.findViewById(R.id.tvNameHeaderDrawer)).getText().toString());
        Menu drawer = drawer(main);
        assertFalse(drawer.findItem(R.id.nav_sent_requests_agent).isVisible());
        assertFalse(drawer.findItem(R.id.nav_chat_agent).isVisible());
        for (int id : new int[] {R.id.nav_home_agent, R.id.nav_blog_agent, R.id.nav_about_agent, R.id.nav_logout_agent}) {
            assertTrue(drawer.findItem(id).isVisible());
        }

        assertShown(bottomBar(main, R.id.navigation_history), CompanyDiscussionFragment.class, "History");
        assertShown(bottomBar(main, R.id.navigation_profile), CompanyProfileFragment.class, "Profile");
        assertShown(drawerItem(main, R.id.nav_blog_agent), CompanyBlogFragment.class, "Blog");
        assertShown(drawerItem(main, R.id.nav_home_agent), CompanyHomeFragment.class, "Home");
    }

    @Test
    public void whileTheProfileIsIncompleteEveryItemLeadsToTheProfile() throws Exception {
        Activity main = mainScreen("1", "Asha Rao", false);
        assertShown(main, AgentProfileFragment.class, "Profile");
        for (int id : new int[] {R.id.navigation_home, R.id.navigation_history}) {
            Fragment before = shown(main);
            assertShown(bottomBar(main, id), AgentProfileFragment.class, "Profile");
            assertTrue(before != shown(main));
        }
        for (int id : new int[] {R.id.nav_home_agent, R.id.nav_sent_requests_agent, R.id.nav_chat_agent,
                R.id.nav_blog_agent, R.id.nav_about_agent}) {
            Fragment before = shown(main);
            assertShown(drawerItem(main, id), AgentProfileFragment.class, "Profile");
            assertTrue(before != shown(main));
        }
    }

    @Test
    public void aboutUsTellsWhatTheAppDoes() throws Exception {
        Activity main = mainScreen("1", "Asha Rao", true);
        assertShown(drawerItem(main, R.id.nav_about_agent), CompanyAboutFragment.class, "About Us");
        assertTrue(((TextView) main.findViewById(R.id.tv_description)).getText().toString()
                .startsWith("Lavinly connects companies with consultants."));
    }

    /** A verified account of the type, its profile saved from another device if complete, signed in. */
    private Activity mainScreen(String type, String name, boolean complete) throws Exception {
        String mobile = "900000000" + type;
        account(type, mobile, name, "pw1");
        if (complete) {
            String id = post("User/authentication", "user_name", mobile, "user_password", "pw1", "fcm_id", "")
                    .getJSONObject("profile_data").getString("admin_users_id");
            String api = type.equals("1") ? "PostApi/consultant_profile" : "PostApi/company_profile";
            assertEquals("1", post(api, "user_id", id, type.equals("1") ? "consultant_name" : "company_name", name)
                    .getString("result"));
        }
        return signIn(mobile, "pw1");
    }

    private Activity bottomBar(Activity main, int id) {
        click(main, id);
        return main;
    }

    private Activity drawerItem(Activity main, int id) {
        drawer(main).performIdentifierAction(id, 0);
        idle();
        return main;
    }

    private static Menu drawer(Activity main) {
        return ((NavigationView) main.findViewById(R.id.navView)).getMenu();
    }

    private static Fragment shown(Activity main) {
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private static void assertShown(Activity main, Class<? extends Fragment> page, String title) {
        assertEquals(page, shown(main).getClass());
        assertEquals(title, ((AppCompatActivity) main).getSupportActionBar().getTitle().toString());
    }
}
