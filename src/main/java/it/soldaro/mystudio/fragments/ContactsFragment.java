/*
 * Shows the consultant's contact details as one linkified text block. updateSection builds the
 * text from each non-empty contact field in a fixed order. onCreateView inflates the text view and
 * then pulls the current data from mListener, so the text appears whether the data arrives before
 * or after the view exists.
 */
package it.soldaro.mystudio.fragments;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.soldaro.mystudio.R;
import it.soldaro.mystudio.client.model.ConsultantData;

public class ContactsFragment extends SectionFragment {

    private TextView mContentText;

    @Override
    public void updateSection(ConsultantData data) {
        if (data != null) {
            String content = "";
            if (data.contacts.email != null && data.contacts.email.length() > 0)
                content += String.format("Email:\n%s\n", data.contacts.email);
            if (data.contacts.tel != null && data.contacts.tel.length() > 0)
                content += String.format("Telefono:\n%s\n", data.contacts.tel);
            if (data.contacts.cell != null && data.contacts.cell.length() > 0)
                content += String.format("Cellulare:\n%s\n", data.contacts.cell);
            if (data.contacts.fax != null && data.contacts.fax.length() > 0)
                content += String.format("Fax:\n%s\n", data.contacts.fax);
            if (data.contacts.address != null && data.contacts.address.length() > 0)
                content += String.format("Indirizzo:\n%s\n", data.contacts.address);

            // Before onCreateView has run there is no view, so the text is dropped here and
            // rebuilt when onCreateView asks the listener.
            if (mContentText != null) {
                mContentText.setText(content);
                // Must follow setText because Linkify scans the text already set, turning emails,
                // phone numbers and similar into tappable links.
                Linkify.addLinks(mContentText, Linkify.ALL);
            }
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

        // Without a listener the view starts empty until updateSection is called.
        if (mListener != null)
            updateSection(mListener.onSectionFragmentRequestData(this));

        return v;

    }

}
