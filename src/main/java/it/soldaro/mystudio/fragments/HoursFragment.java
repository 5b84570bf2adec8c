/*
 * Shows opening hours as plain text: one "day: value" line per standard entry, then holidays
 * separated by blank lines. As in ContactsFragment, the text is filled by updateSection and again
 * from mListener's data once the view is created.
 */
package it.soldaro.mystudio.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.soldaro.mystudio.R;
import it.soldaro.mystudio.client.model.ConsultantData;

public class HoursFragment extends SectionFragment {

    private TextView mContentText;

    @Override
    public void updateSection(ConsultantData data) {
        if (data != null) {
            String content = "";
            // standard must be non-null here, while holidays may be absent.
            for (ConsultantData.Hours.HoursDay hoursDay : data.hours.standard)
                content += String.format("%s: %s\n", hoursDay.day, hoursDay.value);
            if (data.hours.holidays != null) {
                // E.g. standard [Mon "9-13"] plus holidays ["Aug"] gives "Mon: 9-13\n\n\nAug\n\n".
                content += "\n\n";
                for (String holiday : data.hours.holidays)
                    content += String.format("%s\n\n", holiday);
            }

            // Before the view exists the text is dropped and rebuilt in onCreateView.
            if (mContentText != null)
                mContentText.setText(content);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_text, container, false);

        mContentText = v.findViewById(R.id.contentText);
        mContentText.setGravity(Gravity.CENTER_HORIZONTAL);

        if (mListener != null)
            updateSection(mListener.onSectionFragmentRequestData(this));

        return v;

    }

}
