// Stand-in for the ATM-EditText library (com.earthling.atminput), which no registry serves: only
// the members this app calls.
package com.earthling.atminput;

/** Currency symbols to put in ATMEditText.Currency. */
public final class Currency {
    public static final String MALAYSIA = "RM";

    private Currency() {
    }
}
