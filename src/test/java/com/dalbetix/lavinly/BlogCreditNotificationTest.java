/*
 * Drives blog, credit and notification flows end to end: each test prepares accounts, profiles,
 * discussions and applications straight on the server, signs in through the form, moves through
 * the drawer, options menu and taps, then checks both the views and what the server reports
 * afterwards. View ids that differ only by "Agent" or "Company" are built as strings and resolved
 * at run time, so one method serves both sides. Lists are read through RecyclerView view holders,
 * and favourite hearts are judged by the drawable resource they were created from.
 */
package com.dalbetix.lavinly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Blogs, credits and notifications, for a consultant and for a company. What other
 * users do goes straight to the server; what the signed-in user does goes through the app's screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked banner is shown through ImageDecoder
public class BlogCreditNotificationTest extends AppTest {
    /**
     * Every account uses the one password; the mobile is what signIn and authentication identify
     * an account by.
     */
    private static final String PASSWORD = "secret12", CONSULTANT_MOBILE = "9000000001", COMPANY_MOBILE = "9000000002";

    // ---------------------------------------------------------------- blogs

    @Test
    public void consultantPublishesABlogAndFavouritesIt() throws Exception {
        publishAndFavouriteBlog(profile("1", CONSULTANT_MOBILE, "Ann Consultant"), CONSULTANT_MOBILE, "Agent", "Ann Consultant");
    }

    @Test
    public void companyPublishesABlogAndFavouritesIt() throws Exception {
        publishAndFavouriteBlog(profile("2", COMPANY_MOBILE, "Acme Works"), COMPANY_MOBILE, "Company", "Acme Works");
    }

    /** who: "Agent" or "Company", the part of the view ids that differs between the two sides. */
    private void publishAndFavouriteBlog(String me, String mobile, String who, String name) throws Exception {
        Activity main = signIn(mobile, PASSWORD);
        // The same drawer item opens the blog page for both sides.
        drawerItem(main, R.id.nav_blog_agent);
        click(main, id("fab" + who + "Blog"));
        Activity add = next(main);
        int publish = id("btnPublishBlog" + who + "AddBlog");
        // Each publish tap checks one field in turn (image, then title, then content) and reports
        // the first that is missing as a toast.
        click(add, publish);
        assertEquals("Select Image", toast());
        byte[] banner = pickImage(add, id("iv" + who + "AddBlog"));
        click(add, publish);
        assertEquals("Enter Blog Title", toast());
        type(add, id("etBlogTitle" + who + "AddBlog"), "Tax tips");
        click(add, publish);
        assertEquals("Enter Blog Content", toast());
        type(add, id("etBlogContent" + who + "AddBlog"), "File early.");
        click(add, publish);
        assertTrue(add.isFinishing());
        // The server's newest blog serves its banner, which must match the picked PNG byte for
        // byte.
        assertArrayEquals(banner, get(blogs(me).getJSONObject(0).getString("blog_banner")));

        drawerItem(main, R.id.nav_blog_agent); // a new Blog page loads the list again
        View row = row(main, "rv" + who + "Blog", 0);
        // A width of 6 shows that the picked image, not a placeholder, was decoded into the row.
        assertEquals(6, imageWidth(row, R.id.pbIvBlogItem, R.id.ivBlogItem)); // the picked 6x4 banner
        assertEquals(Arrays.asList(name, "Tax tips", "File early."), Arrays.asList(text(row, "tvPersonName" + who + "BlogItem"),
                text(row, "tvTitleBlogItem"), text(row, "tvDescriptionBlogItem")));
        // The row's view is clicked directly because click() finds views only in an activity or
        // dialog.
        row.findViewById(id("ivFavorite" + who + "BlogItem")).performClick();
        idle();
        assertEquals("1", blogs(me).getJSONObject(0).getString("is_favourite"));

        row.findViewById(id("card" + who + "BlogItem")).performClick();
        Activity blog = next(main);
        View screen = blog.getWindow().getDecorView();
        assertEquals("Tax tips", text(screen, "tvTitle" + who + "ViewBlog"));
        assertEquals(6, imageWidth(screen, id("pbImg" + who + "ViewBlog"), id("iv" + who + "ViewBlog")));
        // The heart marked in the list shows filled here; tapping it unmarks, so the server
        // reports "0".
        assertTrue(filled(screen, "ivFavorite" + who + "ViewBlog"));
        click(blog, id("ivFavorite" + who + "ViewBlog"));
        assertEquals("0", blogs(me).getJSONObject(0).getString("is_favourite"));
        blog.onBackPressed();
        // Back plus returnTo lets the main screen reload, so the row's heart shows empty.
        returnTo(main, blog);
        assertFalse(filled(row(main, "rv" + who + "Blog", 0), "ivFavorite" + who + "BlogItem"));
    }

