/*
 * Drives the app as a signed-in consultant against discussions filed by one company, and checks
 * the home request list, applying, history and sent-request tabs, chat, and the profile and
 * work-experience editors. consultantWith builds both accounts and one discussion per organisation
 * name. It also stores myId, firmId and firmProfileId, which the later direct server calls need,
 * so it must run first in every test. answer stands in for the consultant applying from another
 * device and the company answering. The rows helper lays each list out at a fixed size, so every
 * adapter item is present as a child before rows are read.
 */
package com.dalbetix.lavinly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.activities.CategorySelectActivity;
import com.dalbetix.lavinly.activities.ViewChatImageActivity;
import com.dalbetix.lavinly.activities.agentactivities.AgentChatScreenActivity;
import com.dalbetix.lavinly.activities.agentactivities.AgentProfileEditActivity;
import com.dalbetix.lavinly.activities.agentactivities.AgentViewCompanyProfileActivity;
import com.dalbetix.lavinly.classes.Functions;
import com.dalbetix.lavinly.classes.LoginAgentDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** A consultant with a category, against discussions a company filed in it. */
public class ConsultantTest extends AppTest {
    /**
     * ME and PW are the consultant's sign-in details; FIRM is the company's phone number, which
     * also appears as its contact number on the company profile.
     */
    private static final String ME = "9100000001", PW = "secret1", FIRM = "9200000001";
    /**
     * firmId is the company's account id, used to file and answer discussions; firmProfileId comes
     * from the company's profile data and is what close_discussion takes as company_id.
     */
    private String myId, firmId, firmProfileId;

    /**
     * A new request has an empty status. Applying from the company profile finishes that screen,
     * and the request then reads "Pending" both on return and after the home tab reloads from the
     * server.
     */
    @Test
    public void homeListsTheRequestAndApplyMarksItPending() throws Exception {
        Activity main = consultantWith("Acme Works");
        View row = rows(main, R.id.rv_company).get(0);
        assertEquals("Acme Works", text(row, R.id.tvCompanyNameAgentCompanyRequest));
        assertEquals("", text(row, R.id.tvStatusAgentCompanyRequest));

        row.findViewById(R.id.cardAgentCompanyRequest).performClick();
        Activity profile = next(main);
        assertEquals("Acme Works", text(profile, R.id.tvCompanyNameAgentViewCompanyProfile));
        click(profile, R.id.btnBriefDetailsAgentViewCompanyProfile);
        // The brief-details button has to be clicked first for the categories and address lines to
        // hold the profile's values.
        assertEquals("Company Categories : \nTaxation (Finance)\nAudit (Finance)", text(profile, R.id.tvCompanyCategoriesAgentViewCompanyProfile));
        assertEquals("Company Address : 1 Harbour Road", text(profile, R.id.tvCompanyAddressStrengthAgentViewCompanyProfile));

        click(profile, R.id.llApplyAgentViewCompanyProfile);
        assertTrue(profile.isFinishing());
        returnTo(main, profile);
        assertEquals("Pending", text(rows(main, R.id.rv_company).get(0), R.id.tvStatusAgentCompanyRequest));

        bottomBarItem(main, R.id.navigation_home);
        assertEquals("Pending", text(rows(main, R.id.rv_company).get(0), R.id.tvStatusAgentCompanyRequest));
    }

    /**
     * Status "1" accepts, "0" leaves the application pending, and "2" rejects, so each history tab
     * is expected to list exactly one company. A rejected row opens the company profile without
     * the apply button, while an accepted row opens the chat screen.
     */
    @Test
    public void historyTabsFilterAndOpenTheChatOrTheCompany() throws Exception {
        Activity main = consultantWith("Acme Works", "Beta Traders", "Gamma Foods");
        answer("Acme Works", "1");
        answer("Beta Traders", "0");
        answer("Gamma Foods", "2");
        bottomBarItem(main, R.id.navigation_history);
        assertEquals(Arrays.asList("Acme Works Accepted"), names(main, R.id.rv_agent_history));
        click(main, R.id.rbTabPendingAgentHistory);
        assertEquals(Arrays.asList("Beta Traders Pending"), names(main, R.id.rv_agent_history));
        click(main, R.id.rbTabRejectedAgentHistory);
        assertEquals(Arrays.asList("Gamma Foods Rejected"), names(main, R.id.rv_agent_history));

        rows(main, R.id.rv_agent_history).get(0).performClick();
        Activity company = next(main);
        assertEquals(AgentViewCompanyProfileActivity.class, company.getClass());
        assertEquals("Gamma Foods", text(company, R.id.tvCompanyNameAgentViewCompanyProfile));
        assertEquals(View.GONE, company.findViewById(R.id.llApplyAgentViewCompanyProfile).getVisibility());

        click(main, R.id.rbTabAcceptedAgentHistory);
        rows(main, R.id.rv_agent_history).get(0).performClick();
        assertEquals(AgentChatScreenActivity.class, next(main).getClass());
    }

