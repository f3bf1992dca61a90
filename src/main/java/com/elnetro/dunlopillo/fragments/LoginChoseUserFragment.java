/*
 * Shows a choice between logging in as a client and as a reseller. The client button sends the
 * credentials held in this fragment's fields through VolleyRequest.performLogin. On a successful
 * reply, the data object becomes a User stored with Preferences, the response goes to LogHelper,
 * MainActivity starts and the host LoginActivity finishes. The reseller button swaps a
 * ResellerLoginFragment into the parent's frame. The host must be a LoginActivity, because the
 * context captured in onAttach is cast to it on success.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.LoginActivity;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.LogHelper;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginChoseUserFragment extends Fragment {

    private Context context;
    private String username = "guest.client@example.com";
    private String password = "PASSWORD_PLACEHOLDER";
    /**
     * Written only when a reply has a remaining_days key. Otherwise it keeps its earlier value,
     * which is 0 on first use.
     */
    private int remaining_days_int = 0;

    @BindView(R.id.btn_client) protected Button btnClient;
    @BindView(R.id.btn_reseller) protected Button btnReseller;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_chose_user, container, false);
        // This must come before the listeners are set, because both buttons are null until they
        // are bound.
        ButterKnife.bind(this, view);

        btnClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCredentials();
            }
        });

        btnReseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is pushed onto the back stack so that Back returns to this chooser.
                // The frame id belongs to the host's layout.
                getParentFragmentManager().beginTransaction().replace(R.id.frame_login_container, new ResellerLoginFragment()).addToBackStack(null).commitAllowingStateLoss();
            }
        });

        return view;
    }

    /**
     * Checks the fields before any network call. An empty password, or a username that fails
     * Util.isEmailValid, shows the incorrect-data dialog and sends nothing.
     */
    public void submitCredentials() {
        int correct = 1;

        if (password.length() == 0 || !Util.isEmailValid(username)) {
            correct = 0;
        }

        if (correct > 0) {
            loginRequest();
        } else {
            showErrorMessage(getString(R.string.incorrect_data));
        }
    }

    private void loginRequest() {
        // The button label serves as the busy indicator. The error, exception, refusal and
        // missing-"success" paths below restore it.
        btnClient.setText(R.string.wait);

        VolleyRequest.performLogin(context, username, password, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    // A reply without a success key is treated as a general error.
                    if (response.has("success")) {
                        boolean success = response.getBoolean("success");

                        if (success) {
                            // Each getInt or getString below throws JSONException when its key is
                            // missing, or for getInt when the value is not a number. That lands in
                            // the catch block and shows a general error.
                            JSONObject jsonObject = response.getJSONObject("data");
                            int userId = jsonObject.getInt("userid");
                            String name = jsonObject.getString("name");
                            String photo = jsonObject.getString("photo");
                            String surname = jsonObject.getString("surname");
                            String email = jsonObject.getString("email");
                            String passwd = jsonObject.getString("passwd");
                            String companyRole = jsonObject.getString("company_role");
                            int prefix = jsonObject.getInt("prefix");
                            String phone = jsonObject.getString("phone");
                            String creationDate = jsonObject.getString("creation_date");
                            String expiredDate = jsonObject.getString("expired_date");
                            int status = jsonObject.getInt("status");
                            int type = jsonObject.getInt("type");
                            // Stays null when the reply has no company key. Company, discounts and
                            // the remaining-days keys are the only optional ones.
                            String company = null;

                            if (jsonObject.has("company")) {
                                company = jsonObject.getString("company");
                            }

                            User user = new User(userId, photo, status, 1, name, surname, email, passwd, company, phone,
                                    creationDate, prefix, 0, companyRole, expiredDate, type);

                            // The same discounts array is passed to both setters.
                            if (jsonObject.has("discounts")) {
                                user.setDiscounts(jsonObject.getJSONArray("discounts"));
                                user.setDiscountsString(jsonObject.getJSONArray("discounts"));
                            }
                            if (jsonObject.has("remaining_days_string")) {
                                user.setSubscriptionRemainingDaysMessage(jsonObject.getString("remaining_days_string"));
                            }
                            if (jsonObject.has("remaining_days")) {
                                remaining_days_int = jsonObject.getInt("remaining_days");
                                user.setRemainingDays(remaining_days_int);
                            }

                            // The user is saved before MainActivity starts.
                            Preferences.setUserData(context, user);
                            LogHelper.setCurrentLog(context, response);

                            // Both casts to LoginActivity throw ClassCastException if the host
                            // activity is of another type.
                            Snackbar.make(((LoginActivity) context).linearLoginRoot, R.string.login_done, Snackbar.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, MainActivity.class);
                            // LoginActivity is finished right after MainActivity starts, so Back
                            // does not lead back to the login screen.
                            startActivity(intent);
                            ((LoginActivity) context).finish();
                        } else {
                            // The server says why it refuses, as for a reseller.
                            showErrorMessage(response.getString("message"));
                            // If the refusal has no message key, getString throws first, and the
                            // catch block restores the label instead.
                            btnClient.setText(R.string.client);
                        }
                    } else {
                        showErrorMessage(getString(R.string.general_error));
                        btnClient.setText(R.string.client);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorMessage(getString(R.string.general_error));
                    btnClient.setText(R.string.client);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley leaves networkResponse null when no HTTP reply arrived, for example on a
                // timeout or a lost connection. Only a real status code can pick out a 401.
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    // 401 is read as bad credentials. Any other status gets the general error.
                    if (response.statusCode == 401) {
                        showErrorMessage(getString(R.string.incorrect_data));
                    } else {
                        showErrorMessage(getString(R.string.general_error));
                    }
                } else {
                    showErrorMessage(getString(R.string.general_error));
                }

                // Runs for every error branch, so the button shows the client label again
                // whichever message was shown.
                btnClient.setText(R.string.client);
            }
        });
    }

    /**
     * Builds a dialog that Back or an outside tap cannot close; only its close button can. The
     * empty listener relies on the button closing the dialog by default. It uses the context from
     * onAttach, so it must run while the fragment is attached.
     */
    private void showErrorMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setPositiveButton(Html.fromHtml(getString(R.string.close_html)), (dialog, which) -> {});
        builder.setMessage(message);
        builder.show();
    }
}
