package com.dalbetix.lavinly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalbetix.lavinly.activities.LoginActivity;
import com.dalbetix.lavinly.activities.OtpActivity;
import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.fragments.BottomNavigationActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Sign up, verify the mobile, sign in, saved session, forgot and change password, log out. */
public class AccountTest extends AppTest {
    private static final String MOBILE = "9000000001", COMPANY_MOBILE = "9000000002";

    @Test
    public void signUpOfEitherTypeOpensTheOtpScreen() throws Exception {
        for (String type : new String[] {"2", "1"}) {
            String mobile = "900000000" + type;
            Activity login = signUp(type.equals("2"), mobile, "Asha Rao", "pw1");
            assertTrue(login.isFinishing());
            Activity otp = next(login);
            assertEquals(OtpActivity.class, otp.getClass());
            assertEquals(mobile, text(otp, R.id.et_mobile_number));
            assertEquals("Registered. The OTP has been sent to " + mobile, toast());
            assertEquals(type, authentication(mobile, "pw1").getJSONObject("user_status").getString("user_type"));
        }
    }

    @Test
    public void signUpTellsEachEmptyOrShortField() throws Exception {
        Activity login = start(LoginActivity.class);
        click(login, R.id.tvSignUpLogin);
        signUpSays(login, "", "Asha Rao", "pw1", "Please Enter mobile Number");
        signUpSays(login, "900000000", "Asha Rao", "pw1", "Please Enter complete mobile Number");
        signUpSays(login, MOBILE, "", "pw1", "Please Enter Full Name");
        signUpSays(login, MOBILE, "Asha Rao", "", "Please Enter password");
        signUpSays(login, MOBILE, "Asha Rao", "pw1", "Read And Accept Terms & conditions");
        startedNothing(login);
    }

    @Test
    public void otpVerifiesTheMobileAndSignsIn() throws Exception {
        Activity otp = next(signUp(false, MOBILE, "Asha Rao", "pw1"));
        type(otp, R.id.et_otp, "12345");
        click(otp, R.id.btn_submit_otp);
        assertEquals("Please Enter Correct OTP!!!", snackbar(otp));
        String first = server.otpFor(MOBILE);
        type(otp, R.id.et_otp, first.equals("000000") ? "111111" : "000000");
        click(otp, R.id.btn_submit_otp);
        assertEquals("Wrong OTP, please try again", snackbar(otp));

        click(otp, R.id.btn_resend_otp);
        assertEquals("The OTP has been sent again to " + MOBILE, toast());
        assertNotEquals(first, server.otpFor(MOBILE));
        type(otp, R.id.et_otp, server.otpFor(MOBILE));
        click(otp, R.id.btn_submit_otp);
        assertTrue(otp.isFinishing());
        assertEquals(BottomNavigationActivity.class, next(otp).getClass());
        restart();
        assertTrue(start(LoginActivity.class).isFinishing());
    }

    @Test
    public void signInOpensTheMainScreenOfEitherTypeAndTheOtpScreenWhileUnverified() throws Exception {
        post("User/register", "user_contact", "9000000009", "user_name", "New Comer", "user_email", "",
                "user_password", "pw9", "user_type", "1", "fcm_id", "");
        String first = server.otpFor("9000000009");
        Activity otp = signIn("9000000009", "pw9");
        assertEquals(OtpActivity.class, otp.getClass());
        assertEquals("9000000009", text(otp, R.id.et_mobile_number));
        assertNotEquals(first, server.otpFor("9000000009"));

        account("1", MOBILE, "Asha Rao", "pw1");
        account("2", COMPANY_MOBILE, "Kite Works", "pw2");
        Activity main = signIn(MOBILE, "pw1");
        assertEquals("Asha Rao", text(main, R.id.tvNameHeaderDrawer));
        assertEquals("Please complete your profile", new LoginUserDetails(main).getProfile_status_comment());
        logOut(main);
        assertEquals("Kite Works", text(signIn(COMPANY_MOBILE, "pw2"), R.id.tvNameHeaderDrawer));
    }

    @Test
    public void signInTellsEmptyFieldsAndAWrongPassword() throws Exception {
        account("1", MOBILE, "Asha Rao", "pw1");
        Activity login = start(LoginActivity.class);
        click(login, R.id.llSignBtn);
        assertEquals("Please Insert Mobile Number", snackbar(login));
        type(login, R.id.et_sign_in_mobile_number, MOBILE);
        click(login, R.id.llSignBtn);
        assertEquals("Please Insert Password", snackbar(login));
        type(login, R.id.et_sign_in_password, "pw2");
        click(login, R.id.llSignBtn);
        assertEquals("Wrong mobile number or password", snackbar(login));
        assertFalse(login.isFinishing());
        startedNothing(login);
    }