    /**
     * The counters are expected to add up the four applications by status: 2 pending, 1 accepted,
     * 1 rejected, total 4. The list shows every application with the newest discussion first,
     * which is the reverse of the filing order.
     */
    @Test
    public void sentRequestsCountAndListEveryApplication() throws Exception {
        Activity main = consultantWith("Acme Works", "Beta Traders", "Gamma Foods", "Delta Labs");
        answer("Acme Works", "1");
        answer("Beta Traders", "0");
        answer("Gamma Foods", "2");
        answer("Delta Labs", "0");
        drawerItem(main, R.id.nav_sent_requests_agent);
        assertEquals("2", text(main, R.id.tvPendingAgentSentRequests));
        assertEquals("1", text(main, R.id.tvAcceptAgentSentRequests));
        assertEquals("1", text(main, R.id.tvRejectAgentSentRequests));
        assertEquals("TOTAL 4", text(main, R.id.tvTotalAgentSentRequests));
        List<String> list = new ArrayList<>();
        for (View row : rows(main, R.id.rvAgentSentRequests)) {
            list.add(text(row, R.id.tvCompanyNameSentRequestAgentItem) + " " + text(row, R.id.tvStatusSentRequestAgentItem));
        }
        assertEquals(Arrays.asList("Delta Labs Pending", "Gamma Foods Rejected", "Beta Traders Pending", "Acme Works Accepted"), list);
    }

    /**
     * Both discussions are accepted, but Beta Traders is then closed, so it moves to the Closed
     * tab. Messages from the consultant's own id render on the right and the company's on the
     * left, and a message holding an uploads/chat path renders as an image. A local broadcast
     * makes the open screen reload the new message, and tapping the image opens the viewer with
     * the path as its "img" extra.
     */
    @Test
    public void chatListOpensTheChatWhichSendsShowsImagesAndTheCompany() throws Exception {
        Activity main = consultantWith("Acme Works", "Beta Traders");
        String chat = answer("Acme Works", "1");
        answer("Beta Traders", "1");
        post("PostApi/close_discussion", "company_id", firmProfileId, "discussion_id", discussion("Beta Traders"), "discussion_rating", "4");
        post("ChatApi/save_chat", "user_id", myId, "discussion_responce_id", chat, "chat_message", "I can help");
        post("ChatApi/save_chat", "user_id", firmId, "discussion_responce_id", chat, "chat_message", "Welcome");
        post("ChatApi/save_chat", "user_id", firmId, "discussion_responce_id", chat, "chat_message", "uploads/chat/plan.png");

        drawerItem(main, R.id.nav_chat_agent);
        assertEquals(Arrays.asList("Acme Works Accepted"), names(main, R.id.rvAgentChat));
        click(main, R.id.rbTabClosedAgentChat);
        assertEquals(Arrays.asList("Beta Traders Accepted"), names(main, R.id.rvAgentChat));
        click(main, R.id.rbTabOpenAgentChat);
        rows(main, R.id.rvAgentChat).get(0).performClick();
        Activity screen = next(main);
        assertEquals(Arrays.asList("right I can help", "left Welcome", "left image"), chat(screen));

        type(screen, R.id.etMessageAgentChatScreen, "Tomorrow at ten");
        // The second message is typed before idling, so the later assert shows that the finished
        // send does not clear text typed after it.
        screen.findViewById(R.id.fabSendAgentChatScreen).performClick();
        type(screen, R.id.etMessageAgentChatScreen, "Bring the ledgers");
        idle();
        assertEquals("right Tomorrow at ten", chat(screen).get(3));
        assertEquals("Bring the ledgers", text(screen, R.id.etMessageAgentChatScreen));
        post("ChatApi/save_chat", "user_id", firmId, "discussion_responce_id", chat, "chat_message", "See you then");
        // The broadcast stands in for a push notification; without it the screen does not fetch
        // the message saved on the server just above.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("NOTIFICATION_LOCAL_BROADCAST"));
        idle();
        assertEquals(Arrays.asList("right I can help", "left Welcome", "left image", "right Tomorrow at ten", "left See you then"), chat(screen));
        JSONArray saved = post("ChatApi/chat_list", "user_id", firmId, "discussion_responce_id", chat).getJSONArray("chat_list");
        assertEquals("Tomorrow at ten", saved.getJSONObject(3).getString("chat_message"));

        rows(screen, R.id.rvAgentChatScreen).get(2).findViewById(R.id.ivChatLeftItem).performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewChatImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("uploads/chat/plan.png", image.getStringExtra("img"));
        assertEquals("Image", start(ViewChatImageActivity.class, image).getTitle().toString());

        click(screen, R.id.fabDetailsAgentChatScreen);
        Activity company = next(screen);
        click(company, R.id.btnBriefDetailsAgentViewCompanyProfile);
        assertEquals(View.VISIBLE, company.findViewById(R.id.llBriefDetailsAgentViewCompanyProfile).getVisibility());
        assertEquals("Company Contact No : " + FIRM, text(company, R.id.tvCompanyContactNoAgentViewCompanyProfile));
    }

