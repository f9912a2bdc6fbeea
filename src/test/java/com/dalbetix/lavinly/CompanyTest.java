/*
 * Drives the app as a signed-in company through Robolectric, filing discussions, answering
 * consultants, chatting, closing discussions with feedback, and editing the profile, then checks
 * both the screens and the records the server kept. Each test first calls signedInCompany, which
 * stores the new account id in companyId; the server-reading helpers depend on that id, so it must
 * run before them. Setup that would come from other users' devices, such as consultants applying
 * or sending chat messages, goes straight to the server through the inherited post and account
 * helpers. The private helpers below find list rows and dialog contents by matching visible text.
 */
package com.dalbetix.lavinly;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.activities.CategorySelectActivity;
import com.dalbetix.lavinly.activities.companyactivities.CompanyAgentListActivity;
import com.dalbetix.lavinly.activities.companyactivities.CompanyChatScreenActivity;
import com.dalbetix.lavinly.activities.companyactivities.CompanyProfileEditActivity;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.fragments.BottomNavigationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A company signed in with a saved profile, against the replacement server. */
public class CompanyTest extends AppTest {
    /**
     * The phone number doubles as the sign-in name and as the contact number the profile page is
     * expected to show.
     */
    private static final String MOBILE = "9811100001", PASSWORD = "acme-pass";
    /**
     * Set by signedInCompany on every test; discussions(companyId) and applications(companyId, …)
     * read this account's records from the server.
     */
    private String companyId;

    /**
     * With the "other organisation" toggle selected, the typed organisation details are sent with
     * discussion_type "1", and picking Finance / Audit is expected to store category id "102". The
     * new discussion then appears on the History page with a response count of "0".
     */
    @Test
    public void homeFilesADiscussionAndTheHistoryPageShowsIt() throws Exception {
        BottomNavigationActivity main = signedInCompany();
        click(main, R.id.tb_other);
        type(main, R.id.et_organization_name, "Green Farm Trust");
        type(main, R.id.et_organization_introduction, "A farmers' cooperative");
        type(main, R.id.et_establish_year, "2004");
        // pick returns the rows the dialog listed before the tap, so this also checks the
        // main-category choices and their order, including the leading "Select" entry.
        assertEquals(asList("Select", "Finance", "Legal", "Information Technology", "Marketing", "Human Resources"),
                pick(main, R.id.etMainCategoryCompanyHome, "Finance"));
        assertEquals(asList("Taxation", "Audit", "Accounting"), pick(main, R.id.etSubCategoryCompanyHome, "Audit"));
        type(main, R.id.et_problem_title, "Books audit");
        type(main, R.id.et_problem_description, "Our yearly accounts need an audit");
        click(main, R.id.btn_start_discussion);

        assertEquals("History", main.getSupportActionBar().getTitle());
        View row = row(main, R.id.rv_discussion_history, "Books audit");
        assertEquals("Audit", text(row, R.id.tv_main_category));
        assertEquals("Our yearly accounts need an audit", text(row, R.id.tv_discussion_details));
        assertEquals("0", text(row, R.id.tvCountCompanyDiscussionHistory));
        // Index 0 is the only discussion this account has filed so far, since each test builds a
        // fresh account.
        JSONObject filed = discussions(companyId).getJSONObject(0);
        assertEquals("1", filed.getString("discussion_type"));
        assertEquals("Green Farm Trust", filed.getString("company_name"));
        assertEquals("102", filed.getString("discussion_category_id"));
    }

