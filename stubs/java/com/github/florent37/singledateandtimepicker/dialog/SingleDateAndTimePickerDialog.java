/* Stand-in for the single date-and-time picker library: a small dialog on the platform DatePicker and TimePicker, see README. */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

public class SingleDateAndTimePickerDialog {
    public interface DisplayListener {
        void onDisplayed(SingleDateAndTimePicker picker);
    }

    public interface Listener {
        void onDateSelected(Date date);
    }

    /** Builds the dialog; its OK hands the chosen date and time to the listener. */
    public static class Builder {
        private final Context context;
        private String title;
        private boolean displayAmPm;
        private DisplayListener displayListener;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The step is ignored in this stub. The library uses it as the interval of its minutes
         * wheel, while the platform TimePicker here offers every minute.
         */
        public Builder minutesStep(int minutesStep) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder curved() {
            return this;
        }

        /**
         * Ignored here: the library shows the picker in a bottom sheet, but this stub always shows
         * an AlertDialog.
         */
        public Builder bottomSheet() {
            return this;
        }

        public Builder displayAmPm(boolean displayAmPm) {
            this.displayAmPm = displayAmPm;
            return this;
        }

        public Builder bottomSheetHeight(int height) {
            return this;
        }

        public Builder displayListener(DisplayListener displayListener) {
            this.displayListener = displayListener;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            final SingleDateAndTimePicker picker = new SingleDateAndTimePicker(context);
            picker.timePicker.setIs24HourView(!displayAmPm);
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(picker)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null)
                                listener.onDateSelected(picker.getDate());
                        }
                    })
                    .show();
            if (displayListener != null)
                displayListener.onDisplayed(picker);
        }
    }
}
