/*
 * Stand-in for the app's backend web API, which cannot be had: every call the app makes, worked out
 * from the request against state kept in memory for the run. Field names, list keys and value shapes
 * are the ones the app reads (all values JSON strings; "result" "1"/"0" and "msg" on every reply).
 *
 * Rules of this stand-in:
 * - Accounts: register keeps the account unverified (profile_login_status "1") and sends an OTP (the
 *   "SMS" is a line in the log); verify_otp marks it verified ("0"). profile_status is "0" until the
 *   profile is saved, then "1". Passwords are checked at sign-in, stored salted and hashed.
 * - Credits (entries per user; balance = recharges - expenses - penalties):
 *   recharge "0": WELCOME_CREDITS when the account is first verified;
 *   expense "1": DISCUSSION_COST per discussion a company starts, APPLY_COST per application a
 *   consultant sends (refused when the balance is too small);
 *   penalty "2": REJECT_PENALTY to a consultant the first time an application of theirs is rejected.
 *   buy_creadit only stores the request (no payment is made, no credit is added) and notifies the user.
 * - Chat: an accepted application allows CHAT_LIMIT messages (both sides count); then save_chat is
 *   refused ("discussion_limit_type" "0", "discussion_chat_limit" = messages left).
 * - Consultant rating (0-10, the scale the app halves for its stars): the mean of the ratings the
 *   consultant received, one per source, the latest counting: a feedback on an application
 *   (consultant_rating, already 0-10) and the closing rating of each discussion they were accepted on
 *   (discussion_rating 0-5, doubled). "0" while there is none.
 * - Notifications: a new discussion in a consultant's category, an application (to the company),
 *   acceptance/rejection, feedback and closing (to the consultant), a chat message (to the other side),
 *   the welcome recharge and a credit request (to the user).
 * - Images: uploads are stored under uploads/... and named by that relative path (the app prefixes its
 *   host + /web/); in the consultant-side discussion lists company_profile_img is the absolute URL
 *   https://app.example/web/<path>, since those screens load it as it is.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * All state lives in this instance's fields, and every entry point (call, otpFor, file) is
 * synchronized, so one request at a time reads or changes it; nothing is saved, so a restart
 * starts from no users.
 */
final class Api {
    /**
     * Worked budget: a verified company with 100 credits can start 10 discussions at 10 each; a
     * consultant can send 20 applications at 5 each, fewer after each 2-credit rejection penalty.
     */
    static final int WELCOME_CREDITS = 100, DISCUSSION_COST = 10, APPLY_COST = 5, REJECT_PENALTY = 2, CHAT_LIMIT = 20;
    /**
     * Used only by companyImage; profile images in profile_data and blog banners stay relative
     * paths.
     */
    static final String IMAGE_HOST = "https://app.example/web/";

    /**
     * Every key a consultant's profile_data reply carries, in this order; register blanks all of
     * them so a fresh account still returns each key as "".
     */
    static final String[] CONSULTANT_KEYS = {"consultant_id", "admin_users_id", "consultant_name", "consultant_email",
            "consultant_short_details", "consultant_about_details", "consultant_categories", "consultant_categories_id",
            "consultant_experience", "consultant_profile_img", "consultant_ratings", "consultant_credit", "default_date",
            "register_date", "consultant_profile_status"};
    /**
     * The only consultant fields a profile save takes from the request; ids, ratings, credit,
     * image and status are never taken from posted text.
     */
    static final String[] CONSULTANT_EDIT = {"consultant_name", "consultant_email", "consultant_short_details", "consultant_about_details",
            "consultant_categories", "consultant_categories_id", "consultant_experience"};
    static final String[] COMPANY_KEYS = {"company_profile_id", "admin_users_id", "company_name", "company_profile_img",
            "company_Introduction_details", "company_categories_id", "company_categories", "company_establishment",
            "company_employee_strength", "company_address", "company_email_id", "company_caontact_no", "company_seo_name",
            "company_seo_email", "company_website", "company_type", "company_profile_status", "default_date"};
    static final String[] COMPANY_EDIT = {"company_name", "company_Introduction_details", "company_categories_id",
            "company_categories", "company_establishment", "company_employee_strength", "company_address",
            "company_email_id", "company_caontact_no", "company_seo_name", "company_seo_email", "company_website"};
    /**
     * Copied from each posted entry into the stored one; a key missing from the entry is stored as
     * "".
     */
    static final String[] WORK_FIELDS = {"work_company_name", "work_responsibility_name", "work_description", "work_type",
            "work_start_month", "work_start_year", "work_continue", "work_end_month", "work_end_year", "work_experience"};
    /**
     * Columns of a discussion row in both the company and consultant lists; fields added on
     * closing, such as discussion_rating, are not among them.
     */
    static final String[] DISCUSSION_KEYS = {"discussion_id", "admin_user_id", "companies_id", "company_name",
            "company_description", "company_establishment", "discussion_type", "discussion_category_id",
            "discussion_category_name", "discussion_title", "discussion_details", "discussion_status",
            "discussion_date", "default_date"};

    /** A refused request: answered with HTTP 200, result "0" and this message. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String msg) {
            // No suppressed list and no stack trace are kept, which keeps this cheap, since it is
            // thrown for every refused request and only its message is used.
            super(msg, null, false, false);
        }
    }

    /**
     * A posted file; store keeps a new one under a sanitised name and a type guessed from the
     * extension.
     */
    static final class Upload {
        final String name, type;
        final byte[] data;

