/*
 * Runs the signed-in user's main screen and picks agent or company fragments for a bottom bar and
 * a side drawer, both of which report to one selection handler. onCreate must find the views and
 * menu items before init runs, because init and the methods it calls write into them. init picks
 * the first screen from the stored profile status, fills the drawer header and hides drawer items
 * for company users. Each screen change goes through loadFragment, which swaps the shared host
 * container and sets the toolbar title. A user type that is neither agent nor company usually
 * leads to logout.
 */
package com.dalbetix.lavinly.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.agentactivities.AgentCreditsActivity;
import com.dalbetix.lavinly.activities.agentactivities.AgentNotificationActivity;
import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.classes.Functions;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.databases.SharedPreferencesDatabase;
import com.dalbetix.lavinly.fragments.agentfragments.AgentBlogFragment;
import com.dalbetix.lavinly.fragments.agentfragments.AgentChatFragment;
import com.dalbetix.lavinly.fragments.agentfragments.AgentHistoryFragment;
import com.dalbetix.lavinly.fragments.agentfragments.AgentHomeFragment;
import com.dalbetix.lavinly.fragments.agentfragments.AgentProfileFragment;
import com.dalbetix.lavinly.fragments.agentfragments.AgentSentRequestFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyAboutFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyBlogFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyChatFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyDiscussionFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyHomeFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanyProfileFragment;
import com.dalbetix.lavinly.fragments.companyfragments.CompanySentRequestFragment;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements both listener interfaces, so taps on the bottom bar and the drawer reach the same
 * onNavigationItemSelected.
 */
