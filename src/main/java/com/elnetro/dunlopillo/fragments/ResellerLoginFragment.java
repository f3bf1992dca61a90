/*
 * Lets a reseller sign in with email and password, recover a forgotten password, and request the
 * confirmation mail again. The login button and the forgot-password link first check that the
 * device is online. submitCredentials then validates the fields, and loginRequest sends them. On
 * success, the parsed User and the response log are saved to preferences before MainActivity
 * starts and LoginActivity finishes. If a failed login returns the not-active message, a dialog
 * offers to send the confirmation mail again through resendEmail. The context is cast to
 * LoginActivity for snackbars and for finish, so the fragment must be hosted by that activity.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.LoginActivity;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.net.RequestHandler;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.LogHelper;
import com.elnetro.dunlopillo.utils.LoginHelper;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResellerLoginFragment extends Fragment {

    private Context context;
    /**
     * Trimmed field values. submitCredentials stores them and loginRequest reads them.
     */
    private String username, password;

    /**
     * The current forgot-password dialog. Keeping it lets a new one dismiss an old one that is
     * still open, and lets the send handler close it.
     */
    private AlertDialog dialog;
    /**
     * Created again each time showForgotPassword runs. validateRecoverEmail and sendEmail read it,
     * and it is null until the dialog has been shown once.
     */
    private TextInputEditText edtEmail;
    private TextInputLayout emailTextInputLayout;

    @BindView(R.id.btn_back)
    protected Button btnBack;

    @BindView(R.id.btn_login)
    protected Button btnLogin;

    @BindView(R.id.edit_text_username)
    protected EditText etUsername;

    @BindView(R.id.edit_text_password)
    protected EditText etPassword;

    @BindView(R.id.text_forgot_pass)
    protected TextView tvForgotPassword;

    /**
     * The last remaining_days value read from a login reply. It stays 0 if no reply included it.
     */
    private int remaining_days_int = 0;

    /*************************************************************************************************
     *                                   LIFE CYCLE
     *************************************************************************************************/

    public ResellerLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reseller_login, container, false);
        ButterKnife.bind(this, v);

        // When offline, a tap shows the no-internet snackbar and sends nothing.
        btnLogin.setOnClickListener(view -> {
            if(FormazioneOSMApplication.isOnline(context)) {
                submitCredentials();
            } else {
                Snackbar.make(((LoginActivity) context).linearLoginRoot, R.string.no_internet, Snackbar.LENGTH_SHORT).show();
            }
        });

        tvForgotPassword.setOnClickListener(view -> {
            if (FormazioneOSMApplication.isOnline(context)) {
                showForgotPassword();
            } else {
                Snackbar.make(((LoginActivity) context).linearLoginRoot, R.string.no_internet, Snackbar.LENGTH_SHORT).show();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this fragment off the parent's back stack, which shows whatever was below
                // it.
                getParentFragmentManager().popBackStack();
            }
        });

        return v;
    }

    /*************************************************************************************************
     *                             FORGOT PASSWORD DIALOG
     *************************************************************************************************/
    private void showForgotPassword() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.forgot_password));
        builder.setMessage(getString(R.string.insert_email));

        //TextLayout para el email
        emailTextInputLayout = new TextInputLayout(context, null, R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox);
        emailTextInputLayout.setHint(getString(R.string.email));
        emailTextInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        // The input gets a background with 20-pixel rounded corners filled with the light grey
        // color.
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable();
        materialShapeDrawable.setCornerSize(20f);
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.reallyLightGrey))); //Color de fondo
        emailTextInputLayout.setBackground(materialShapeDrawable); //Color de fondo
        // Util.dpToPx turns density-independent units into pixels, so the padding keeps the same
        // visual size on every screen density.
        emailTextInputLayout.setPadding(Util.dpToPx(5), Util.dpToPx(5), Util.dpToPx(5), Util.dpToPx(5));

        //EditText para el email
        edtEmail = new TextInputEditText(emailTextInputLayout.getContext());
        edtEmail.setSingleLine();
        edtEmail.setPadding(Util.dpToPx(10), Util.dpToPx(10), Util.dpToPx(10), Util.dpToPx(10));
        emailTextInputLayout.addView(edtEmail);

        //Se cargan los elementos al AlertDialog
        FrameLayout container = new FrameLayout(context);
        // The FrameLayout wrapper holds the side and vertical margins around the input inside the
        // dialog's view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Util.dpToPx(10), Util.dpToPx(5), Util.dpToPx(10), Util.dpToPx(5));
        emailTextInputLayout.setLayoutParams(params);
        container.addView(emailTextInputLayout);
        builder.setView(container);

        // The empty listeners still make AlertDialog add the buttons. The real send handler is
        // attached after show, so the default close behavior does not apply.
        builder.setPositiveButton(getString(R.string.send), (dialogInterface, i) -> {
            //DUMMY INTERFACE LISTENER
        });

        builder.setNegativeButton(Html.fromHtml(getString(R.string.go_back)), (dialogInterface, i) -> {
            //DUMMY INTERFACE LISTENER
        });

        // An older dialog that is still on screen is dismissed before the reference is replaced,
        // so two dialogs never stack.
        if(dialog != null) if(dialog.isShowing()) dialog.dismiss();

        dialog = builder.create();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // The window's current attributes are copied, then the width, height and animation are
        // overridden. The dialog is shown only when it has a window.
        if (dialog.getWindow() != null) {
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();
        }

        // This replaces the button's default close. The dialog stays open and shows the field
        // error until the email is valid. Only then is the request sent and the dialog closed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            boolean isValid = validateRecoverEmail() == 0;
            if (isValid) {
                sendEmail();
                dialog.dismiss();
            }
        });
    }

    private int validateRecoverEmail() {
        // Returns 0 when the email is valid and 1 otherwise. An empty field gets the
        // required-field error, a malformed address gets the invalid-email error, and a valid one
        // clears any earlier error. For example, "  " trims to an empty string, so the result is
        // 1.
        int errors = 0;
        if (edtEmail.getText().toString().trim().length() == 0) {
            emailTextInputLayout.setError(getString(R.string.this_field_obb));
            errors++;
        } else if (!Util.isEmailValid(edtEmail.getText().toString().trim())) {
            emailTextInputLayout.setError(getString(R.string.email_invalid));
            errors++;
        } else {
            emailTextInputLayout.setError(null);
        }
        return errors;
    }

    //Enviar email para recuperar la contraseña
    private void sendEmail() {
        // Sends the trimmed address. success true shows the email-sent notice, success false shows
        // the server's own message, and a reply without the flag shows nothing.
        VolleyRequest.recoverPassword(context, edtEmail.getText().toString().trim(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    if (response.has("success")) {
                        if (response.getBoolean("success")) {
                            showErrorMessage(getString(R.string.recover_email_sent));
                        } else {
                            String message = response.getString("message");
                            showErrorMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Status 401 gives the short incorrect-data toast. Any other failure, including
                // one with no network response, gives the longer general-error toast.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    Toast.makeText(context, R.string.incorrect_data, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /*************************************************************************************************
     *                          RESEND CONFIRMATION EMAIL
     *************************************************************************************************/

    //Reenviar email de confirmación
    private void resendEmail() {
        // The username field is sent as the address to confirm. Login only accepts it when it is a
        // valid email.
        VolleyRequest.resendConfirmationMail(context, etUsername.getText().toString().trim(), new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    if (response.has("success")) {
                        if (response.getBoolean("success")) {
                            Snackbar.make(((LoginActivity) context).linearLoginRoot,
                                    R.string.confirmation_mail_sent, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(((LoginActivity) context).linearLoginRoot,
                        R.string.general_error, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /*************************************************************************************************
     * LOGIN REQUEST
     *************************************************************************************************/

    //Validar credenciales
    public void submitCredentials() {
        // Adds one error when the password is empty or the username is not a valid email. Either
        // way the same incorrect-data dialog appears, without saying which field failed.
        int errors = 0;
        username = etUsername.getText().toString().trim();
        password = etPassword.getText().toString().trim();

        //Validaciones
        if (password.length() == 0 || !Util.isEmailValid(username)) errors++;

        if (errors > 0) {
            showErrorMessage(getString(R.string.incorrect_data));
        } else {
            loginRequest();
        }
    }

    private void loginRequest() {
        // The button shows the wait text while the request runs. The success-false, missing-flag
        // and network-error paths change it back to the login text.
        btnLogin.setText(R.string.wait);
        VolleyRequest.performLogin(context, username, password, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    if (response.has("success")) {
                        if (response.getBoolean("success")) {
                            // Required fields are read with get*, which throws JSONException when
                            // a field is missing. company, discounts and the two remaining-days
                            // values are optional and read only if present.
                            JSONObject jsonData = response.getJSONObject("data");

                            int userid = jsonData.getInt("userid");
                            String name = jsonData.getString("name");
                            String urlImagen = jsonData.getString("photo");
                            String surname = jsonData.getString("surname");
                            String email = jsonData.getString("email");
                            String passwd = jsonData.getString("passwd");
                            String companyRole = jsonData.getString("company_role");
                            int prefix = jsonData.getInt("prefix");
                            String phone = jsonData.getString("phone");
                            String creationDate = jsonData.getString("creation_date");
                            String expiredDate = jsonData.getString("expired_date");
                            int status = jsonData.getInt("status");
                            int type = jsonData.getInt("type");
                            String company = null;

                            if (jsonData.has("company")) {
                                company = jsonData.getString("company");
                            }

                            // The User is built from the reply, including its passwd field, not
                            // from the typed password.
                            User user = new User(userid, urlImagen, status, 1, name, surname, email, passwd,
                                    company, phone, creationDate, prefix, 0, companyRole, expiredDate, type);

                            if (jsonData.has("discounts")) {
                                user.setDiscounts(jsonData.getJSONArray("discounts"));
                                user.setDiscountsString(jsonData.getJSONArray("discounts"));
                            }
                            if(jsonData.has("remaining_days_string")){
                                String remaining_days_string = jsonData.getString("remaining_days_string");
                                user.setSubscriptionRemainingDaysMessage(remaining_days_string);
                            }
                            if(jsonData.has("remaining_days")){
                                remaining_days_int = jsonData.getInt("remaining_days");
                                user.setRemainingDays(remaining_days_int);
                            }

                            // The user and the whole reply are saved before MainActivity starts.
                            Preferences.setUserData(context, user);
                            LogHelper.setCurrentLog(context, response);

                            Snackbar.make(((LoginActivity) context).linearLoginRoot,
                                    R.string.login_done, Snackbar.LENGTH_SHORT).show();

                            //Intent para abrir la pantalla principal
                            Intent intent = new Intent(context, MainActivity.class);
                            // Finishing LoginActivity right after starting MainActivity takes the
                            // login screens off the task, so Back from the main screen does not
                            // return here.
                            startActivity(intent);
                            ((LoginActivity) context).finish();
                        } else { //Si no, persona no autenticada
                            String message = response.getString("message");
                            // Only an exact match with the user_not_active string opens the resend
                            // dialog. Because the two strings are equal, that text becomes both
                            // the title and the message.
                            if (!Util.isEmpty(message) && message.equals(getString(R.string.user_not_active))) {
                                showUserNotActive(getString(R.string.user_not_active), message);
                            } else {
                                showErrorMessage(message);
                            }
                            btnLogin.setText(R.string.login);
                        }
                    } else { //Error genérico
                        // A reply with no success flag is treated as a general error.
                        showErrorMessage(context.getString(R.string.general_error));
                        btnLogin.setText(R.string.login);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // 401 means the credentials were rejected. Any other failure, including no network
                // response, shows the general error.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    showErrorMessage(context.getString(R.string.incorrect_data));
                } else {
                    showErrorMessage(context.getString(R.string.general_error));
                }
                btnLogin.setText(R.string.login);
            }
        });
    }

    /*************************************************************************************************
     *                                  NETWORK RESOURCES
     *************************************************************************************************/

    //resendConfirmationMail
    public static void resendConfirmationMail(Context context, String email, VolleyCallback volleyCallback) {
        // First fetches a token through LoginHelper, then sends the email and the current log as a
        // JSON POST with a bearer header. If building the body throws a JSONException, it is
        // passed to onErrorResponse wrapped in a VolleyError, so callers see a single failure
        // path.
        LoginHelper.getTokenString(context, response -> {
            try {
                String access_token = response.getString("access_token");
                String url = "https://service.example/admin/web-service/send-mail-registration";
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("email", email);
                jsonBody.put("log", LogHelper.getCurrentLog(context));

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                        volleyCallback::onSuccessResponse, error -> {
                    error.printStackTrace();
                    volleyCallback.onErrorResponse(error);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Headers are built each time Volley asks for them and carry the access
                        // token from the token reply.
                        Map<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json");
                        params.put("Authorization", "Bearer " + access_token);
                        return params;
                    }
                };

                RequestHandler.getInstance(context).addToRequestQueue(context, request);
            } catch (JSONException e) {
                e.printStackTrace();
                volleyCallback.onErrorResponse(new VolleyError(e));
            }
        });
    }

    /*************************************************************************************************
     *                                ALERT DIALOG MESSAGE
     *************************************************************************************************/

    private void showUserNotActive(String text, String title) {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        // The dialog cannot be dismissed from outside. The user must choose Back, which does
        // nothing more, or Send, which resends the confirmation for the typed username.
        builderSingle.setCancelable(false);
        builderSingle.setTitle(title);
        builderSingle.setNeutralButton(Html.fromHtml(getString(R.string.go_back)), (dialog, which) -> {
        });
        builderSingle.setNegativeButton(getString(R.string.send), (dialog, which) -> {
            resendEmail();
        });
        builderSingle.setMessage(text);
        builderSingle.show();
    }

    private void showErrorMessage(String message) {

        // Shows any message in a dialog that cannot be dismissed from outside and closes only
        // through its button. It is used for validation, server and network errors, and for the
        // recovery-email-sent notice.
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setCancelable(false);
        builderSingle.setPositiveButton(Html.fromHtml(getString(R.string.close_html)), (dialog, which) -> {
        });

        builderSingle.setMessage(message);
        builderSingle.show();
    }
}