        Upload(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    /** A stored row: string fields by name, plus when it was made. */
    static class Rec {
        /**
         * Insertion order is kept, so lists built from fields.keySet() (chats, credits,
         * notifications, blogs) show keys in the order they were set.
         */
        final Map<String, String> fields = new LinkedHashMap<>();
        /**
         * Creation time in milliseconds, read by ago for time_text_ago; default_date is the
         * separate text form.
         */
        final long at = System.currentTimeMillis();

        /**
         * Gives "" for a key never set, so lookups on absent fields compare as empty instead of
         * failing on null.
         */
        String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        Rec set(String key, String value) {
            // Null is stored as "", so get never returns null.
            fields.put(key, value == null ? "" : value);
            return this;
        }
    }

    /** An account; fields hold its profile_data keys. */
    static final class User extends Rec {
        /**
         * id is the user id the app sends as user_id; contact is the mobile number used to sign
         * in; salt and hash are hex strings set by setPassword.
         */
        String id, contact, type, salt, hash, fcm = "";
        boolean verified, profileSaved;
        /**
         * The consultant's work entries; a profile save replaces the whole list.
         */
        JsonArray work = new JsonArray();

        /**
         * Any type other than "1" counts as a company; register only lets "1" and "2" in.
         */
        boolean consultant() {
            return type.equals("1");
        }

        String name() {
            return get(consultant() ? "consultant_name" : "company_name");
        }
    }

    private final SecureRandom random = new SecureRandom();
    /**
     * Per-kind counters behind next, so each kind of id counts from 1 on its own.
     */
    private final Map<String, Integer> counters = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    /**
     * otps maps a contact to its one pending code; tokens maps a resend token to its contact and
     * is never cleared, so a token stays usable for the whole run.
     */
    private final Map<String, String> otps = new HashMap<>(), tokens = new HashMap<>();
    private final List<Rec> discussions = new ArrayList<>(), responses = new ArrayList<>(), chats = new ArrayList<>(),
            blogs = new ArrayList<>(), credits = new ArrayList<>(), creditRequests = new ArrayList<>(),
            notifications = new ArrayList<>();
    /**
     * Entries are "<user id> <blog id>", so a user can favour a blog once.
     */
    private final Set<String> favourites = new HashSet<>();
    /**
     * Consultant user id to rating source ("response <id>" or "discussion <id>") to a 0-10 value;
     * a second rating from the same source replaces the first.
     */
    private final Map<String, Map<String, Double>> ratings = new HashMap<>();
    private final Map<String, Upload> files = new HashMap<>();
    /**
     * Read when the instance is built; a missing or malformed resource makes construction fail.
     */
    private final JsonArray categories = loadCategories();

    /**
     * The code now pending for this contact; null once it has been used or when none was ever
     * sent.
     */
    synchronized String otpFor(String mobile) {
        return otps.get(mobile);
    }

    synchronized Upload file(String path) {
        return files.get(path);
    }

    /** Answers one call; null when the route is unknown. */
    synchronized JsonObject call(String route, Map<String, String> p, Map<String, Upload> up) {
        try {
            switch (route) {
                case "User/register": return register(p);
                case "User/authentication": return authentication(p);
                case "User/verify_otp": return verifyOtp(p);
                case "User/resend_otp": return resendOtp(p);
                case "User/get_mobile_token": return mobileToken(p);
                case "User/forgot_password": return forgotPassword(p);
                case "User/verify_update_forgot_password": return updateForgotPassword(p);
                case "User/change_password": return changePassword(p);
                case "PostApi/consultant_profile": return consultantProfile(p, up);
                case "PostApi/company_profile": return companyProfile(p, up);
                case "PostApi/company_start_discussion": return startDiscussion(p);
                case "PostApi/consultant_apply_for_discussion": return apply(p);
                case "PostApi/company_confirm_consultant_application": return confirm(p);
                case "PostApi/close_discussion": return closeDiscussion(p);
                case "PostApi/feedback_on_discussion_responses": return feedback(p);
                case "PostApi/buy_creadit": return buyCredit(p);
                case "GetApi/category_details/group": return categoryList();
                case "GetApi/company_profile_by_id": return companyProfileById(p);
                case "GetApi/company_discussion_details": return companyDiscussions(p);
                case "GetApi/company_discussion_responses": return discussionResponses(p);
                case "GetApi/consultant_discussion_details": return consultantFeed(p);
                case "GetApi/consultant_discussion_responses": return consultantApplications(p, false);
                case "GetApi/consultant_chat_details": return consultantApplications(p, true);
                case "GetApi/credit_details": return creditDetails(p);
                case "GetApi/notification_details": return notificationList(p);
                case "ChatApi/save_chat": return saveChat(p);
                case "ChatApi/chat_list": return chatList(p);
                case "BlogApi/add_blog": return addBlog(p, up);
                case "BlogApi/publish_blog_list": return blogList(p);
                case "BlogApi/mark_favorite": return favourite(p, true);
                case "BlogApi/unmark_favorite": return favourite(p, false);
                default: return null;
            }
        } catch (Refused refused) {
            return fail(refused.getMessage());
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject register(Map<String, String> p) {
        // Contact and name are trimmed and the password is not, so spaces in a password count.
        String contact = param(p, "user_contact").trim(), name = param(p, "user_name").trim(), type = param(p, "user_type");
        String password = param(p, "user_password");
        // Exactly ten digits, e.g. "9876543210"; "+91 98765 43210" is refused.
        need(contact.matches("\\d{10}"), "Enter a valid 10 digit mobile number");
        need(!name.isEmpty(), "Enter your full name");
        need(!password.isEmpty(), "Enter a password");
        need(type.equals("1") || type.equals("2"), "Choose Company or Other");
        // Checked after trimming, so " 9876543210" counts as the same number.
        need(byContact(contact) == null, "This mobile number is already registered");
        User u = new User();
        u.id = next("user");
        u.contact = contact;
        u.type = type;
        u.fcm = param(p, "fcm_id");
        setPassword(u, password);
        // Pre-filling every key with "" makes profile_data complete before the profile is ever
        // saved.
        for (String key : u.consultant() ? CONSULTANT_KEYS : COMPANY_KEYS) u.set(key, "");
        u.set("admin_users_id", u.id).set("default_date", now());
        if (u.consultant()) {
            // consultant_id comes from its own counter, so it can differ from the user id: a first
            // consultant registered third gets user id "3" and consultant_id "1".
            u.set("consultant_id", next("consultant")).set("consultant_name", name)
                    .set("consultant_email", param(p, "user_email").trim()).set("register_date", today())
                    .set("consultant_profile_status", "0");
        } else {
            u.set("company_profile_id", next("company")).set("company_name", name)
                    .set("company_email_id", param(p, "user_email").trim()).set("company_caontact_no", contact)
                    .set("company_type", "1").set("company_profile_status", "0");
        }
        // The account is stored unverified; only verify_otp sets verified and grants the welcome
        // credits.
        users.add(u);
        sendOtp(contact);
        JsonObject reply = ok("Registered. The OTP has been sent to " + contact);
        reply.addProperty("resend_token", token(contact));
        return reply;
    }

    private JsonObject authentication(Map<String, String> p) {
        // The mobile number arrives under user_name.
        User u = byContact(param(p, "user_name").trim());
        // An unknown number and a wrong password give the same refusal; with u null the && stops
        // before u.salt is read.
        need(u != null && hash(u.salt, param(p, "user_password")).equals(u.hash), "Wrong mobile number or password");
        // The latest FCM id replaces the stored one; notify copies it into each notification as it
        // is made.
        u.fcm = param(p, "fcm_id");
        // An unverified account still gets a success reply; its profile_login_status "1" tells the
        // app to ask for the code.
        return loginReply(u, u.verified ? "Signed in" : "Please verify your mobile number");
    }

    private JsonObject verifyOtp(Map<String, String> p) {
        User u = account(param(p, "user_contact"));
        // A wrong code refuses the request before anything changes.
        checkOtp(u.contact, param(p, "otp"));
        // The welcome recharge is given once; a later verify_otp on a verified account only uses
        // up the code.
        if (!u.verified) {
            u.verified = true;
            credit(u, "0", WELCOME_CREDITS, "Welcome recharge", "welcome");
            notify(u, "welcome", "Welcome to Lavinly", WELCOME_CREDITS + " credits were added to your account");
        }
        return ok("Mobile number verified");
    }

    private JsonObject resendOtp(Map<String, String> p) {
        // Each resend replaces the pending code, so only the latest code works.
        String contact = tokens.get(param(p, "resend_token"));
        need(contact != null, "Please ask for a new code");
        sendOtp(contact);
        return ok("The OTP has been sent again to " + contact);
    }

    private JsonObject mobileToken(Map<String, String> p) {
        // Only issues a resend token; this call generates no code itself, resend_otp does when
        // given the token.
        User u = account(param(p, "user_contact"));
        JsonObject reply = ok("Sending a new OTP to " + u.contact);
        reply.addProperty("resend_token", token(u.contact));
        return reply;
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        User u = account(param(p, "user_contact"));
        sendOtp(u.contact);
        return ok("The OTP has been sent to " + u.contact);
    }

    private JsonObject updateForgotPassword(Map<String, String> p) {
        User u = account(param(p, "user_contact"));
        // The new password is checked before the code, so an empty password does not use up the
        // code.
        need(!param(p, "new_password").isEmpty(), "Enter a new password");
        checkOtp(u.contact, param(p, "otp"));
        setPassword(u, param(p, "new_password"));
        return ok("Password changed. Please sign in");
    }

    private JsonObject changePassword(Map<String, String> p) {
        User u = user(p);
        // The old password must match before the new one is checked; setPassword draws a fresh
        // salt each time.
        need(hash(u.salt, param(p, "old_password")).equals(u.hash), "The old password is wrong");
        need(!param(p, "new_password").isEmpty(), "Enter a new password");
        setPassword(u, param(p, "new_password"));
        return ok("Password changed");
    }

    private JsonObject loginReply(User u, String msg) {
        JsonObject reply = ok(msg), status = new JsonObject();
        // profile_status "1" only after a profile save through consultant_profile or
        // company_profile.
        status.addProperty("profile_status", u.profileSaved ? "1" : "0");
        status.addProperty("profile_status_comment", u.profileSaved ? "Profile complete" : "Please complete your profile");
        status.addProperty("user_type", u.type);
        status.addProperty("user_contact", u.contact);
        status.addProperty("user_type_comment", u.consultant() ? "Consultant" : "Company");
        // Inverted flag: "0" means verified, "1" means verification is still needed.
        status.addProperty("profile_login_status", u.verified ? "0" : "1");
        status.addProperty("profile_login_status_comment", u.verified ? "Mobile number verified" : "Please verify your mobile number");
        reply.add("user_status", status);
        reply.add("profile_data", profileData(u));
        // A copy, so later changes to the reply cannot reach the stored list.
        if (u.consultant()) reply.add("work_experience", u.work.deepCopy());
        return reply;
    }

    private JsonObject profileData(User u) {
        // Rating and balance are worked out now and written into the user's fields, so every
        // profile_data shows current values; companies carry neither field.
        if (u.consultant()) u.set("consultant_ratings", rating(u)).set("consultant_credit", String.valueOf(balance(u)));
        return row(u, u.consultant() ? CONSULTANT_KEYS : COMPANY_KEYS);
    }

    // ---------------------------------------------------------------- profiles

    private JsonObject consultantProfile(Map<String, String> p, Map<String, Upload> up) {
        User u = user(p, "1");
        need(!param(p, "consultant_name").trim().isEmpty(), "Enter your name");
        // Parsed before anything is saved, so a work list that cannot be read refuses the request
        // with the profile untouched; without the key the stored list is kept.
        JsonArray work = p.containsKey("work_experience") ? workExperience(u, p.get("work_experience")) : u.work;
        saveProfile(u, p, up, CONSULTANT_EDIT, "consultant_profile_img", "uploads/consultant");
        u.work = work;
        u.set("consultant_profile_status", "1");
        return loginReply(u, "Profile updated");
    }

    private JsonObject companyProfile(Map<String, String> p, Map<String, Upload> up) {
        User u = user(p, "2");
        need(!param(p, "company_name").trim().isEmpty(), "Enter the company name");
        saveProfile(u, p, up, COMPANY_EDIT, "company_profile_img", "uploads/company");
        u.set("company_profile_status", "1");
        return loginReply(u, "Profile updated");
    }

    private void saveProfile(User u, Map<String, String> p, Map<String, Upload> up, String[] keys, String imageKey, String dir) {
        // Only keys present in the request change; a key sent empty clears that field.
        for (String key : keys) if (p.containsKey(key)) u.set(key, p.get(key).trim());
        Upload image = up.get(imageKey);
        // The stored image is replaced only when a new one is uploaded.
        if (image != null) u.set(imageKey, store(dir, image));
        // Sets the flag startDiscussion requires and loginReply turns into profile_status "1".
        u.profileSaved = true;
    }

    /** The posted list replaces the stored one; entries keep their ids, new ones ("0") get one. */
    private JsonArray workExperience(User u, String posted) {
        JsonArray in;
        try {
            in = posted.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(posted).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refused("The work experience could not be read");
        }
        Map<String, JsonObject> old = new HashMap<>();
        // Stored entries always have work_experience_id, because this method sets it on each.
        for (JsonElement e : u.work) old.put(e.getAsJsonObject().get("work_experience_id").getAsString(), e.getAsJsonObject());
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            need(e.isJsonObject(), "The work experience could not be read");
            JsonObject item = e.getAsJsonObject(), before = old.get(text(item, "work_experience_id"));
            need(!text(item, "work_company_name").trim().isEmpty(), "Enter the company name of each work experience");
            JsonObject w = new JsonObject();
            // A posted id is kept only if it names a stored entry; "0" or an unknown id gets a new
            // one. Stored ids 1 and 2 with posted ids "2" and "0" give entries 2 and 3 (work
            // counter at 2), and entry 1 is gone.
            w.addProperty("work_experience_id", before != null ? text(item, "work_experience_id") : next("work"));
            w.addProperty("consultant_id", u.get("consultant_id"));
            w.addProperty("admin_users_id", u.id);
            for (String key : WORK_FIELDS) w.addProperty(key, text(item, key));
            // An entry kept by id keeps its first date.
            w.addProperty("default_date", before != null ? text(before, "default_date") : now());
            out.add(w);
        }
        return out;
    }

    private JsonObject companyProfileById(Map<String, String> p) {
        // Only checks that the caller exists; the user found is not used.
        user(p);
        JsonObject reply = ok("Company details");
        // Looked up by company_profile_id, not by the company's user id.
        reply.add("company_profile_details", profileData(company(param(p, "company_id"))));
        return reply;
    }

    private JsonObject categoryList() {
        // An object keyed by main category name, each holding its sub-categories; two mains with
        // the same name would leave only the later one.
        JsonObject list = new JsonObject();
        for (JsonElement e : categories) {
            JsonObject main = e.getAsJsonObject();
            JsonArray subs = new JsonArray();
            for (JsonElement s : main.getAsJsonArray("sub_categories")) {
                // A copy is tagged, so the loaded categories keep no parent fields between calls.
                JsonObject sub = s.getAsJsonObject().deepCopy();
                sub.addProperty("category_id", text(main, "category_id"));
                sub.addProperty("category_name", text(main, "category_name"));
                subs.add(sub);
            }
            list.add(text(main, "category_name"), subs);
        }
        JsonObject reply = ok("Categories");
        reply.add("categories_list", list);
        return reply;
    }

    // ---------------------------------------------------------------- discussions

    private JsonObject startDiscussion(Map<String, String> p) {
        User c = user(p, "2");
        // A company must have saved its profile before spending on a discussion.
        need(c.profileSaved, "Please complete your profile first");
        String type = param(p, "discussion_type"), title = param(p, "discussion_title").trim(), categoryId = param(p, "discussion_category_id");
        need(type.equals("0") || type.equals("1"), "Choose Company or Other organisation");
        need(!param(p, "company_name").trim().isEmpty(), "Enter the organisation name");
        // The id must be a sub_category_id from categories.json; a main category id gives null and
        // is refused.
        String categoryName = subCategoryName(categoryId);
        need(categoryName != null, "Choose a category");
        need(!title.isEmpty(), "Enter the problem title");
        need(!param(p, "discussion_details").trim().isEmpty(), "Enter the problem description");
        // Credits are taken after every check and before the record exists, so a refusal at any
        // step stores nothing and charges nothing.
        spend(c, DISCUSSION_COST, "Discussion started: " + title, "discussion");
        Rec d = new Rec().set("discussion_id", next("discussion")).set("admin_user_id", c.id)
                .set("companies_id", c.get("company_profile_id"));
        for (String key : new String[]{"company_name", "company_description", "company_establishment", "discussion_type",
                "discussion_details"}) d.set(key, param(p, key).trim());
        d.set("discussion_category_id", categoryId)
                .set("discussion_category_name", param(p, "discussion_category_name").isEmpty() ? categoryName : param(p, "discussion_category_name"))
                .set("discussion_title", title).set("discussion_status", "0").set("discussion_date", today()).set("default_date", now());
        discussions.add(d);
        // Every consultant whose category ids include this sub-category is told, whether or not
        // their profile is saved.
        for (User a : users) {
            if (a.consultant() && categoryIds(a).contains(categoryId)) {
                notify(a, "discussion", "New discussion request", d.get("company_name") + " needs help: " + title);
            }
        }
        return ok("Discussion request sent");
    }

    private JsonObject companyDiscussions(Map<String, String> p) {
        User c = user(p, "2");
        JsonArray list = new JsonArray();
        // Only this company's discussions, newest first.
        for (Rec d : newest(discussions, d -> d.get("admin_user_id").equals(c.id))) {
            JsonObject row = row(d, DISCUSSION_KEYS);
            // Counts applications of every status, pending and rejected too.
            row.addProperty("consultation_responses_count", String.valueOf(responsesOf(d).size()));
            list.add(row);
        }
        return list(ok("Your discussions"), "discussion_list", list);
    }

    private JsonObject discussionResponses(Map<String, String> p) {
        Rec d = discussion(param(p, "discussion_id"));
        // Ownership here is by user id (admin_user_id); confirm, close and feedback compare
        // company_profile_id instead.
        need(d.get("admin_user_id").equals(param(p, "user_id")), "This discussion belongs to another company");
        JsonArray list = new JsonArray();
        for (Rec r : responsesOf(d)) {
            User a = byId(r.get("consultant_user_id"));
            JsonObject row = row(r, "discussion_responce_id", "discussion_id", "discussion_request_status",
                    "discussion_limit_type", "discussion_chat_limit");
            for (String key : new String[]{"discussion_title", "company_name", "company_description", "company_establishment"}) {
                row.addProperty(key, d.get(key));
            }
            for (String key : new String[]{"consultant_name", "consultant_email", "consultant_profile_img", "consultant_experience",
                    "consultant_categories", "consultant_short_details", "consultant_about_details"}) {
                row.addProperty(key, a.get(key));
            }
            // Worked out afresh for each row from the ratings map.
            row.addProperty("consultant_ratings", rating(a));
            list.add(row);
        }
        return list(ok("Responses"), "discussion_list", list);
    }

    private JsonObject consultantFeed(Map<String, String> p) {
        User a = user(p, "1");
        Set<String> mine = categoryIds(a);
        JsonArray list = new JsonArray();
        // Only open discussions in one of the consultant's categories; a discussion they applied
        // to still shows, with their status.
        for (Rec d : newest(discussions, d -> d.get("discussion_status").equals("0") && mine.contains(d.get("discussion_category_id")))) {
            Rec r = application(a, d);
            JsonObject row = row(d, DISCUSSION_KEYS);
            // "" means not applied; otherwise "0" pending, "1" accepted, "2" rejected.
            row.addProperty("discussion_request_status", r == null ? "" : r.get("discussion_request_status"));
            row.addProperty("company_profile_img", companyImage(d));
            // Age of the discussion itself; the application lists use the application's age.
            row.addProperty("time_text_ago", ago(d.at));
            list.add(row);
        }
        return list(ok("Discussion requests"), "discussion_list", list);
    }

    /** consultant_discussion_responses (all applications) and consultant_chat_details (accepted ones). */
    private JsonObject consultantApplications(Map<String, String> p, boolean acceptedOnly) {
        User a = user(p, "1");
        JsonArray list = new JsonArray();
        for (Rec r : newest(responses, r -> r.get("consultant_user_id").equals(a.id)
                && (!acceptedOnly || r.get("discussion_request_status").equals("1")))) {
            Rec d = discussion(r.get("discussion_id"));
            JsonObject row = row(r, "discussion_responce_id", "discussion_id", "discussion_request_status",
                    "discussion_limit_type", "discussion_chat_limit");
            for (String key : new String[]{"companies_id", "company_name", "company_description", "company_establishment",
                    "discussion_type", "discussion_title", "discussion_status"}) {
                row.addProperty(key, d.get(key));
            }
            row.addProperty("company_profile_img", companyImage(d));
            row.addProperty("time_text_ago", ago(r.at));
            list.add(row);
        }
        return list(ok(acceptedOnly ? "Your chats" : "Your applications"), "discussion_list", list);
    }

    private JsonObject apply(Map<String, String> p) {
        User a = user(p, "1");
        Rec d = discussion(param(p, "discussion_id"));
        // company_id is optional here; when sent it must match the discussion's company.
        need(param(p, "company_id").isEmpty() || d.get("companies_id").equals(param(p, "company_id")), "Unknown discussion");
        need(d.get("discussion_status").equals("0"), "This discussion is closed");
        need(categoryIds(a).contains(d.get("discussion_category_id")), "This discussion is not in your categories");
        // One application per consultant per discussion, including after a rejection.
        need(application(a, d) == null, "You have already applied for this discussion");
        spend(a, APPLY_COST, "Applied for: " + d.get("discussion_title"), "application");
        // Each application starts pending with CHAT_LIMIT messages left, shared by both sides.
        responses.add(new Rec().set("discussion_responce_id", next("response")).set("discussion_id", d.get("discussion_id"))
                .set("consultant_user_id", a.id).set("discussion_request_status", "0").set("discussion_limit_type", "0")
                .set("discussion_chat_limit", String.valueOf(CHAT_LIMIT)).set("default_date", now()));
        notify(byId(d.get("admin_user_id")), "application", "New application",
                a.name() + " applied for your discussion \"" + d.get("discussion_title") + "\"");
        return ok("Application sent");
    }

    private JsonObject confirm(Map<String, String> p) {
        Rec r = response(param(p, "discussion_responce_id"));
        Rec d = discussion(r.get("discussion_id"));
        String status = param(p, "discussion_request_status");
        need(d.get("companies_id").equals(param(p, "company_id")), "This application belongs to another company");
        need(status.equals("1") || status.equals("2"), "Choose accept or reject");
        need(d.get("discussion_status").equals("0"), "This discussion is closed");
        // Allowed moves: pending to accepted or rejected, and rejected to accepted; an accepted
        // application never changes again.
        need(!r.get("discussion_request_status").equals("1"), "This consultant is already accepted");
        // Sending the status the application already has is refused; with "1" the check above
        // catches it first, so this message only meets a repeated rejection.
        need(!r.get("discussion_request_status").equals(status), "This consultant is already rejected");
        r.set("discussion_request_status", status);
        User a = byId(r.get("consultant_user_id"));
        String title = "\"" + d.get("discussion_title") + "\"";
        if (status.equals("1")) {
            notify(a, "accepted", "Application accepted", d.get("company_name") + " accepted your application for " + title + ". You can chat now.");
            return ok("Consultant accepted");
        }
        notify(a, "rejected", "Application rejected", d.get("company_name") + " rejected your application for " + title);
        // penalty_id marks that the penalty was charged, so an application is penalised once; it
        // goes through credit, not spend, so the balance can drop below zero (1 becomes -1).
        if (!r.fields.containsKey("penalty_id")) r.set("penalty_id", credit(a, "2", REJECT_PENALTY, "Application rejected: " + d.get("discussion_title"), "penalty"));
        return ok("Consultant rejected");
    }

    private JsonObject closeDiscussion(Map<String, String> p) {
        Rec d = discussion(param(p, "discussion_id"));
        need(d.get("companies_id").equals(param(p, "company_id")), "This discussion belongs to another company");
        need(d.get("discussion_status").equals("0"), "This discussion is already closed");
        // Parsed and range-checked before any change; fractions such as "3.5" are accepted.
        double rating = number(param(p, "discussion_rating"), 0, 5, "Give a rating from 0 to 5");
        d.set("discussion_status", "1");
        for (String key : new String[]{"discussion_rating", "discussion_feedback", "add_on_services", "services_details"}) {
            // The text as sent is stored, not the parsed number.
            d.set(key, param(p, key));
        }
        for (Rec r : responsesOf(d)) {
            if (!r.get("discussion_request_status").equals("1")) continue;
            User a = byId(r.get("consultant_user_id"));
            // Doubled onto the 0-10 scale: a closing rating of 4 records 8.0 for each accepted
            // consultant, once per discussion since closing twice is refused.
            ratings.computeIfAbsent(a.id, k -> new HashMap<>()).put("discussion " + d.get("discussion_id"), rating * 2);
            notify(a, "closed", "Discussion closed", d.get("company_name") + " closed \"" + d.get("discussion_title") + "\"");
        }
        return ok("Discussion closed");
    }

    private JsonObject feedback(Map<String, String> p) {
        Rec r = response(param(p, "discussion_responce_id"));
        Rec d = discussion(r.get("discussion_id"));
        need(d.get("companies_id").equals(param(p, "company_id")), "This application belongs to another company");
        need(r.get("discussion_request_status").equals("1"), "Only an accepted consultant can be rated");
        // The value is on the 0-10 scale; the notification halves it, so 7 shows as "3.5/5".
        double rating = number(param(p, "consultant_rating"), 0, 10, "Give a rating from 0 to 5 stars");
        User a = byId(r.get("consultant_user_id"));
        r.set("consultant_rating", param(p, "consultant_rating")).set("consultant_feedback_message", param(p, "consultant_feedback_message"));
        // Keyed by the application, so new feedback on the same application replaces the old
        // rating.
        ratings.computeIfAbsent(a.id, k -> new HashMap<>()).put("response " + r.get("discussion_responce_id"), rating);
        notify(a, "feedback", "New feedback", d.get("company_name") + " rated you " + formatNumber(rating / 2) + "/5: "
                + param(p, "consultant_feedback_message"));
        return ok("Feedback posted");
    }

    // ---------------------------------------------------------------- chat

    private JsonObject saveChat(Map<String, String> p) {
        Rec r = response(param(p, "discussion_responce_id"));
        Rec d = discussion(r.get("discussion_id"));
        // party refuses anyone outside this application before the message itself is checked.
        User sender = user(p), other = party(sender, r, d);
        String message = param(p, "chat_message");
        need(!message.trim().isEmpty(), "Type a message");
        need(r.get("discussion_request_status").equals("1"), "The application is not accepted");
        need(d.get("discussion_status").equals("0"), "This discussion is closed");
        int left = Integer.parseInt(r.get("discussion_chat_limit"));
        need(left > 0, "No messages left. Please buy credits");
        // One counter per application, lowered by messages from either side: 20 becomes 19 per
        // message, and once it reaches 0 the next message is refused.
        r.set("discussion_chat_limit", String.valueOf(left - 1));
        // The name the app sends wins; without one the profile name is used.
        String name = param(p, "sender_name").isEmpty() ? sender.name() : param(p, "sender_name");
        chats.add(new Rec().set("chat_id", next("chat")).set("discussion_responce_id", r.get("discussion_responce_id"))
                .set("user_id", sender.id).set("chat_message", message).set("sender_name", name).set("default_date", now()));
        notify(other, "chat", "New message", name + ": " + message);
        return ok("Message sent");
    }

    private JsonObject chatList(Map<String, String> p) {
        Rec r = response(param(p, "discussion_responce_id"));
        // Called only to refuse users outside this chat; the other side is not used.
        party(user(p), r, discussion(r.get("discussion_id")));
        JsonArray list = new JsonArray();
        for (Rec c : chats) {
            // Messages in the order they were saved, oldest first, unlike the other lists.
            if (c.get("discussion_responce_id").equals(r.get("discussion_responce_id"))) list.add(row(c, c.fields.keySet().toArray(new String[0])));
        }
        return list(ok("Chat"), "chat_list", list);
    }

    /** The other side of the chat of this application; refuses a user who is not in it. */
    private User party(User u, Rec r, Rec d) {
        // A consultant's other side is the discussion's company user; anyone else must be that
        // company user.
        if (u.id.equals(r.get("consultant_user_id"))) return byId(d.get("admin_user_id"));
        need(u.id.equals(d.get("admin_user_id")), "You are not part of this chat");
        return byId(r.get("consultant_user_id"));
    }

    // ---------------------------------------------------------------- credits and notifications

    private JsonObject creditDetails(Map<String, String> p) {
        User u = user(p);
        JsonArray list = new JsonArray();
        // Entries of every category, newest first, each with all its stored keys.
        for (Rec c : newest(credits, c -> c.get("recharge_to").equals(u.id))) list.add(row(c, c.fields.keySet().toArray(new String[0])));
        JsonObject reply = list(ok("Credit details"), "credit_details_list", list);
        reply.addProperty("account_balance", String.valueOf(balance(u)));
        return reply;
    }

    private JsonObject buyCredit(Map<String, String> p) {
        User u = user(p);
        String type = param(p, "credit_request_type");
        need(type.equals("0") || type.equals("1"), "Choose chat or discussion credits");
        // The range check runs on the parsed double and the cast then truncates: "5.5" gives 5.
        int amount = (int) number(param(p, "requested_credit"), 1, 100000, "Enter the number of credits");
        // Only the exact digits of a whole number pass: "5.5", "05" and "1e2" become "5", "5" and
        // "100", which differ from the text sent, so they are refused.
        need(String.valueOf(amount).equals(param(p, "requested_credit").trim()), "Enter a whole number of credits");
        // Only recorded with status "0"; nothing here adds credits or changes a request later.
        creditRequests.add(new Rec().set("credit_request_id", next("credit_request")).set("user_id", u.id)
                .set("credit_request_type", type).set("requested_credit", String.valueOf(amount)).set("status", "0")
                .set("default_date", now()));
        notify(u, "credit_request", "Credit request received", "Your request for " + amount
                + (type.equals("0") ? " chat" : " discussion") + " credits is waiting for payment");
        return ok("Credit request sent");
    }

    private JsonObject notificationList(Map<String, String> p) {
        User u = user(p);
        JsonArray list = new JsonArray();
        // Newest first; status stays "0" because nothing here marks one as read.
        for (Rec n : newest(notifications, n -> n.get("user_id").equals(u.id))) list.add(row(n, n.fields.keySet().toArray(new String[0])));
        return list(ok("Notifications"), "notification_details_list", list);
    }

    /** Adds a credit entry; category "0" recharge, "1" expense, "2" penalty. Returns its id. */
    private String credit(User u, String category, int amount, String note, String mode) {
        // The amount is stored positive; balance takes its sign from recharge_category.
        String id = next("credit");
        credits.add(new Rec().set("credit_details_id", id).set("recharge_to", u.id).set("recharge_to_type", u.type)
                .set("recharge_category", category).set("recharge_note", note).set("recharge_mode", mode)
                .set("credit_details_amount", String.valueOf(amount)).set("status", "1").set("default_date", now()));
        return id;
    }

    private void spend(User u, int amount, String note, String mode) {
        // The check and the entry happen in one synchronized call, so two spends cannot both pass
        // on the same balance.
        need(balance(u) >= amount, "Not enough credits (" + amount + " needed). Please buy credits");
        credit(u, "1", amount, note, mode);
    }

    private int balance(User u) {
        int sum = 0;
        for (Rec c : credits) {
            if (!c.get("recharge_to").equals(u.id)) continue;
            int amount = Integer.parseInt(c.get("credit_details_amount"));
            // Only category "0" adds; expenses and penalties subtract. 100 - 10 - 5 - 2 gives 83.
            sum += c.get("recharge_category").equals("0") ? amount : -amount;
        }
        return sum;
    }

    private String rating(User a) {
        Map<String, Double> given = ratings.get(a.id);
        if (given == null || given.isEmpty()) return "0";
        double sum = 0;
        for (double r : given.values()) sum += r;
        // The mean, rounded to one decimal, with a whole result shown without ".0": 8 and 7 give
        // "7.5"; 7, 8 and 8 give 7.67, rounded to "7.7"; 8 and 8 give "8".
        return formatNumber(Math.round(sum / given.size() * 10) / 10.0);
    }

    private void notify(User u, String type, String title, String text) {
        // The user's FCM id at this moment is copied in; a later sign-in does not change stored
        // notifications.
        notifications.add(new Rec().set("notification_id", next("notification")).set("user_id", u.id).set("fcm_id", u.fcm)
                .set("type", type).set("notification_title", title).set("notification_text", text).set("status", "0")
                .set("default_date", now()));
    }

    // ---------------------------------------------------------------- blogs

    private JsonObject addBlog(Map<String, String> p, Map<String, Upload> up) {
        User u = user(p);
        String title = param(p, "blog_title").trim();
        need(!title.isEmpty(), "Enter the blog title");
        need(!param(p, "blog_content").trim().isEmpty(), "Enter the blog content");
        // The banner is optional; without one blog_banner is "".
        Upload banner = up.get("blog_banner");
        // A company's screen sends the consultant-only fields empty: the writer is taken from the profile then.
        blogs.add(new Rec().set("blog_id", next("blog")).set("admin_user_id", u.id).set("blog_title", title)
                .set("blog_content", param(p, "blog_content"))
                .set("blog_banner", banner == null ? "" : store("uploads/blog", banner))
                .set("content_write_by", or(param(p, "content_write_by"), u.name()))
                .set("content_writer_imaage", or(param(p, "content_writer_imaage"), u.get(u.consultant() ? "consultant_profile_img" : "company_profile_img")))
                .set("blog_category", or(param(p, "blog_category"), u.get(u.consultant() ? "consultant_categories" : "company_categories")))
                .set("blog_date", today()).set("default_date", now()).set("status", "1"));
        return ok("Blog published");
    }

    private JsonObject blogList(Map<String, String> p) {
        User u = user(p);
        JsonArray list = new JsonArray();
        for (Rec b : newest(blogs, b -> b.get("status").equals("1"))) {
            JsonObject row = row(b, b.fields.keySet().toArray(new String[0]));
            int count = 0;
            // The space before the id keeps blog 1 from counting favourites of blog 11: "3 11"
            // does not end with " 1".
            for (String f : favourites) if (f.endsWith(" " + b.get("blog_id"))) count++;
            row.addProperty("favorite_count", String.valueOf(count));
            row.addProperty("is_favourite", favourites.contains(u.id + " " + b.get("blog_id")) ? "1" : "0");
            list.add(row);
        }
        return list(ok("Blogs"), "blog_list", list);
    }

    private JsonObject favourite(Map<String, String> p, boolean mark) {
        User u = user(p);
        String blogId = param(p, "blog_id");
        // Marking twice or unmarking a blog not marked changes nothing, since favourites is a set.
        need(blogs.stream().anyMatch(b -> b.get("blog_id").equals(blogId)), "Unknown blog");
        if (mark) favourites.add(u.id + " " + blogId);
        else favourites.remove(u.id + " " + blogId);
        return ok(mark ? "Added to favourites" : "Removed from favourites");
    }

    // ---------------------------------------------------------------- lookups and helpers

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "0");
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject list(JsonObject reply, String key, JsonArray list) {
        reply.add(key, list);
        return reply;
    }

    /**
     * Values in the order of keys given; a key never set comes out as "".
     */
    private static JsonObject row(Rec r, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) o.addProperty(key, r.get(key));
        return o;
    }