    /**
     * Each startDiscussion call returns the snackbar text, so the asserts fix the order in which
     * the form validates its fields. Switching back to the company toggle hides the year field and
     * skips the three organisation checks. The discussion is then sent with discussion_type "0"
     * and the stored profile's name, description and year, not the text typed under "other".
     */
    @Test
    public void discussionFormNamesEachMissingFieldAndTheCompanyToggleSendsTheStoredProfile() throws Exception {
        BottomNavigationActivity main = signedInCompany();
        assertEquals(View.GONE, main.findViewById(R.id.til_company_name_company_home).getVisibility());
        click(main, R.id.tb_other);
        assertEquals(View.VISIBLE, main.findViewById(R.id.til_company_name_company_home).getVisibility());
        assertEquals("Please Enter Organization Name", startDiscussion(main));
        type(main, R.id.et_organization_name, "Green Farm Trust");
        assertEquals("Please Enter Organization Introduction", startDiscussion(main));
        type(main, R.id.et_organization_introduction, "A farmers' cooperative");
        assertEquals("Please Enter Year Of Established", startDiscussion(main));
        click(main, R.id.tb_company);
        assertEquals(View.GONE, main.findViewById(R.id.til_year_of_establishment).getVisibility());
        assertEquals("Please Select Main Category", startDiscussion(main));
        // Choosing "Select" leaves no main category, so the sub-category dialog is expected to
        // list nothing; null makes pick press the dialog's button instead of tapping a row.
        pick(main, R.id.etMainCategoryCompanyHome, "Select");
        assertEquals(asList(), pick(main, R.id.etSubCategoryCompanyHome, null));
        assertEquals("Please Select Sub Category", startDiscussion(main));
        pick(main, R.id.etMainCategoryCompanyHome, "Legal");
        pick(main, R.id.etSubCategoryCompanyHome, "Contracts");
        assertEquals("Please Enter Problem Title", startDiscussion(main));
        type(main, R.id.et_problem_title, "Supplier contract");
        assertEquals("Please Enter Problem Description", startDiscussion(main));
        type(main, R.id.et_problem_description, "Review our supplier terms");
        click(main, R.id.btn_start_discussion);

        JSONObject filed = discussions(companyId).getJSONObject(0);
        assertEquals("0", filed.getString("discussion_type"));
        assertEquals("Acme Works", filed.getString("company_name"));
        assertEquals("We build tools", filed.getString("company_description"));
        assertEquals("1999", filed.getString("company_establishment"));
        assertEquals("Contracts", filed.getString("discussion_category_name"));
    }

