// Stands in for the entervo parking check-out SDK (com.scheidtbachmann.entervocheckoutplugin, proprietary,
// not served): the check-out fragment. It talks to no server: start() prices the ticket from its own text
// (0.10 per digit, summed), the price display's Pay button hands the session to the delegate and its Cancel
// cancels; bookPayment books a ticket once and shows Done, which ends the status display. Every delegate call
// comes on the main thread.
package com.scheidtbachmann.entervocheckoutplugin.core;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.scheidtbachmann.entervocheckoutplugin.delegation.AssetType;
import com.scheidtbachmann.entervocheckoutplugin.delegation.Environment;
import com.scheidtbachmann.entervocheckoutplugin.delegation.IdentificationType;
import com.scheidtbachmann.entervocheckoutplugin.delegation.LogLevel;
import com.scheidtbachmann.entervocheckoutplugin.delegation.SBCheckOutDelegate;
import com.scheidtbachmann.entervocheckoutplugin.delegation.SBCheckOutStatus;
import com.scheidtbachmann.entervocheckoutplugin.dto.SBCheckOutTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SBCheckOut extends Fragment {

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private String apiKey;
    private Environment environment;
    private Drawable background;
    private String stylesheet;
    private String language;
    private SBCheckOutDelegate delegate;

    private SBCheckOutTransaction transaction;
    private String sessionToken;

    private TextView priceView;
    private Button payButton;
    private Button cancelButton;
    private Button doneButton;
    private boolean booked;

    public static SBCheckOut newInstance(String apiKey, Environment environment) {
        SBCheckOut checkOut = new SBCheckOut();
        checkOut.apiKey = apiKey;
        checkOut.environment = environment;
        return checkOut;
    }

    public void setAsset(Drawable drawable, AssetType type) {
        background = drawable;
    }

    public void setAsset(String css, AssetType type) {
        stylesheet = css;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDelegate(SBCheckOutDelegate delegate) {
        this.delegate = delegate;
    }

    public String version() {
        return "stand-in 1.0";
    }

    public void start(String ticket, IdentificationType type) {
        mainThread.post(() -> {
            delegate.onMessage(LogLevel.INFO, "Preparing " + type + " ticket " + ticket);
            int digitSum = 0;
            for (char c : ticket.toCharArray()) {
                if (Character.isDigit(c)) digitSum += c - '0';
            }
            SBCheckOutTransaction prepared = new SBCheckOutTransaction();
            prepared.epan = ticket;
            prepared.amount = digitSum / 10.0;
            prepared.currency = "MYR";
            prepared.vat_amount = 0.0;
            prepared.vat_rate = "0%";
            prepared.facility = environment + " car park";
            prepared.facility_id = "1";
            prepared.entrytime = now();
            transaction = prepared;
            sessionToken = "session-" + ticket;
            delegate.onStatus(SBCheckOutStatus.PREPARATION_STARTED, prepared);
            delegate.onStatus(SBCheckOutStatus.PREPARATION_FINISHED, prepared);
            showPrice();
        });
    }

    public void bookPayment(String sessionToken) {
        mainThread.post(() -> {
            if (booked) return;
            transaction.success = sessionToken.equals(this.sessionToken);
            booked = transaction.success;
            transaction.unique_pay_id = "PAY-" + transaction.epan;
            transaction.transactionTime = now();
            delegate.onStatus(SBCheckOutStatus.PAYMENT_FINISHED, transaction);
            showPrice();
        });
    }

    public void cancelPayment() {
        mainThread.post(() -> delegate.onStatus(SBCheckOutStatus.PRICE_DISPLAY_CANCELLED, transaction));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout priceDisplay = new LinearLayout(requireContext());
        priceDisplay.setOrientation(LinearLayout.VERTICAL);
        priceDisplay.setBackground(background);
        priceView = new TextView(requireContext());
        payButton = new Button(requireContext());
        payButton.setText("Pay");
        payButton.setEnabled(false);
        payButton.setOnClickListener(v -> delegate.onConductPayment(sessionToken));
        cancelButton = new Button(requireContext());
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(v -> cancelPayment());
        doneButton = new Button(requireContext());
        doneButton.setText("Done");
        doneButton.setVisibility(View.GONE);
        doneButton.setOnClickListener(v -> delegate.onStatus(SBCheckOutStatus.STATUS_DISPLAY_FINISHED, transaction));
        priceDisplay.addView(priceView);
        priceDisplay.addView(payButton);
        priceDisplay.addView(cancelButton);
        priceDisplay.addView(doneButton);
        showPrice();
        return priceDisplay;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        priceView = null;
        payButton = null;
        cancelButton = null;
        doneButton = null;
    }

    private void showPrice() {
        if (priceView == null || transaction == null) return;
        priceView.setText(String.format(Locale.US, "%.2f %s", transaction.amount, transaction.currency));
        payButton.setEnabled(!booked);
        cancelButton.setVisibility(booked ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(booked ? View.VISIBLE : View.GONE);
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