    private static void need(boolean condition, String msg) {
        // Thrown up to call, which turns it into a result "0" reply.
        if (!condition) throw new Refused(msg);
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String or(String value, String fallback) {
        // A non-blank value is returned untrimmed.
        return value.trim().isEmpty() ? fallback : value;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key or JSON null gives ""; a string or number gives its text.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double number(String text, double min, double max, String msg) {
        try {
            // "NaN" parses but fails the range test, so it is refused like any bad number.
            double v = Double.parseDouble(text.trim());
            need(v >= min && v <= max, msg);
            return v;
        } catch (NumberFormatException e) {
            throw new Refused(msg);
        }
    }

    private static String formatNumber(double v) {
        // Whole values lose their ".0": 8.0 gives "8", 3.5 gives "3.5".
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private String next(String kind) {
        // Counters start at 1 per kind and never repeat within a run: the first "user" is "1", the
        // second "2".
        int n = counters.merge(kind, 1, Integer::sum);
        return String.valueOf(n);
    }

    private User byContact(String contact) {
        // Exact match; callers trim the number first.
        for (User u : users) if (u.contact.equals(contact)) return u;
        return null;
    }

    private User account(String contact) {
        // Trims the contact, so the lookup matches how register stored it.
        User u = byContact(contact.trim());
        need(u != null, "No account with this mobile number");
        return u;
    }

    private User byId(String id) {
        // Never returns null: an unknown id refuses the request.
        for (User u : users) if (u.id.equals(id)) return u;
        throw new Refused("Unknown user, please sign in again");
    }

    private User user(Map<String, String> p) {
        return byId(param(p, "user_id"));
    }

    private User user(Map<String, String> p, String type) {
        User u = user(p);
        // The refusal message follows the type required, not the caller's type.
        need(u.type.equals(type), type.equals("1") ? "Only consultants can do this" : "Only companies can do this");
        return u;
    }

    private User company(String companyProfileId) {
        // Matches company_profile_id, which only companies carry.
        for (User u : users) if (!u.consultant() && u.get("company_profile_id").equals(companyProfileId)) return u;
        throw new Refused("Unknown company");
    }

    private Rec discussion(String id) {
        for (Rec d : discussions) if (d.get("discussion_id").equals(id)) return d;
        throw new Refused("Unknown discussion");
    }

    private Rec response(String id) {
        for (Rec r : responses) if (r.get("discussion_responce_id").equals(id)) return r;
        throw new Refused("Unknown application");
    }

    private List<Rec> responsesOf(Rec d) {
        // Newest first, as all lists built by newest are.
        return newest(responses, r -> r.get("discussion_id").equals(d.get("discussion_id")));
    }

    private Rec application(User a, Rec d) {
        // At most one application per consultant exists here, since apply refuses a second.
        for (Rec r : responsesOf(d)) if (r.get("consultant_user_id").equals(a.id)) return r;
        return null;
    }

    private String companyImage(Rec d) {
        String img = company(d.get("companies_id")).get("company_profile_img");
        // "" when the company has no image; otherwise the stored relative path behind IMAGE_HOST.
        return img.isEmpty() ? "" : IMAGE_HOST + img;
    }

    private static Set<String> categoryIds(User a) {
        Set<String> ids = new HashSet<>();
        // A comma-separated text: "3, 5,,7" gives {3, 5, 7}.
        for (String id : a.get("consultant_categories_id").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    private String subCategoryName(String id) {
        for (JsonElement main : categories) {
            for (JsonElement sub : main.getAsJsonObject().getAsJsonArray("sub_categories")) {
                if (text(sub.getAsJsonObject(), "sub_category_id").equals(id)) return text(sub.getAsJsonObject(), "sub_category_name");
            }
        }
        // null when no sub-category has the id; main category ids never match.
        return null;
    }

    private static List<Rec> newest(List<Rec> all, Predicate<Rec> keep) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : all) if (keep.test(r)) out.add(r);
        // The stored lists only ever grow at the end, so reversing the filtered copy puts the
        // newest first; the list passed in is not changed.
        Collections.reverse(out);
        return out;
    }

    private String store(String dir, Upload upload) {
        // Any character outside letters, digits, dot, underscore and dash becomes "_": "my
        // photo.PNG" is kept as "my_photo.PNG" at a path such as "uploads/company/4_my_photo.PNG".
        String name = upload.name == null || upload.name.isEmpty() ? "file" : upload.name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = dir + "/" + next("file") + "_" + name;
        String lower = name.toLowerCase(Locale.ROOT);
        // The extension is read in lower case, so ".PNG" gives image/png; other names keep the
        // type the upload declared.
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : upload.type;
        files.put(path, new Upload(name, type, upload.data));
        return path;
    }

    private void sendOtp(String contact) {
        // Always six digits, zero-padded: 4217 gives "004217"; it replaces any code still pending
        // for the contact.
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(contact, otp);
        System.out.println("[stub-server] SMS to " + contact + ": your Lavinly OTP is " + otp);
    }

    private void checkOtp(String contact, String otp) {
        // A wrong code leaves the pending one usable; the right one is removed, so it works once.
        need(otps.containsKey(contact) && otps.get(contact).equals(otp.trim()), "Wrong OTP, please try again");
        otps.remove(contact);
    }

    private String token(String contact) {
        // Twelve random bytes, giving a 24-character hex token.
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        String token = hex(bytes);
        tokens.put(token, contact);
        return token;
    }

    private void setPassword(User u, String password) {
        // A new 8-byte salt each time, stored as 16 hex characters; its hex text is what hash
        // prefixes to the password.
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        u.salt = hex(salt);
        u.hash = hash(u.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            // Every Java platform must provide SHA-256, so the catch below is not reached in
            // practice.
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Each byte gives two hex digits; %x on a negative byte shows its unsigned value, so -1
        // gives "ff".
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String now() {
        // A new formatter per call, in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String ago(long at) {
        // Whole units by integer division: 59 minutes give "59 minutes ago", 90 minutes "1 hour
        // ago", 25 hours "1 day ago".
        long minutes = (System.currentTimeMillis() - at) / 60000, hours = minutes / 60, days = hours / 24;
        if (minutes < 1) return "just now";
        if (hours < 1) return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        if (days < 1) return hours + (hours == 1 ? " hour ago" : " hours ago");
        return days + (days == 1 ? " day ago" : " days ago");
    }

    private static JsonArray loadCategories() {
        // Looked up from the class path root.
        InputStream in = Api.class.getResourceAsStream("/categories.json");
        if (in == null) throw new IllegalStateException("categories.json is not on the class path");
        // The file must be a JSON array of main categories, each with a sub_categories array,
        // which categoryList and subCategoryName read.
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
    }
}
