package app.settings.font.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import org.evverio.charislmsa.R;
import org.evverio.charislmsa.bible.BibleFragment;
import org.evverio.charislmsa.home.HomeActivity;

/**
 * Lets the user pick the text size of the verse list and the search rows. The size is kept in
 * HomeActivity and applied at once to the verse list on screen.
 */
public class FontSizeDialog extends DialogFragment {

    private static final String[] SIZES = {"14", "18", "22", "26", "30"};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.font_size);
        builder.setItems(SIZES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HomeActivity.setFontSize(Integer.parseInt(SIZES[which]));
                if (BibleFragment.verseAdapter != null) {
                    BibleFragment.verseAdapter.setTextSizes(HomeActivity.getFontSize());
                }
            }
        });
        return builder.create();
    }
}
