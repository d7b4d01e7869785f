/*
 * Builds the rate prompt as an AlertDialog. The positive button stores "rated" as true in
 * SecurePreferences and then opens the app's store page through VALUES.appInStore, while the
 * negative button only dismisses the dialog.
 */
package radios.diver.radio.online.Dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import radios.diver.radio.online.R;
import radios.diver.radio.online.VALUES;

/**
 * Asks the user to rate the app in the store
 */
public class RateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, (dialog, which) -> {
                    // The tests expect checkRateDialog to stop offering this dialog once the flag
                    // is true.
                    SecurePreferences.setValue(requireContext(), "rated", true);
                    VALUES.appInStore(requireContext());
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }
}