    /**
     * Saving the category selection writes "101, 102" to the stored login details before the
     * profile itself is saved, and the short details typed earlier survive the trip to the
     * selector. Nov 2015 to Mar 2018 is stored as work experience "2.4", and the profile shows the
     * 10 years typed into the separate experience field.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileEditorSavesPhotoCategoriesAndExperience() throws Exception {
        Activity main = consultantWith();
        bottomBarItem(main, R.id.navigation_profile);
        assertEquals("Asha Rao", text(main, R.id.tv_name));
        click(main, R.id.ll_edit_profile);
        Activity editor = next(main);
        assertEquals(AgentProfileEditActivity.class, editor.getClass());
        assertEquals("Asha Rao", text(editor, R.id.et_agent_name));
        assertEquals(ME, text(editor, R.id.et_agent_mobile));
        assertEquals("Asha.Rao@mail.test", text(editor, R.id.et_agent_email));

        pickImage(editor, R.id.circle_image_view);

        click(editor, R.id.tv_btn_add_experience);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.et_organisation_name, "Ledger & Co");
        type(dialog, R.id.et_designation, "Auditor");
        type(dialog, R.id.et_about_work, "Yearly audits");
        pickDate(dialog, R.id.et_working_start_date, 2015, 10);
        pickDate(dialog, R.id.et_working_end_date, 2018, 2);
        click(dialog, R.id.tv_btn_add);
        assertEquals("Nov 2015 - Mar 2018", text(rows(editor, R.id.rv_experience).get(0), R.id.tv_work_duration));

        type(editor, R.id.et_agent_email, "asha@ledger.test");
        type(editor, R.id.et_agent_short_details, "Tax and audit");
        type(editor, R.id.et_agent_about_details, "Ten years of practice");
        type(editor, R.id.et_experience, "10");

        click(editor, R.id.tv_btn_add_category);
        Activity select = next(editor);
        assertEquals(CategorySelectActivity.class, select.getClass());
        assertEquals(Arrays.asList("Taxation"), checkedCategories(select));
        // The search is lower-case but is expected to match "Audit", and the idle lets the filter
        // rebuild the list before rows are read.
        type(select, R.id.etSearchCategorySelect, "audit");
        idle();
        List<View> found = rows(select, R.id.rvCategorySelect);
        assertEquals(1, found.size());
        assertEquals("Audit", text(found.get(0), R.id.tv_category_child_name));
        found.get(0).findViewById(R.id.accb_category).performClick();
        shadowOf(select).clickMenuItem(R.id.action_save);
        assertTrue(select.isFinishing());
        assertEquals("101, 102", new LoginAgentDetails(editor).getConsultant_categories_id());
        assertEquals("Tax and audit", text(editor, R.id.et_agent_short_details));

        save(editor);
        assertTrue(editor.isFinishing());
        assertEquals("Profile updated", toast());

        JSONObject saved = authentication(ME, PW);
        assertTrue(saved.getJSONObject("profile_data").getString("consultant_profile_img").startsWith("uploads/consultant/"));
        assertEquals("2.4", saved.getJSONArray("work_experience").getJSONObject(0).getString("work_experience"));
        assertEquals("asha@ledger.test", saved.getJSONObject("profile_data").getString("consultant_email"));

        bottomBarItem(main, R.id.navigation_profile);
        assertEquals("10 Year", text(main, R.id.tv_experience));
        assertEquals("Tax and audit", text(main, R.id.et_short_details));
        assertEquals("Taxation (Finance), Audit (Finance)", text(main, R.id.tv_categories));
        assertEquals("Ledger & Co", text(rows(main, R.id.rv_experience).get(0), R.id.tv_cmp_name));
    }

    /**
     * Months are zero-based, so date(2015, 10) to date(2018, 2) is Nov 2015 to Mar 2018. That
     * gives 3 years and 2 − 10 = −8 months, which borrows a year to become 2 years 4 months,
     * "2.4". Mar 2015 to Jul 2018 needs no borrow, giving "3.4", and a null start gives "0.0".
     */
    @Test
    public void experienceTextIsYearsDotMonthsBorrowingAYear() {
        assertEquals("2.4", Functions.getExperience(date(2015, 10), date(2018, 2)));
        assertEquals("3.4", Functions.getExperience(date(2015, 2), date(2018, 6)));
        assertEquals("0.0", Functions.getExperience(null, date(2015, 0)));
    }