    /**
     * Two consultants apply from their own accounts, so the History count reads "2". Accepting
     * Ravi closes his profile screen and turns his row green "Approved". Opening him again shows
     * the chat, where his message is on the left and the company's reply is on the right and saved
     * on the server. Closing the discussion with a 4-star rating hides the close bar and shows 4.0
     * on his row. A consultant who was never answered then gets no accept or reject buttons.
     */
    @Test
    public void historyLeadsToTheConsultantsToAcceptChatAndCloseTheDiscussion() throws Exception {
        BottomNavigationActivity main = signedInCompany();
        String discussion = fileDiscussion(main, "Books audit");
        String ravi = consultant("9822200001", "Ravi Kumar");
        applyToDiscussion(ravi, discussion);
        applyToDiscussion(consultant("9822200002", "Meena Shah"), discussion);
        // The History tab is reopened so it reloads the count after the applications were posted
        // behind the app's back.
        bottomBarItem(main, R.id.navigation_history);
        assertEquals("2", text(row(main, R.id.rv_discussion_history, "Books audit"), R.id.tvCountCompanyDiscussionHistory));

        CompanyAgentListActivity agents = openDiscussion(main, "Books audit");
        assertEquals("Books audit", agents.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, agents.findViewById(R.id.rl_closed_discussion).getVisibility());
        CompanyChatScreenActivity profile = open(agents, "Ravi Kumar");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_profile_view).getVisibility());
        assertEquals("Ravi Kumar", text(profile, R.id.tv_name));
        assertEquals("6 Year", text(profile, R.id.tv_experience));
        click(profile, R.id.mbtn_agent_accept);
        assertEquals("Consultant accepted", toast());
        assertTrue(profile.isFinishing());
        View raviRow = row(agents, R.id.rvCompanyAgentList, "Ravi Kumar");
        assertEquals("Approved", text(raviRow, R.id.tv_status));
        assertColour(R.color.colorGreen, raviRow);

        // The message is saved as if sent from Ravi's device, and it must exist before the chat
        // screen opens, because the screen's first load is expected to show it at index 0.
        post("ChatApi/save_chat", "user_id", ravi, "fcm_id", "", "discussion_responce_id", responseOf(discussion, "Ravi Kumar"),
                "chat_message", "Hello, I can help", "sender_name", "Ravi Kumar");
        CompanyChatScreenActivity chat = open(agents, "Ravi Kumar");
        assertEquals("Ravi Kumar", chat.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_chat_credit_view).getVisibility());
        RecyclerView messages = chat.findViewById(R.id.rvChatCompanyChatScreen);
        assertEquals("Hello, I can help", text(messages.getChildAt(0), R.id.tvChatLeftItem));
        type(chat, R.id.etMessageCompanyChatScreen, "When can you start?");
        click(chat, R.id.fabSendCompanyChatScreen);
        assertEquals("When can you start?", text(messages.getChildAt(1), R.id.tvChatRightItem));
        // Reading the list back from the server checks that the typed reply was stored after
        // Ravi's message, at index 1, and not only drawn on screen.
        JSONArray saved = post("ChatApi/chat_list", "user_id", ravi, "discussion_responce_id", responseOf(discussion, "Ravi Kumar"))
                .getJSONArray("chat_list");
        assertEquals("When can you start?", saved.getJSONObject(1).getString("chat_message"));

        click(agents, R.id.btn_discussion_closed_company_agent_list);
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((RatingBar) feedback.findViewById(R.id.rating_bar)).setRating(4);
        type(feedback, R.id.et_general_feedback, "Quick and clear");
        click(feedback, R.id.rl_save);
        assertEquals("Discussion closed", toast());
        assertTrue(agents.isFinishing());

        // Closing finished the agents screen, so the discussion is opened again from History to
        // see the closed state.
        agents = openDiscussion(main, "Books audit");
        assertEquals(View.GONE, agents.findViewById(R.id.rl_closed_discussion).getVisibility());
        assertEquals("4.0", text(row(agents, R.id.rvCompanyAgentList, "Ravi Kumar"), R.id.tvRatingCompanyAgentItem));
        CompanyChatScreenActivity pending = open(agents, "Meena Shah");
        assertEquals(View.GONE, pending.findViewById(R.id.rl_bottoms_buttons).getVisibility());
    }

    /**
     * Covers statuses: a new application is orange "Pending", and rejecting turns it red
     * "Rejected" while its profile can still be opened. Sending an empty chat message only shows a
     * toast. The details dialog leads to a rating dialog whose 3-star tap is expected to leave the
     * server's consultant_ratings at 6. The close dialog opens at 0.5 stars and shows the add-on
     * description only when its checkbox is ticked. Dismissing it with rl_close leaves the
     * discussion open, with status "0" on the server.
     */
    @Test
    public void responseStatusesFeedbackAndTheCloseDialogRules() throws Exception {
        BottomNavigationActivity main = signedInCompany();
        String discussion = fileDiscussion(main, "Payroll setup");
        applyToDiscussion(consultant("9822200001", "Ravi Kumar"), discussion);
        applyToDiscussion(consultant("9822200002", "Meena Shah"), discussion);
        bottomBarItem(main, R.id.navigation_history);
        CompanyAgentListActivity agents = openDiscussion(main, "Payroll setup");
        View meenaRow = row(agents, R.id.rvCompanyAgentList, "Meena Shah");
        assertEquals("Pending", text(meenaRow, R.id.tv_status));
        assertColour(R.color.colorOrange, meenaRow);
        click(open(agents, "Meena Shah"), R.id.mbtn_agent_reject);
        assertEquals("Consultant rejected", toast());
        meenaRow = row(agents, R.id.rvCompanyAgentList, "Meena Shah");
        assertEquals("Rejected", text(meenaRow, R.id.tv_status));
        assertColour(R.color.colorRed, meenaRow);
        assertEquals(View.VISIBLE, open(agents, "Meena Shah").findViewById(R.id.ll_profile_view).getVisibility());

        click(open(agents, "Ravi Kumar"), R.id.mbtn_agent_accept);
        CompanyChatScreenActivity chat = open(agents, "Ravi Kumar");
        // A freshly accepted consultant's chat is expected to start with 20 message credits.
        assertEquals("Credits 20 message left", text(chat, R.id.tvCreditsCompanyChatScreen));
        click(chat, R.id.fabSendCompanyChatScreen);
        assertEquals("Enter Message", toast());
        click(chat, R.id.fabDetailsCompanyChatScreen);
        Dialog details = ShadowDialog.getLatestDialog();
        // Dialog views are searched through the window's decor view, because the text helper takes
        // a View or Activity rather than a Dialog.
        assertEquals("Payroll setup", text(details.getWindow().getDecorView(), R.id.tvShortDescriptionDetailsAgentDialog));
        click(details, R.id.btnSendFeedbackDetailsAgentDialog);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Ravi Kumar", text(rating.getWindow().getDecorView(), R.id.tvPersonNameRatingDialog));
        ((RatingBar) rating.findViewById(R.id.ratingBRatingDialog)).setRating(3);
        click(rating, R.id.btnOkRatingDialog);
        assertEquals("Feedback Posted", toast());
        assertEquals(6f, Float.parseFloat(responseRow(discussion, "Ravi Kumar").getString("consultant_ratings")), 0.01);

        click(agents, R.id.btn_discussion_closed_company_agent_list);
        Dialog close = ShadowDialog.getLatestDialog();
        assertEquals(0.5f, ((RatingBar) close.findViewById(R.id.rating_bar)).getRating(), 0.01);
        assertEquals(View.GONE, close.findViewById(R.id.til_describe_add_on_service).getVisibility());
        ((CheckBox) close.findViewById(R.id.cb_additional_add_on_service)).setChecked(true);
        assertEquals(View.VISIBLE, close.findViewById(R.id.til_describe_add_on_service).getVisibility());
        click(close, R.id.rl_close);
        assertFalse(close.isShowing());
        assertEquals(View.VISIBLE, agents.findViewById(R.id.btn_discussion_closed_company_agent_list).getVisibility());
        // Status "0" here is the same value a just-filed discussion has, so it shows the dismissed
        // dialog changed nothing on the server.
        assertEquals("0", discussions(companyId).getJSONObject(0).getString("discussion_status"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the editor shows the picked logo through ImageDecoder
    public void profilePageAndEditorSaveWhatWasEnteredWithANewLogo() throws Exception {
        BottomNavigationActivity main = signedInCompany();
        bottomBarItem(main, R.id.navigation_profile);
        assertEquals("Acme Works", text(main, R.id.tv_name));
        assertEquals(MOBILE, text(main, R.id.tv_contact_no));
        assertEquals("https://acme.test", text(main, R.id.tv_website));
        assertEquals(asList("Audit (Finance)"), texts(main.findViewById(R.id.rv_category)));

        click(main, R.id.ll_edit_profile);
        CompanyProfileEditActivity edit = (CompanyProfileEditActivity) next(main);
        assertEquals("Acme Works", text(edit, R.id.et_name));
        assertEquals(MOBILE, text(edit, R.id.et_mobile));
        pickImage(edit, R.id.circle_image_view);
        type(edit, R.id.et_website, "https://acme-works.test");
        click(edit, R.id.tv_btn_add_category);
        CategorySelectActivity categories = (CategorySelectActivity) next(edit);
        // Audit comes pre-ticked because it is the profile's stored category, so ticking Taxation
        // adds to the selection rather than replacing it.
        assertTrue(((CheckBox) row(categories, R.id.rvCategorySelect, "Audit").findViewById(R.id.accb_category)).isChecked());
        row(categories, R.id.rvCategorySelect, "Taxation").findViewById(R.id.accb_category).performClick();
        shadowOf(categories).clickMenuItem(R.id.action_save);
        // The idle lets the menu's save finish the selector and deliver its result to the editor
        // before the editor's category list is read.
        idle();
        assertTrue(categories.isFinishing());
        // The second entry keeps its leading space exactly as the list renders it.
        assertEquals(asList("Taxation (Finance)", " Audit (Finance)"), texts(edit.findViewById(R.id.rv_category)));
        save(edit);
        assertEquals("Profile updated", toast());
        assertTrue(edit.isFinishing());
        assertTrue(new LoginCompanyAgent(app).getCompany_profile_img().startsWith("uploads/company/"));

        bottomBarItem(main, R.id.navigation_profile);
        assertEquals("https://acme-works.test", text(main, R.id.tv_website));
        assertEquals(asList("Taxation (Finance)", " Audit (Finance)"), texts(main.findViewById(R.id.rv_category)));
    }

    /**
     * Empties one required field at a time and restores it straight after, so each later field is
     * reached in turn and produces its own message. Unticking Audit, the only category, then
     * leaves the category check as the last failure. The form is finally saved with Taxation and a
     * new address but no picked logo, and the stored record keeps id "101" and an empty image
     * path.
     */
    @Test
    public void profileEditorNamesEachMissingFieldAndSavesAFormWithoutALogo() throws Exception {
        BottomNavigationActivity main = signedInCompany();
        bottomBarItem(main, R.id.navigation_profile);
        click(main, R.id.ll_edit_profile);
        CompanyProfileEditActivity edit = (CompanyProfileEditActivity) next(main);
        click(edit, R.id.tv_btn_add_category);
        CategorySelectActivity categories = (CategorySelectActivity) next(edit);
        row(categories, R.id.rvCategorySelect, "Audit").findViewById(R.id.accb_category).performClick();
        shadowOf(categories).clickMenuItem(R.id.action_save);

        // fields and messages are parallel arrays: index i pairs an input with the words its error
        // message is expected to contain.
        int[] fields = {R.id.et_name, R.id.et_email, R.id.et_website, R.id.et_establish_year, R.id.et_employee_strength,
                R.id.et_introduction_details, R.id.et_company_address, R.id.et_seo_name, R.id.et_seo_email_id};
        String[] messages = {"Company Name", "Email Id", "Website", "Establish Year", "Employee Strength",
                "Introduction Details", "Company Address", "SEO Name", "SEO Email Id"};
        for (int i = 0; i < fields.length; i++) {
            // The prefilled value is kept so that restoring it lets validation move past this
            // field on the next pass.
            String kept = text(edit, fields[i]);
            type(edit, fields[i], "");
            assertEquals("Please Enter " + messages[i] + ".", save(edit));
            type(edit, fields[i], kept);
        }
        assertEquals("Please Add At Least One Category.", save(edit));

        click(edit, R.id.tv_btn_add_category);
        categories = (CategorySelectActivity) next(edit);
        row(categories, R.id.rvCategorySelect, "Taxation").findViewById(R.id.accb_category).performClick();
        shadowOf(categories).clickMenuItem(R.id.action_save);
        type(edit, R.id.et_company_address, "12 Mill Road");
        save(edit);
        assertEquals("Profile updated", toast());
        LoginCompanyAgent saved = new LoginCompanyAgent(app);
        assertEquals("12 Mill Road", saved.getCompany_address());
        assertEquals("101", saved.getCompany_categories_id());
        assertEquals("", saved.getCompany_profile_img());
    }

    /**
     * BottomNavigationActivity hides the drawer's Chat and Sent Requests items for a company, so no tap
     * reaches them; the drawer menu's own dispatch still hands them to the activity's item handler, which
     * loads the company fragments.
     */
    @Test
    public void companyChatAndSentRequestPagesShowTheirRows() throws Exception {
        BottomNavigationActivity main = signedInCompany();
        assertFalse(drawerMenu(main).findItem(R.id.nav_chat_agent).isVisible());
        assertFalse(drawerMenu(main).findItem(R.id.nav_sent_requests_agent).isVisible());

        drawerItem(main, R.id.nav_chat_agent);
        assertEquals("Chat", main.getSupportActionBar().getTitle());
        assertRows(8, main.findViewById(R.id.rvCompanyChat));
        drawerItem(main, R.id.nav_sent_requests_agent);
        assertEquals("Sent Requests", main.getSupportActionBar().getTitle());
        assertRows(7, main.findViewById(R.id.rvCompanySentRequests));
    }

    // ---------------------------------------------------------------- steps

    private BottomNavigationActivity signedInCompany() throws Exception {
        // The first argument is "2" for this company account and "1" in consultant for consultant
        // accounts. The remaining pairs form the stored profile that the toggle test expects to be
        // sent and that the profile page and editor show.
        companyId = accountWithProfile("2", MOBILE, "Acme Works", PASSWORD, "fcm_id", "",
                "company_Introduction_details", "We build tools", "company_categories_id", "102",
                "company_categories", "Audit (Finance)", "company_establishment", "1999", "company_employee_strength", "120",
                "company_address", "4 Dock Street", "company_email_id", "contact@acme.test", "company_caontact_no", MOBILE,
                "company_seo_name", "Asha Rao", "company_seo_email", "asha@acme.test", "company_website", "https://acme.test");
        return (BottomNavigationActivity) signIn(MOBILE, PASSWORD);
    }

    /** A consultant in the Audit category, set up from their own device. */
    private String consultant(String mobile, String name) throws Exception {
        // Category id "102" matches the id the Home form stores for Finance / Audit, so the
        // discussions filed by fileDiscussion are in this consultant's category.
        return accountWithProfile("1", mobile, name, "pass", "fcm_id", "",
                "consultant_categories_id", "102", "consultant_categories", "Audit", "consultant_experience", "6",
                "consultant_short_details", "Chartered accountant", "consultant_about_details", "Audits since 2015");
    }

    /** Files a discussion in Finance / Audit from the Home page; its id. */
    private String fileDiscussion(BottomNavigationActivity main, String title) throws Exception {
        pick(main, R.id.etMainCategoryCompanyHome, "Finance");
        pick(main, R.id.etSubCategoryCompanyHome, "Audit");
        type(main, R.id.et_problem_title, title);
        type(main, R.id.et_problem_description, "Our yearly accounts need an audit");
        click(main, R.id.btn_start_discussion);
        // Index 0 is read right after the filing, and each test files at most one discussion, so
        // this is the discussion just made.
        return discussions(companyId).getJSONObject(0).getString("discussion_id");
    }

    /**
     * Linear search of the discussion's applications by exact consultant name; it returns the
     * first match and fails the test if no one by that name applied.
     */
    private JSONObject responseRow(String discussion, String consultantName) throws Exception {
        JSONArray list = applications(companyId, discussion);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("consultant_name").equals(consultantName)) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError(consultantName + " did not apply");
    }

    /**
     * The response id identifies one consultant's application; chat messages and chat lists are
     * keyed by it rather than by the discussion.
     */
    private String responseOf(String discussion, String consultantName) throws Exception {
        return responseRow(discussion, consultantName).getString("discussion_responce_id");
    }

    /** Opens a field's category dialog, taps the row named (none for null); the rows it listed. */
    private List<String> pick(Activity activity, int field, String choice) {
        click(activity, field);
        // getLatestDialog is the category dialog that the click just opened, so it must be read
        // before anything else opens a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rvCategoryListDialog);
        // The rows are captured before the tap, because the tap is expected to close the dialog.
        List<String> rows = texts(list);
        if (choice == null) {
            dialog.findViewById(R.id.btnCategoryListDialog).performClick();
        } else {
            row(list, choice).performClick();
        }
        // Idling lets the selection reach the form before the caller types or opens the next
        // dialog.
        idle();
        return rows;
    }

    /**
     * Clicks the form's start button and returns the snackbar text, which is the validation
     * message when a field is missing.
     */
    private String startDiscussion(Activity activity) {
        click(activity, R.id.btn_start_discussion);
        return snackbar(activity);
    }

    /**
     * The tapped History row is expected to open CompanyAgentListActivity; next is cast to it, so
     * a different screen fails with a ClassCastException.
     */
    private CompanyAgentListActivity openDiscussion(BottomNavigationActivity main, String title) throws Exception {
        row(main, R.id.rv_discussion_history, title).performClick();
        return (CompanyAgentListActivity) next(main);
    }

    /**
     * The same tap on a consultant row opens either the profile view or the chat, depending on
     * whether that consultant was accepted.
     */
    private CompanyChatScreenActivity open(CompanyAgentListActivity agents, String consultantName) throws Exception {
        row(agents, R.id.rvCompanyAgentList, consultantName).performClick();
        return (CompanyChatScreenActivity) next(agents);
    }

    /** The list has a row for each of its fragment's items, each showing the item's (empty) text. */
    private void assertRows(int count, RecyclerView list) {
        assertEquals(count, list.getAdapter().getItemCount());
        for (int i = 0; i < count; i++) {
            // A RecyclerView only lays out rows near the screen, so each position is scrolled to
            // and idled before its holder is looked up; otherwise findViewHolderForAdapterPosition
            // could return null.
            list.scrollToPosition(i);
            idle();
            assertEquals("", firstText(list.findViewHolderForAdapterPosition(i).itemView));
        }
    }

    /**
     * Compares the status text colour with the resolved colour resource value, so a change to the
     * colour definitions in resources does not break the check.
     */
    private void assertColour(int colour, View agentRow) {
        assertEquals(ContextCompat.getColor(app, colour), ((TextView) agentRow.findViewById(R.id.tv_status)).getCurrentTextColor());
    }

    /**
     * Looks the list up by id on the activity, then searches it for the row that shows the text.
     */
    private static View row(Activity activity, int list, String text) {
        return row((RecyclerView) activity.findViewById(list), text);
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only rows attached on screen are searched, so a row scrolled out of view is reported as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the first text of every visible row to show what was there
        // instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Depth-first search for a TextView descendant whose whole text equals the given text; partial
     * matches do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first text of each row on screen. */
    private static List<String> texts(RecyclerView list) {
        // Entries can be null for a row without any TextView, and can be empty strings for rows
        // showing no text.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(firstText(list.getChildAt(i)));
        }
        return texts;
    }

    /**
     * Returns the text of the first TextView met depth-first, even an empty one, so an empty label
     * ahead of a later one wins; returns null when the subtree holds no TextView.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