    @Test
    public void favouritesAreKeptPerUserAndToggleBothWaysInTheListAndOnTheBlogScreen() throws Exception {
        String company = profile("2", COMPANY_MOBILE, "Acme Works"), me = profile("1", CONSULTANT_MOBILE, "Ann Consultant");
        post("BlogApi/add_blog", "user_id", company, "blog_title", "Audit basics", "blog_content", "Keep receipts.");
        post("BlogApi/mark_favorite", "user_id", company, "blog_id", "1");
        Activity main = signIn(CONSULTANT_MOBILE, PASSWORD);
        drawerItem(main, R.id.nav_blog_agent);
        View row = row(main, "rvAgentBlog", 0);
        assertEquals("Acme Works", text(row, "tvPersonNameAgentBlogItem"));
        // The company's own mark makes the count; the signed-in user has not marked it yet.
        assertEquals("1 other", text(row, "tvCountFavoriteAgentBlogItem"));
        assertFalse(filled(row, "ivFavoriteAgentBlogItem"));

        // Marks and then unmarks; the company then sees favorite_count 2 (its own mark plus this
        // one) and then 1.
        for (String marked : new String[]{"1", "0"}) {
            row.findViewById(R.id.ivFavoriteAgentBlogItem).performClick();
            idle();
            assertEquals(marked.equals("1"), filled(row, "ivFavoriteAgentBlogItem"));
            assertEquals(marked, blogs(me).getJSONObject(0).getString("is_favourite"));
            assertEquals(marked.equals("1") ? "2" : "1", blogs(company).getJSONObject(0).getString("favorite_count"));
        }

        row.findViewById(R.id.cardAgentBlogItem).performClick();
        Activity blog = next(main);
        for (String marked : new String[]{"1", "0"}) {
            click(blog, R.id.ivFavoriteAgentViewBlog);
            assertEquals(marked.equals("1"), filled(blog.getWindow().getDecorView(), "ivFavoriteAgentViewBlog"));
            assertEquals(marked, blogs(me).getJSONObject(0).getString("is_favourite"));
        }
    }

    // ---------------------------------------------------------------- credits

    @Test
    public void companySeesItsCreditsAndRequestsMore() throws Exception {
        String me = profile("2", COMPANY_MOBILE, "Acme Works");
        // The credits screen opens from the main screen's options menu.
        Activity credits = menu(signIn(COMPANY_MOBILE, PASSWORD), R.id.action_credits);
        assertEquals("100", text(credits.getWindow().getDecorView(), "tvCreditsAgentCredits"));
        assertEquals(Arrays.asList("Welcome recharge"), history(credits));
        assertEquals(Arrays.asList("100"), column(credits, R.id.rvAgentCredits, R.id.tvAmountAgentCreditsHistoryItem));

        click(credits, R.id.ll_buy_credits);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first tap with the field empty shows a snackbar inside the dialog, not a toast.
        click(dialog, R.id.rl_credit);
        assertEquals(app.getString(R.string.please_enter_credit_request), snackbar(dialog));
        type(dialog, R.id.et_credit_request, "50");
        click(dialog, R.id.rl_credit);
        assertEquals("Credit request sent", toast());
        assertFalse(dialog.isShowing());
        // The first notification listed for this company is checked as the record of the request.
        JSONObject stored = notifications(me).getJSONObject(0);
        assertEquals("Your request for 50 chat credits is waiting for payment", stored.getString("notification_text"));
    }

    @Test
    public void creditTabsFilterTheConsultantsHistoryByCategory() throws Exception {
        String company = profile("2", COMPANY_MOBILE, "Acme Works"), me = profile("1", CONSULTANT_MOBILE, "Ann Consultant");
        String discussion = discussion(company);
        applyToDiscussion(me, discussion);
        // The consultant applies and the company rejects ("2"), so the history has a recharge, an
        // expense and a penalty.
        answerApplication(company, discussion, "2");
        Activity credits = menu(signIn(CONSULTANT_MOBILE, PASSWORD), R.id.action_credits);
        assertEquals("93", text(credits.getWindow().getDecorView(), "tvCreditsAgentCredits"));
        List<String> all = Arrays.asList("Application rejected: Books", "Applied for: Books", "Welcome recharge");
        assertEquals(all, history(credits));
        // Each tab leaves one of the three entries; the All tab brings back the full list in the
        // same order.
        click(credits, R.id.rbTabRechargesAgentCredits);
        assertEquals(all.subList(2, 3), history(credits));
        click(credits, R.id.rbTabExpensesAgentCredits);
        assertEquals(all.subList(1, 2), history(credits));
        click(credits, R.id.rbTabPenaltiesAgentCredits);
        assertEquals(all.subList(0, 1), history(credits));
        click(credits, R.id.rbTabAllAgentCredits);
        assertEquals(all, history(credits));
    }

    // ---------------------------------------------------------------- notifications