    /**
     * The editor checks short details, about, and experience before the name, and a name of one
     * space counts as missing, so the editor stays open. In the experience dialog the fields are
     * checked top to bottom. Ticking the present-organisation box hides the end date and lets the
     * entry be added, with the duration ending in "Present".
     */
    @Test
    public void editorAndExperienceDialogNameTheMissingField() throws Exception {
        Activity main = consultantWith();
        bottomBarItem(main, R.id.navigation_profile);
        click(main, R.id.ll_edit_profile);
        Activity editor = next(main);
        assertEquals("Please Enter Short Details", save(editor));
        type(editor, R.id.et_agent_short_details, "Tax");
        assertEquals("Please Enter About Me", save(editor));
        type(editor, R.id.et_agent_about_details, "Practice");
        type(editor, R.id.et_experience, "");
        assertEquals("Please Enter Work Experience", save(editor));
        type(editor, R.id.et_agent_name, " ");
        assertEquals("Please Enter Name", save(editor));
        assertFalse(editor.isFinishing());

        click(editor, R.id.tv_btn_add_experience);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please Enter Organization Name", add(dialog));
        type(dialog, R.id.et_organisation_name, "Ledger & Co");
        assertEquals("Please Enter Designation", add(dialog));
        type(dialog, R.id.et_designation, "Auditor");
        assertEquals("Please Enter About Work", add(dialog));
        type(dialog, R.id.et_about_work, "Audits");
        assertEquals("Please Select Working Start Date", add(dialog));
        pickDate(dialog, R.id.et_working_start_date, 2015, 10);
        assertEquals("Please Select Working End Date", add(dialog));
        click(dialog, R.id.cb_present_organization);
        assertEquals(View.GONE, dialog.findViewById(R.id.til_working_end_date).getVisibility());
        click(dialog, R.id.tv_btn_add);
        assertFalse(dialog.isShowing());
        assertEquals("Nov 2015 - Present", text(rows(editor, R.id.rv_experience).get(0), R.id.tv_work_duration));
    }

    /**
     * Applying to a discussion the company has already closed only shows a toast, and the screen
     * stays open with the "Apply" label. A chat with no messages also stays empty after sending an
     * empty message.
     */
    @Test
    public void refusedApplyAndEmptyMessageStayOnTheirScreens() throws Exception {
        Activity main = consultantWith("Acme Works", "Beta Traders");
        answer("Beta Traders", "1");
        post("PostApi/close_discussion", "company_id", firmProfileId, "discussion_id", discussion("Acme Works"), "discussion_rating", "3");
        // Row 1 is Acme Works, the first discussion filed, because the list shows the newest
        // first.
        rows(main, R.id.rv_company).get(1).findViewById(R.id.cardAgentCompanyRequest).performClick();
        Activity profile = next(main);
        click(profile, R.id.llApplyAgentViewCompanyProfile);
        assertEquals("This discussion is closed", toast());
        assertFalse(profile.isFinishing());
        assertEquals("Apply", text(profile, R.id.tvStatusAgentViewCompanyProfile));

        drawerItem(main, R.id.nav_chat_agent);
        rows(main, R.id.rvAgentChat).get(0).performClick();
        Activity screen = next(main);
        click(screen, R.id.fabSendAgentChatScreen);
        assertEquals("Enter Message", toast());
        assertEquals(0, rows(screen, R.id.rvAgentChatScreen).size());
    }

    // ---------------------------------------------------------------- shared steps

