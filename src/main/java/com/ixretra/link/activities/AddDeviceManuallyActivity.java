/*
 * Lets the user type an IP address and looks for a device there through the shared discovery
 * manager. A progress bar replaces the Add button while the search runs. A found device closes the
 * screen, and a timeout or an exception brings the button back with an error dialog. The activity
 * listens to the manager from onCreate to onDestroy, and when it is destroyed it records one
 * analytics result for the session.
 */
package com.ixretra.link.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixretra.link.MFDDiscoveryManager;
import com.ixretra.link.R;
import com.ixretra.link.analytics.AnalyticsManager;
import com.ixretra.link.models.MFD;
import com.ixretra.navicosdk.discovery.MFDDiscoverySource;

public class AddDeviceManuallyActivity extends AppCompatActivity implements MFDDiscoveryManager.OnDiscoveryListener {
    /**
     * The two flags map to three results in tagAnalyticSession: CANCELLED, SUCCESS or FAILED.
     */
    private class AnalyticSessionData{
        public boolean performedDiscovery = false;
        public boolean discoveredDevices = false;
    }

    private static final String TAG = AddDeviceManuallyActivity.class.getName();
    /**
     * In seconds, passed straight to startDiscoveringFromIP.
     */
    private static final long DEFAULT_DISCOVERY_TIMEOUT_INTERVAL = 5;

    private EditText mIPEditText;
    private Button mAddButton;
    private ProgressBar mAddProgressBar;

    AnalyticSessionData mAnalyticSessionData = new AnalyticSessionData();

    /************************************* Internal **************************************/

    private void addButtonAction() {
        //try discovering directly
        try {
            // performedDiscovery is set before the call, so if the call throws, the session still
            // counts as attempted and is tagged FAILED rather than CANCELLED.
            showDiscoveringUI();
            mAnalyticSessionData.performedDiscovery = true;
            // The result comes back through onFound or onTimeout, after at most the timeout given
            // here.
            MFDDiscoveryManager.getInstance().startDiscoveringFromIP(mIPEditText.getText().toString(), DEFAULT_DISCOVERY_TIMEOUT_INTERVAL);
        } catch (Exception e) {
            // Any exception, including one for an unparsable address, leads to the same not-found
            // dialog.
            showDeviceNotFoundError();
        }
    }

    private void bindViews() {
        mIPEditText = (EditText) findViewById(R.id.activity_add_device_manually_ip_edit_text);
        mAddButton = (Button) findViewById(R.id.activity_add_device_manually_add_button);
        mAddProgressBar = (ProgressBar) findViewById(R.id.activity_add_device_manually_add_progress_bar);
    }

    private void onDeviceFound()
    {
        // Set before finish because onDestroy reads it when tagging the session.
        mAnalyticSessionData.discoveredDevices = true;
        finish();
    }

    private void resetUI() {
        mAddButton.setVisibility(View.VISIBLE);
        mAddProgressBar.setVisibility(View.GONE);
    }

    /**
     * bindViews must run first, since the setup steps after it use the bound fields.
     */
    private void setup() {
        bindViews();
        setupAddButton();
        setupIPEditText();
        resetUI();
    }

    private void setupAddButton() {
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addButtonAction();
            }
        });
    }

    private void setupIPEditText() {
        mIPEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter sends a key-down and a key-up action; only the first one starts
                // discovery.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    addButtonAction();
                }

                return false; // hide keyboard after user press "OK"
            }
        });
    }

    private void showDeviceNotFoundError() {
        // Brings the Add button back so the user can edit the address and try again.
        resetUI();

        new AlertDialog.Builder(this)
                .setTitle(R.string.add_device_manually_no_device_found_alert_title)
                .setMessage(R.string.add_device_manually_no_device_found_alert_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void showDiscoveringUI() {
        mAddButton.setVisibility(View.GONE);
        mAddProgressBar.setVisibility(View.VISIBLE);
    }

    private void tagAnalyticSession(){
        // Tags the text in the field at destroy time, that is, the last address entered.
        String ipAddress= mIPEditText.getText().toString();

        // Never pressing Add gives CANCELLED; pressing it and finding a device gives SUCCESS;
        // pressing it without finding one gives FAILED.
        if (!mAnalyticSessionData.performedDiscovery){
            AnalyticsManager.tagManualDeviceDiscoverySession(
                    AnalyticsManager.ManualDeviceDiscoveryResult.CANCELLED, ipAddress);
            return;
        }

        if (mAnalyticSessionData.discoveredDevices){
            AnalyticsManager.tagManualDeviceDiscoverySession(
                    AnalyticsManager.ManualDeviceDiscoveryResult.SUCCESS, ipAddress);
        } else {
            AnalyticsManager.tagManualDeviceDiscoverySession(
                    AnalyticsManager.ManualDeviceDiscoveryResult.FAILED, ipAddress);
        }
    }

    /************************************* Override **************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_device_manually);
        setTitle(R.string.add_device_manually_tool_bar_tile);
        setSupportActionBar((Toolbar) findViewById(R.id.app_tool_bar_toolbar));

        // Registered before setup and removed in onDestroy, so callbacks reach this activity only
        // while it exists.
        MFDDiscoveryManager.getInstance().addOnDiscoveryListener(this);
        setup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before tagging so no discovery callback arrives during teardown.
        MFDDiscoveryManager.getInstance().removeOnDiscoveryListener(this);
        tagAnalyticSession();
    }

    @Override
    public void onFound(MFD mfd, MFDDiscoverySource.Type type) {
        Log.d(TAG, "Device Found: " + mfd.getName());
        // Results from discovery sources other than IP are logged but ignored here.
        if(type == MFDDiscoverySource.Type.IP) {
            onDeviceFound();
        }
    }

    @Override
    public void onTimeout(MFDDiscoverySource.Type type) {
        Log.d(TAG, "TimeOut");
        // Only an IP-source timeout ends the search; timeouts from other sources change nothing.
        if(type == MFDDiscoverySource.Type.IP) {
            showDeviceNotFoundError();
        }
    }
}