public class BottomNavigationActivity extends AppCompatActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener
        , NavigationView.OnNavigationItemSelectedListener {
    // define a object of private static final String TAG.
    private static final String TAG = BottomNavigationActivity.class.getSimpleName();

    // define a variables
    private Context context;
    private SharedPreferencesDatabase sharedPreferencesDatabase;
    /**
     * Holds the user type and profile status that decide which fragments, header data and menu
     * items are used; both are read again at each check.
     */
    private LoginUserDetails loginUserDetails;
    /**
     * Header data for agent users, read only when the user type is agent.
     */
    private LoginAgentDetails loginAgentDetails;
    /**
     * Header data for company users, read only when the user type is company.
     */
    private LoginCompanyAgent loginCompanyAgent;
    private MenuItem menuItemHome;
    /**
     * handleNavigationMenu hides this item and the chat item for company users.
     */
    private MenuItem menuItemRequestAgent;
    private MenuItem menuItemChatAgent;
    private MenuItem menuItemBlogAgent;
    private MenuItem menuItemAboutAgent;
    private TextView tvNameHeaderDrawer;
    private TextView tvEmailHeaderDrawer;
    private CircleImageView ivIconHeaderDrawer;

    /**
     * Closed after each selection and after a header tap, when it is open.
     */
    private DrawerLayout drawer;
    private AppBarConfiguration mAppBarConfiguration;

    private LinearLayout llHeaderDrawer;

    private BottomNavigationView bottomNavView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_bottom_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the action bar lets getSupportActionBar() return it later, when
        // titles are set.
        setSupportActionBar(toolbar);


        bottomNavView = findViewById(R.id.nav_view);
        // The bottom bar reports to this activity, the same handler the drawer uses.
        bottomNavView.setOnNavigationItemSelectedListener(this);

        context = this;
        sharedPreferencesDatabase = Config.getSharedPreferencesDatabase(context);
        loginUserDetails = new LoginUserDetails(context);
        loginAgentDetails = new LoginAgentDetails(context);
        loginCompanyAgent = new LoginCompanyAgent(context);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer, and syncState sets the
        // indicator to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.navView);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_gallery, R.id.nav_slideshow,
                R.id.nav_tools, R.id.nav_share, R.id.nav_send)
                .setDrawerLayout(drawer)
                .build();
        // Binds the action bar and the drawer to the navigation controller of the host container
        // that loadFragment later replaces.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // Set after setupWithNavController, so it replaces the listener installed there, and
        // drawer taps load fragments here instead of navigating the graph.
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 is the first header view, which holds the profile row, image, name and email.
        View headerView = navigationView.getHeaderView(0);

        // navigation menu items.
        Menu menu = navigationView.getMenu();
        menuItemHome = menu.findItem(R.id.nav_home_agent);
        menuItemRequestAgent = menu.findItem(R.id.nav_sent_requests_agent);
        menuItemChatAgent = menu.findItem(R.id.nav_chat_agent);
        menuItemBlogAgent = menu.findItem(R.id.nav_blog_agent);
        menuItemAboutAgent = menu.findItem(R.id.nav_about_agent);

        // define variables objects of header drawer view.
        llHeaderDrawer = headerView.findViewById(R.id.llHeaderDrawer);
        ivIconHeaderDrawer = headerView.findViewById(R.id.ivIconHeaderDrawer);
        tvNameHeaderDrawer = headerView.findViewById(R.id.tvNameHeaderDrawer);
        tvEmailHeaderDrawer = headerView.findViewById(R.id.tvEmailHeaderDrawer);

        // init runs last because it uses the header views, menu items and login objects assigned
        // above.
        init();
    }

    /**
     * Fills the drawer header for agent or company users and leaves it as it was for any other
     * type. An empty image path shows the placeholder at once; otherwise the image is fetched,
     * resized to 150 by 150, centre-cropped, and replaced by the placeholder on error.
     */
    private void setProfileDetails() {

        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
            tvNameHeaderDrawer.setText(loginAgentDetails.getConsultant_name());
            tvEmailHeaderDrawer.setText(loginAgentDetails.getConsultant_email());

            if (!TextUtils.isEmpty(loginAgentDetails.getConsultant_profile_img())) {
                Picasso.get().load("https://app.example/web/" + loginAgentDetails.getConsultant_profile_img()).resize(150, 150).centerCrop()
                        .error(R.mipmap.ic_person).into(ivIconHeaderDrawer);
            } else {
                ivIconHeaderDrawer.setImageResource(R.mipmap.ic_person);
            }
        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {

            tvNameHeaderDrawer.setText(loginCompanyAgent.getCompany_name());
            tvEmailHeaderDrawer.setText(loginCompanyAgent.getCompany_email_id());

            if (!TextUtils.isEmpty(loginCompanyAgent.getCompany_profile_img())) {
                Picasso.get().load("https://app.example/web/" + loginCompanyAgent.getCompany_profile_img()).resize(150, 150).centerCrop()
                        .error(R.mipmap.ic_person).into(ivIconHeaderDrawer);
            } else {
                ivIconHeaderDrawer.setImageResource(R.mipmap.ic_person);
            }
        }
    }

    private void init() {

        // The callback is stored statically on CompanyHomeFragment, so a jump from that screen
        // loads the discussion screen here with the title History; the bundle it passes is not
        // forwarded.
        CompanyHomeFragment.setJumpCompanyDiscussion(new CompanyHomeFragment.JumpCompanyDiscussion() {
            @Override
            public void jump(Bundle bundle) {
                loadFragment(new CompanyDiscussionFragment(), "History");
            }
        });

        // The header is filled here and again by setProfileDetails at the end of init, so the
        // later values are the ones left showing.
        setLoginDetails();

        llHeaderDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an unknown user type this is null, so the drawer still closes but
                // loadFragment changes nothing.
                Fragment fragment = getProfileFragment();

                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }

                // replacing the fragment
                loadFragment(fragment, "Profile");
            }
        });

        // Status "0" opens the profile editor first, "1" opens home, and any other value, such as
        // "2", logs out.
        if (loginUserDetails.getProfile_status().equals("0")) {
            editProfile();
        } else if (loginUserDetails.getProfile_status().equals("1")) {
            homeFragmentJump();
        } else {
            // finish() does not stop this method, so the header and menu steps below still run
            // before the activity closes.
            logout();
        }

        setProfileDetails();
        handleNavigationMenu();
    }

    /**
     * Agents see the drawer menu as inflated; company users lose the sent-requests and chat items.
     */
    private void handleNavigationMenu() {
        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            menuItemRequestAgent.setVisible(false);
            menuItemChatAgent.setVisible(false);

        }
    }


    /**
     * Unlike setProfileDetails, this loads the image with no empty-path check and no resizing, so
     * an empty path still sends a request to the bare base path.
     */
    private void setLoginDetails() {

        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            Picasso.get().load("https://app.example/web/" + loginCompanyAgent.getCompany_profile_img()).error(R.mipmap.ic_person).into(ivIconHeaderDrawer);
            tvNameHeaderDrawer.setText(loginCompanyAgent.getCompany_name());
            tvEmailHeaderDrawer.setText(loginCompanyAgent.getCompany_email_id());
        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
            Picasso.get().load("https://app.example/web/" + loginAgentDetails.getConsultant_profile_img()).error(R.mipmap.ic_person).into(ivIconHeaderDrawer);
            tvNameHeaderDrawer.setText(loginAgentDetails.getConsultant_name());
            tvEmailHeaderDrawer.setText(loginAgentDetails.getConsultant_email());
        }
    }

    private void replaceFragment(Fragment fragment, String title) {
        if (fragment != null) {

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
            fragmentTransaction.commit();

            // set the toolbar title.
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * The return value tells the menu whether to mark the item as selected; it is true when a
     * fragment was loaded here or Home was loaded.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // fragment stays null on each path that picks no screen, so loadFragment returns false
        // there.
        String title = null;
        Fragment fragment = null;
        boolean home = false;

        // Logout is checked before the profile status, so it works even while the profile is
        // incomplete.
        if (item.getItemId() == R.id.nav_logout_agent) {
            logout();
        } else {
            // While the status is "0", any other item reopens the profile editor; fragment stays
            // null, so the tapped item is not marked selected.
            if (loginUserDetails.getProfile_status().equals("0")) {
                editProfile();
            } else {
                // Agents and companies share these item IDs. Each case builds the fragment for the
                // current user type and leaves it null for other types; an ID with no case also
                // leaves it null.
                switch (item.getItemId()) {
                    case R.id.nav_home_agent:
                    case R.id.navigation_home:
                        // Home loads its fragment directly, so fragment stays null and the
                        // selection is marked through home.
                        homeFragmentJump();
                        title = "Home";
                        home = true;
                        break;

                    case R.id.navigation_profile:
                        fragment = getProfileFragment();
                        title = "Profile";
                        break;

                    // For example, an agent tapping History gets AgentHistoryFragment and true; a
                    // company gets the same discussion screen the home-screen callback opens.
                    case R.id.navigation_history:
                        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
                            fragment = new AgentHistoryFragment();
                        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
                            fragment = new CompanyDiscussionFragment();
                        }
                        title = "History";
                        break;

                    // navigation view menu items
                    case R.id.nav_sent_requests_agent:
                        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
                            fragment = new AgentSentRequestFragment();
                        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
                            fragment = new CompanySentRequestFragment();
                        }

                        title = "Sent Requests";
                        break;

                    case R.id.nav_chat_agent:
                        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
                            fragment = new AgentChatFragment();
                        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
                            fragment = new CompanyChatFragment();
                        }

                        title = "Chat";
                        break;

                    case R.id.nav_blog_agent:
                        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
                            fragment = new AgentBlogFragment();
                        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
                            fragment = new CompanyBlogFragment();
                        }

                        title = "Blog";
                        break;

                    // About Us loads the company fragment for both user types.
                    case R.id.nav_about_agent:
                        fragment = new CompanyAboutFragment();
                        title = "About Us";
                        break;
                }
            }
        }


        // The drawer closes for each item, including logout and items that load nothing.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        // replacing the fragment
        return loadFragment(fragment, title) || home;
    }

    /**
     * Opens the profile editor that matches the user type; any other type logs out.
     */
    private void editProfile() {

        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
            loadFragment(new AgentProfileFragment(), "Profile");
        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            loadFragment(new CompanyProfileFragment(), "Profile");
        } else {
            logout();
        }
    }

    /**
     * Builds a new fragment on each call. It returns null for an unknown type, which callers pass
     * to loadFragment, and loadFragment then does nothing.
     */
    private Fragment getProfileFragment() {

        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
            return new AgentProfileFragment();
        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            return new CompanyProfileFragment();
        }

        return null;
    }

    /**
     * Loads the home screen itself instead of returning a fragment, so onNavigationItemSelected
     * marks Home through its flag rather than loadFragment's result. An unknown type logs out.
     */
    private void homeFragmentJump() {
        if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_agent)) {
            loadFragment(new AgentHomeFragment(), "Home");
        } else if (loginUserDetails.getUser_type().equals(LoginUserDetails.user_type_company)) {
            loadFragment(new CompanyHomeFragment(), "Home");
        } else {
            logout();
        }
    }

    /**
     * Replaces whatever the host container holds without adding to the back stack, and commit()
     * schedules the change rather than running it at once. A null or empty title keeps the current
     * toolbar title. Returns true only when a fragment was given, which onNavigationItemSelected
     * uses to decide selection.
     */
    private boolean loadFragment(Fragment fragment, String title) {

        /// load fragment.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();

            // check the title value.
            if (!TextUtils.isEmpty(title)) {
                getSupportActionBar().setTitle(title);
            }

            return true;

        }

        return false;
    }

    /**
     * Delegates to Functions.logOut and then closes this activity with finish(); code after a call
     * to logout in the caller still runs.
     */
    private void logout() {
        Functions.logOut(context);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu_agent, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Credits and notifications each start their own activity; any other ID starts nothing
        // here.
        switch (id) {
            case R.id.action_credits:
                startActivity(new Intent(context, AgentCreditsActivity.class));
                break;

            case R.id.action_notification:
                startActivity(new Intent(context, AgentNotificationActivity.class));
                break;
        }

        // Each item, handled above or not, still goes to the superclass, and its result is the one
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