    /** A company (with its profile) and a consultant in Taxation; one discussion per name; signs in. */
    private Activity consultantWith(String... organisations) throws Exception {
        // The company's categories include id 101, the same id every discussion below is filed
        // under and the consultant's only category, so each discussion is offered to this
        // consultant.
        firmId = accountWithProfile("2", FIRM, "Acme Works", "firm1", "company_address", "1 Harbour Road",
                "company_categories", "Taxation (Finance), Audit (Finance)", "company_categories_id", "101, 102");
        // The profile id is read back by signing in as the company, because accountWithProfile
        // returns the account id and close_discussion needs the profile id.
        firmProfileId = authentication(FIRM, "firm1").getJSONObject("profile_data").getString("company_profile_id");
        myId = accountWithProfile("1", ME, "Asha Rao", PW, "consultant_categories", "Taxation (Finance)",
                "consultant_categories_id", "101", "consultant_experience", "5");
        for (String organisation : organisations) {
            postDiscussion(firmId, "discussion_type", "0", "company_name", organisation, "company_establishment", "1990",
                    "discussion_category_id", "101", "discussion_title", "Help " + organisation, "discussion_details", "Details");
        }
        // Sign-in comes last, so the home list's first load already contains every discussion
        // filed above.
        return signIn(ME, PW);
    }

    /**
     * Maps an organisation name to its discussion id by exact match on company_name, failing the
     * test when none matches; the names given to consultantWith are assumed to be distinct.
     */
    private String discussion(String organisation) throws Exception {
        JSONArray list = discussions(firmId);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("company_name").equals(organisation)) return list.getJSONObject(i).getString("discussion_id");
        }
        throw new AssertionError(organisation);
    }

    /**
     * The consultant applies (as from another device); the company answers ("1" accept, "2" reject) unless "0";
     * the answered application's id.
     */
    private String answer(String organisation, String status) throws Exception {
        String discussion = discussion(organisation);
        applyToDiscussion(myId, discussion);
        // A pending application has no company answer, so null is returned and must not be passed
        // on as a chat id.
        return status.equals("0") ? null : answerApplication(firmId, discussion, status);
    }

    private static List<View> rows(Activity activity, int list) {
        RecyclerView rv = activity.findViewById(list);
        // The fixed 1080 by 4000 layout makes the list attach its rows without a real screen, so
        // getChildCount reflects the adapter.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        // Fails if any item did not get a row, for example because the rows would not fit in the
        // 4000-pixel height.
        assertEquals(rv.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    /** "company status" of each row of a history-style list. */
    private static List<String> names(Activity activity, int list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity, list)) {
            names.add(text(row, R.id.tvCompanyNameAgentHistoryItem) + " " + text(row, R.id.tvStatusAgentHistoryItem));
        }
        return names;
    }

    /** Each chat row as "right text", "left text" or "left image". */
    private static List<String> chat(Activity screen) {
        List<String> lines = new ArrayList<>();
        for (View row : rows(screen, R.id.rvAgentChatScreen)) {
            // Only right-side rows contain tvChatRightItem, so its presence tells which side a
            // message is on.
            View right = row.findViewById(R.id.tvChatRightItem);
            if (right != null) {
                lines.add("right " + text(row, R.id.tvChatRightItem));
            } else {
                // A left row counts as an image when its image view is visible; otherwise its text
                // is used.
                lines.add("left " + (row.findViewById(R.id.ivChatLeftItem).getVisibility() == View.VISIBLE ? "image" : text(row, R.id.tvChatLeftItem)));
            }
        }
        return lines;
    }

    private static List<String> checkedCategories(Activity select) {
        List<String> names = new ArrayList<>();
        for (View row : rows(select, R.id.rvCategorySelect)) {
            View box = row.findViewById(R.id.accb_category);
            // Rows without a checkbox, such as group headers, are skipped by the null check.
            if (box != null && ((android.widget.CheckBox) box).isChecked()) names.add(text(row, R.id.tv_category_child_name));
        }
        return names;
    }

    /**
     * Opens the field's date picker, sets the first day of the given zero-based month, and presses
     * OK. The idle delivers the chosen date to the dialog's field before the next step reads it.
     */
    private void pickDate(Dialog dialog, int field, int year, int month) {
        dialog.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Calendar months are zero-based, so date(2015, 0) is 1 January 2015.
     */
    private static java.util.Date date(int year, int month) {
        return new GregorianCalendar(year, month, 1).getTime();
    }

    /** Clicks the experience dialog's Add; the snackbar it shows. */
    private String add(Dialog dialog) {
        // The snackbar is read from the dialog rather than the activity, because the experience
        // dialog shows its own messages.
        click(dialog, R.id.tv_btn_add);
        return snackbar(dialog);
    }
}