    @Test
    public void aSavedSessionSkipsTheFormAfterARestart() throws Exception {
        account("1", MOBILE, "Asha Rao", "pw1");
        signIn(MOBILE, "pw1");
        restart();
        Activity login = start(LoginActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(BottomNavigationActivity.class, next(login).getClass());
    }

    @Test
    public void logOutFromTheDrawerEndsTheSession() throws Exception {
        account("2", COMPANY_MOBILE, "Kite Works", "pw2");
        Activity main = signIn(COMPANY_MOBILE, "pw2");
        Activity login = logOut(main);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class, login.getClass());
        restart();
        for (Activity form : new Activity[] {login, start(LoginActivity.class)}) {
            assertFalse(form.isFinishing());
            assertNull(snackbar(form));
        }
        startedNothing(login);
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatSignsIn() throws Exception {
        account("1", MOBILE, "Asha Rao", "pw1");
        Activity login = start(LoginActivity.class);
        click(login, R.id.btnForgetLogin);
        Activity forgot = next(login);
        type(forgot, R.id.etMobileForgotPassword, "9000000008");
        click(forgot, R.id.btnSendOtpForgotPassword);
        assertEquals("No account with this mobile number", snackbar(forgot));
        type(forgot, R.id.etMobileForgotPassword, MOBILE);
        click(forgot, R.id.btnSendOtpForgotPassword);
        Activity verify = next(forgot);

        type(verify, R.id.etOtpVerifyForgotPassword, server.otpFor(MOBILE));
        type(verify, R.id.etNewPasswordVerifyForgotPassword, "new1");
        type(verify, R.id.etReEnterPasswordForgotVerify, "new2");
        click(verify, R.id.llVerifyForgotPassword);
        assertEquals("Password Not Matched!", toast());
        type(verify, R.id.etReEnterPasswordForgotVerify, "new1");
        click(verify, R.id.llVerifyForgotPassword);
        assertEquals("Password Changed Successfully", toast());
        assertTrue(verify.isFinishing());
        returnTo(forgot, verify);
        assertTrue(forgot.isFinishing());

        assertEquals(BottomNavigationActivity.class, signIn(MOBILE, "new1").getClass());
    }

    @Test
    public void changePasswordFromEitherProfileEditor() throws Exception {
        account("1", MOBILE, "Asha Rao", "pw1");
        account("2", COMPANY_MOBILE, "Kite Works", "pw2");
        changePassword(MOBILE, "pw1", R.id.llChangePasswordAgentProfileEdit, true);
        changePassword(COMPANY_MOBILE, "pw2", R.id.llChangePasswordCompanyProfileEdit, false);
    }

    /** Opens the profile editor from the profile page, changes the password there (after two refusals if asked), signs in. */
    private void changePassword(String mobile, String password, int link, boolean mistakesFirst) throws Exception {
        Activity main = signIn(mobile, password);
        click(main, R.id.ll_edit_profile);
        Activity editor = next(main);
        click(editor, link);
        Activity change = next(editor);
        if (mistakesFirst) {
            fillChangePassword(change, "wrong", "new9", "new8");
            assertEquals("Password Not Matched!", snackbar(change));
            fillChangePassword(change, "wrong", "new9", "new9");
            assertEquals("The old password is wrong", snackbar(change));
            assertFalse(change.isFinishing());
        }
        fillChangePassword(change, password, "new9", "new9");
        assertEquals("Password changed", toast());
        assertTrue(change.isFinishing());
        logOut(main);
        Activity again = signIn(mobile, "new9");
        assertEquals(BottomNavigationActivity.class, again.getClass());
        logOut(again);
    }

    private void fillChangePassword(Activity change, String old, String password, String again) {
        type(change, R.id.etOldPasswordChangePassword, old);
        type(change, R.id.etNewPasswordChangePassword, password);
        type(change, R.id.etReEnterPasswordChangePassword, again);
        click(change, R.id.btnChangePassword);
    }

    /** Fills and sends the sign-up form; Company is chosen by its toggle, else Consultant stays on. */
    private Activity signUp(boolean company, String mobile, String name, String password) {
        Activity login = start(LoginActivity.class);
        click(login, R.id.tvSignUpLogin);
        if (company) {
            click(login, R.id.tb_company);
        }
        click(login, R.id.cb_terms_and_conditions);
        signUpSays(login, mobile, name, password, null);
        return login;
    }

    private void signUpSays(Activity login, String mobile, String name, String password, String message) {
        type(login, R.id.et_sign_up_mobile_number, mobile);
        type(login, R.id.et_sign_up_full_name, name);
        type(login, R.id.et_sign_up_password, password);
        click(login, R.id.llSignUpBtn);
        if (message != null) {
            assertEquals(message, snackbar(login));
        }
    }

    /** Logout from the drawer of the main screen; the sign-in screen it opens. */
    private Activity logOut(Activity main) throws Exception {
        return next(drawerItem(main, R.id.nav_logout_agent));
    }

    /** What a new process would start with: the stored preferences, but no cached store. */
    private static void restart() {
        ReflectionHelpers.setStaticField(Config.class, "sharedPreferencesDatabase", null);
    }

    /** Nothing was started but the permission request the sign-in screen makes as it opens. */
    private static void startedNothing(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent == null || intent.getComponent() == null);
    }
}
