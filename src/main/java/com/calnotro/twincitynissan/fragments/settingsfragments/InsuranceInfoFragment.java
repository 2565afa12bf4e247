/*
 * Shows and edits a user's insurance policy and agent details, prefilling the form from the first
 * locally stored insurance row for the user id held in shared preferences. Tapping the update
 * button checks connectivity, then trims and validates the five fields in a fixed order. Only when
 * every field passes are the values sent as a JSON query parameter in a Volley GET request. A zero
 * result code writes the same values into the local insurance table, shows a created or updated
 * message depending on whether the form was prefilled, and goes back. The trimmed text fields are
 * shared state: validation fills them, and both the request and the local write read them.
 */
package com.calnotro.twincitynissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBInsurance;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseInsuranceManager;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceInfoFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private EditText policyVendor, policyNo, agentName, agentNo, agentEmail;
    Toolbar toolbar;
    TextView title, policyvendortv, policyno, agentname, agentphone, agentemail;
    private TextInputLayout policyVendorLayout, policyNoLayout, agentNameLayout, agentNoLayout, agentEmailLayout;
    /**
     * Trimmed field values captured by validateInsuranceInfo. savePolicyInfo and setInsurance read
     * these rather than the EditTexts, so they hold the form as it was at the last tap.
     */
    private String policyVendorText, policyNoText, agentNameText, agentNoText, agentEmailText;
    RelativeLayout profileRoot;
    private Activity activity;
    private Progress progress;
    private Dialog pDialog;
    private int userId;
    private Button update;
    private Context mContext;
    /**
     * Set only when a stored row prefilled the form; it selects the "Updated" rather than the
     * "Created" success message.
     */
    boolean existingInsuranceInfo;
    private List<DBInsurance> insuranceList;
    private IDatabaseInsuranceManager databaseManager;


    public static Fragment createInstance() {
        Fragment f = new InsuranceInfoFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: databaseManager must exist, and initViews must bind the views
        // and read userId, before checkInsurance loads and fills them. The title view is also only
        // found inside initViews.
        rootView = inflater.inflate(R.layout.insurance_info, container, false);
        activity = getActivity();
        mContext = getActivity();
        databaseManager = DatabaseManager.getInstance(mContext);
        initViews();
        title.setText("Insurance Info");
        getActivity().setTitle(getResources().getString(R.string.insurance_info));
        DealershipApplication.firebaseAnalytics(activity, "Insurance Info Screen");
        checkInsurance();
        return rootView;
    }

    private void initViews() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        title = (TextView) getActivity().findViewById(R.id.headerText);
        policyVendor = (EditText) rootView.findViewById(R.id.policy_vendor);
        policyNo = (EditText) rootView.findViewById(R.id.policy_no);
        agentName = (EditText) rootView.findViewById(R.id.agent_name);
        agentNo = (EditText) rootView.findViewById(R.id.agent_phone);
        agentEmail = (EditText) rootView.findViewById(R.id.agent_mail);
        policyVendorLayout = (TextInputLayout) rootView.findViewById(R.id.policy_vendor_layout);
        policyNoLayout = (TextInputLayout) rootView.findViewById(R.id.policy_no_layout);
        agentNameLayout = (TextInputLayout) rootView.findViewById(R.id.agent_name_layout);
        agentNoLayout = (TextInputLayout) rootView.findViewById(R.id.agent_phone_layout);
        agentEmailLayout = (TextInputLayout) rootView.findViewById(R.id.agent_mail_layout);
        profileRoot = (RelativeLayout) rootView.findViewById(R.id.insuranceRootLayout);
        update = (Button) rootView.findViewById(R.id.update);
        update.setOnClickListener(this);
        // These focus listeners only clear an error once the field has content; they never set
        // one. The phone field needs at least 5 characters, and that count includes the dashes the
        // watcher inserts.
        policyVendor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFoucs) {
                if (policyVendor.getText().length() > 0) {
                    policyVendorLayout.setErrorEnabled(false);
                }

            }
        });
        policyNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFoucs) {
                if (policyNo.getText().length() > 0) {
                    policyNoLayout.setErrorEnabled(false);
                }

            }
        });
        agentName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFoucs) {
                if (agentName.getText().length() > 0) {
                    agentNameLayout.setErrorEnabled(false);
                }

            }
        });
        agentNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFoucs) {
                if (agentNo.getText().length() >= 5) {
                    agentNoLayout.setErrorEnabled(false);
                }

            }
        });
        progress = new Progress(activity);
        // Defaults to 0 when no user id is stored, and that value is then used for both the local
        // lookup and the request.
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        // Inserts dashes while the number is typed so it reads as "555-123-4567". For example,
        // typing the third digit turns "555" into "555-" with the cursor after the dash.
        agentNo.addTextChangedListener(new TextWatcher() {
            int prevL = 0;
            boolean isBackspacePressed = false;

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Length before the edit; comparing it with the length after tells typing (growth)
                // from deletion (shrinkage).
                prevL = agentNo.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.toString().length();
                String str = agentNo.getText().toString();
                // Growing to length 3 or 7 appends a dash and moves the cursor past it. The
                // setText call re-enters this watcher, but the text is then length 4 or 8 and ends
                // in a dash, so no branch fires again.
                if (prevL < len && (len == 3 || len == 7)) {
                    agentNo.setText(str.concat("-"));
                    agentNo.setSelection(len + 1);
                    isBackspacePressed = false;
                } else if (prevL > len && len != 0) {
                    // Any deletion that still leaves text switches on backspace mode; clearing the
                    // field entirely does not.
                    isBackspacePressed = true;
                } else if (isBackspacePressed && ((prevL == 7 && len == 8) || (prevL == 3 && len == 4))
                        && !str.substring(str.length() - 1).equals("-")) {
                    // After deleting back across a dash, typing the next character makes the
                    // length jump straight to 4 or 8, so the first branch never fires. The dash is
                    // therefore put back before the new last character: "555" plus "1" becomes
                    // "555-1".
                    str = str.substring(0, str.length() - 1) + "-" + (str.substring(str.length() - 1));
                    agentNo.setText(str);
                    // The cursor uses len + 1 because the text gained one dash character.
                    agentNo.setSelection(len + 1);
                }
            }

        });
    }

    private void checkInsurance() {
        // Only the first row of the returned list is used for prefilling.
        insuranceList = databaseManager.listInsurance(userId);
        if (!insuranceList.isEmpty())
            setInsuranceData(insuranceList);
    }

    private void setInsuranceData(List<DBInsurance> insuranceList) {
        if (!insuranceList.isEmpty()) {
            policyVendor.setText(insuranceList.get(0).getPersonal_profile_insurance_vendor());
            policyNo.setText(insuranceList.get(0).getPersonal_profile_insurance_policy_no());
            agentName.setText(insuranceList.get(0).getPersonal_profile_insurance_agent_name());
            agentNo.setText(insuranceList.get(0).getPersonal_profile_insurance_agent_phone());
            agentEmail.setText(insuranceList.get(0).getPersonal_profile_insurance_agent_email());
            existingInsuranceInfo = true;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the update button registers this listener, so any click here is a submit.
        checkNetConnectionValidateInsurace();
    }

    private void checkNetConnectionValidateInsurace() {
        // With no connection nothing is validated or sent; only a no-internet snackbar is shown.
        if (DealershipApplication.isConnection(mContext))
            validateInsuranceInfo();
        else {
            DealershipApplication.showSnackBar(mContext, profileRoot, getActivity().getResources().getString(R.string.no_internet));
        }
    }

    private void validateInsuranceInfo() {
        // Errors from the previous attempt are cleared first, so only the current first failure is
        // shown.
        policyVendorLayout.setErrorEnabled(false);
        policyNoLayout.setErrorEnabled(false);
        agentNameLayout.setErrorEnabled(false);
        agentNoLayout.setErrorEnabled(false);
        agentEmailLayout.setErrorEnabled(false);
        policyVendorText = policyVendor.getText().toString().trim();
        policyNoText = policyNo.getText().toString().trim();
        agentNameText = agentName.getText().toString().trim();
        agentNoText = agentNo.getText().toString().trim();
        agentEmailText = agentEmail.getText().toString().trim();
        showErrorMessage();
    }

    private void showErrorMessage() {
        // Checks run in field order and stop at the first failure, which gets the error text and
        // focus. savePolicyInfo runs only when every check passes.
        if (TextUtils.isEmpty(policyVendorText.trim())) {
            policyVendorLayout.setErrorEnabled(true);
            policyVendorLayout.setError(getResources().getString(R.string.policy_vendor_text_error));
            policyVendorLayout.requestFocus();
        } else if (TextUtils.isEmpty(policyNoText.trim())) {
            policyNoLayout.setErrorEnabled(true);
            policyNoLayout.setError(getResources().getString(R.string.policy_no_text_error));
            policyNoLayout.requestFocus();
        } else if (TextUtils.isEmpty(agentNameText.trim())) {
            agentNameLayout.setErrorEnabled(true);
            agentNameLayout.setError(getResources().getString(R.string.policy_agent_name_error));
            agentNameLayout.requestFocus();
        } else if (agentNoText.isEmpty() || agentNoText.length() < Integer.parseInt(getResources().getString(R.string.min_phone_num_size)) || agentNoText.length() > Integer.parseInt(getResources().getString(R.string.max_phone_num_size))) {
            agentNoLayout.setErrorEnabled(true);
            agentNoLayout.setError(getResources().getString(R.string.policy_agent_phone_error));
            agentNoLayout.requestFocus();
        } else if ((agentNoText.length() < Integer.parseInt(getResources().getString(R.string.min_phone_num_size))) || (agentNoText.length() > Integer.parseInt(getResources().getString(R.string.max_phone_num_size)))) {
            agentNoLayout.setErrorEnabled(true);
            agentNoLayout.setError(getResources().getString(R.string.policy_phone_warning));
            agentNoLayout.requestFocus();
        } else if (agentEmailText.isEmpty()) {
            agentEmailLayout.setErrorEnabled(true);
            agentEmailLayout.setError(getResources().getString(R.string.policy_agent_email_error));
            agentEmailLayout.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(agentEmailText).matches()) {
            agentEmailLayout.setErrorEnabled(true);
            agentEmailLayout.setError(getResources().getString(R.string.ivalid_email));
            agentEmailLayout.requestFocus();
        } else {
            savePolicyInfo();
        }
    }


    private void savePolicyInfo() {
        // The whole form goes into one JSON object, which is URL-encoded as the json query
        // parameter of a GET request; dealerId is fixed at "1".
        JSONObject obj = new JSONObject();
        try {
            obj.put("dealerId", "1");
            obj.put("userId", userId);
            obj.put("webservice", "submitInsuranceProfile");
            obj.put("InsuranceVendor", policyVendorText);
            obj.put("InsurancePolicyNo", policyNoText);
            obj.put("InsuranceAgentName", agentNameText);
            obj.put("InsuranceAgentPhone", agentNoText);
            obj.put("InsuranceAgentEmail", agentEmailText);
            DealershipApplication application = (DealershipApplication) ((Activity) getContext()).getApplication();
            String url = "https://uat.api-host.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName()
                    + "&json=" + Uri.encode(obj.toString());
            // Uri.encode already escapes the JSON, so this only turns any spaces elsewhere in the
            // URL into %20.
            url = url.replaceAll(" ", "%20");
            GsonRequest<ProfileResponse> request = new GsonRequest<ProfileResponse>(Request.Method.GET, url, ProfileResponse.class, null,
                    new Response.Listener<ProfileResponse>() {
                        @Override
                        public void onResponse(ProfileResponse response) {
                            // Both listeners dismiss the dialog stored in pDialog, whatever the
                            // outcome.
                            progress.dismissProgress(pDialog);
                            if (response.getResultCode() == 0) {
                                // The local write happens before the isAdded check, so the table
                                // is updated even if the fragment has left its activity; only the
                                // UI steps are skipped. A nonzero result code only dismisses the
                                // dialog.
                                setInsurance(response.getUserId());
                                if (!isAdded()) {
                                    return;
                                }
                                if (existingInsuranceInfo) {
                                    DealershipApplication.showSnackBar(mContext, profileRoot, "Successfully Updated the Insurance Information");
                                } else {
                                    DealershipApplication.showSnackBar(mContext, profileRoot, "Successfully Created the Insurance Information");
                                }
                                getActivity().onBackPressed();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismissProgress(pDialog);
                    Log.i("Insurance info response", "error");
                    if (!isAdded()) {
                        return;
                    }
                    // The error snackbar appears only while the fragment is still attached.
                    if (error != null) {
                        DealershipApplication.showSnackBar(mContext, profileRoot, "Network issue please try after some time");
                    }
                }
            }, null);

            // pDialog keeps this dialog so both listeners can dismiss it. The request is tagged
            // "deals_category" in the application's queue.
            pDialog = progress.showProgress();
            DealershipApplication.getInstance().addToRequestQueue(request, "deals_category");
        } catch (JSONException e) {
            // On a JSONException nothing is sent and no dialog is shown; the error is only logged.
            Log.i("", "" + e);
        }
    }

    /**
     * Uses the id from the server response as the insurance row key. If a row with that id exists,
     * it is overwritten with the submitted values and keeps its id; otherwise a new row is
     * inserted with that id. Parsing the integer's text as a long is the same as widening it, so
     * 42 becomes 42L.
     */
    public void setInsurance(int insuranceId) {
        DBInsurance dbInsurance = databaseManager.getInsuranceById(Long.parseLong(Integer.toString(insuranceId)));
        if (dbInsurance != null) {
            DBInsurance insurance = new DBInsurance(dbInsurance.getId(), String.valueOf(userId), policyVendorText, policyNoText, agentNameText, agentNoText, agentEmailText);
            databaseManager.updateInsurance(insurance);
        } else {
            DBInsurance insurance = new DBInsurance(Long.valueOf(insuranceId), String.valueOf(userId), policyVendorText, policyNoText, agentNameText, agentNoText, agentEmailText);
            databaseManager.insertInsurance(insurance);
        }
    }

    private String getColoredSpanned(String text, String color) {
        // The colour goes in unquoted: "red" and "Hi" give <font color=red>Hi</font>.
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }
}