    @Test
    public void notificationsListWhatTheServerRecordedForEachUser() throws Exception {
        String company = profile("2", COMPANY_MOBILE, "Acme Works"), consultant = profile("1", CONSULTANT_MOBILE, "Ann Consultant");
        String discussion = discussion(company);
        applyToDiscussion(consultant, discussion);
        // Accepted ("1"), so the company can then open a chat on the application.
        String application = answerApplication(company, discussion, "1");
        // The company's message gives the consultant a new-message notification.
        post("ChatApi/save_chat", "user_id", company, "discussion_responce_id", application, "chat_message", "Hello");

        Activity main = signIn(COMPANY_MOBILE, PASSWORD);
        assertEquals(Arrays.asList("New application: Ann Consultant applied for your discussion \"Books\"",
                "Welcome to Lavinly: 100 credits were added to your account"), notices(menu(main, R.id.action_notification)));

        // Logging out through the drawer lets the sign-in form run again for the consultant.
        drawerItem(main, R.id.nav_logout_agent);
        List<String> notices = notices(menu(signIn(CONSULTANT_MOBILE, PASSWORD), R.id.action_notification));
        assertEquals("New message: Acme Works: Hello", notices.get(0));
        assertTrue(notices.get(1).startsWith("Application accepted: Acme Works accepted your application for \"Books\""));
        assertEquals(4, notices.size()); // and the new discussion in the consultant's category, and the welcome
    }

    // ---------------------------------------------------------------- helpers

    /** A verified account of the type with its profile saved (so the menus lead on); its user id. */
    private String profile(String type, String mobile, String name) throws Exception {
        // Only the consultant gets a category, the same one discussion() files under, so the
        // company's discussion reaches them.
        return type.equals("1") ? accountWithProfile(type, mobile, name, PASSWORD,
                "consultant_categories_id", "101", "consultant_categories", "Taxation (Finance)")
                : accountWithProfile(type, mobile, name, PASSWORD);
    }

    /** The company starts a discussion in the consultant's category; its id. */
    private String discussion(String company) throws Exception {
        return postDiscussion(company, "discussion_type", "1", "company_name", "Acme Works",
                "discussion_category_id", "101", "discussion_title", "Books", "discussion_details", "Year-end books");
    }

    private JSONArray blogs(String user) throws Exception {
        return post("BlogApi/publish_blog_list", "user_id", user).getJSONArray("blog_list");
    }

    private JSONArray notifications(String user) throws Exception {
        return post("GetApi/notification_details", "user_id", user).getJSONArray("notification_details_list");
    }

    /** Picks an item of the main screen's options menu; the screen it opens. */
    private Activity menu(Activity main, int item) throws Exception {
        shadowOf(main).clickMenuItem(item);
        return next(main);
    }

    /**
     * A plain GET relative to the server's web root, used to fetch a stored banner by the path the
     * server reported.
     */
    private byte[] get(String path) throws Exception {
        Request request = new Request.Builder().url("http://app.example/web/" + path).build();
        try (Response response = server.client().newCall(request).execute()) {
            return response.body().bytes();
        }
    }

    /** Waits until Picasso has filled the image (its spinner gone); the image's width. */
    private int imageWidth(View parent, int spinnerId, int imageId) throws Exception {
        // Picasso decodes off the main thread, so idle alone may return before the image is set;
        // up to 100 rounds of 50 ms sleep plus idle, about 5 s, until the spinner is GONE.
        for (int i = 0; i < 100 && parent.findViewById(spinnerId).getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            idle();
        }
        return ((ImageView) parent.findViewById(imageId)).getDrawable().getIntrinsicWidth();
    }

    private View row(Activity activity, String listId, int position) {
        // Only rows that are laid out have a view holder, so the position must be visible on the
        // list.
        return ((RecyclerView) activity.findViewById(id(listId))).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> history(Activity credits) {
        return column(credits, R.id.rvAgentCredits, R.id.tvMessageAgentCreditsHistoryItem);
    }

    /** "title: text" of each notification row. */
    private static List<String> notices(Activity list) {
        List<String> titles = column(list, R.id.rvAgentNotification, R.id.tvTitleAgentNotificationItem), notices = new ArrayList<>();
        List<String> texts = column(list, R.id.rvAgentNotification, R.id.tvDescriptionAgentNotificationItem);
        // Titles and texts are paired by index, one pair per row.
        for (int i = 0; i < titles.size(); i++) notices.add(titles.get(i) + ": " + texts.get(i));
        return notices;
    }

    /** The texts of one view in each row of the list. */
    private static List<String> column(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, textId));
        }
        return texts;
    }

    private boolean filled(View parent, String heartId) {
        ImageView heart = parent.findViewById(id(heartId));
        // Any drawable other than the filled heart, including the empty one, counts as not filled.
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_black_24dp;
    }

    private String text(View parent, String viewId) {
        return text(parent, id(viewId));
    }

    private int id(String name) {
        // getIdentifier gives 0 when no id has that name, so a misspelt name shows up as a missing
        // view at the caller.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
