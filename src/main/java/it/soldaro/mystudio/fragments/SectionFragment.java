package it.soldaro.mystudio.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import it.soldaro.mystudio.client.model.ConsultantData;

/**
 * Base of the four sections. The activity hands the data in through updateSection, and a section
 * whose view is made later pulls it back through mListener, the activity it is attached to.
 */
public abstract class SectionFragment extends Fragment {

    protected OnSectionFragmentListener mListener;

    public abstract void updateSection(ConsultantData data);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSectionFragmentListener)
            mListener = (OnSectionFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnSectionFragmentListener {
        ConsultantData onSectionFragmentRequestData(SectionFragment fragment);
    }

}
