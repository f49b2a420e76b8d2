package com.zalmelix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.zalmelix.activity.ZalmelixActivityWithDownloaderBase;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Query;
import com.zalmelix.service.ChantDownloaderServiceHelper;

import java.util.List;

/**
 * Base of the app's fragments: binds ButterKnife views, opens a Query, and reaches the host
 * activity through CallBack and its chant downloader helper.
 */
public class FragmentBase extends Fragment {

    /**
     * What fragments ask of the activity that hosts them (MainActivity).
     */
    public interface CallBack {
        /**
         * Shows the section at this position of the drawer.
         */
        void onSelectFragment(int position);

        void playInPlayerBar(List<Browsable> chants, int position, String title, boolean allFreePlay);
    }

    /**
     * Null while detached, or when the activity does not implement CallBack.
     */
    protected CallBack callBack;
    /**
     * The activity's helper; null when the activity has no chant downloader.
     */
    protected ChantDownloaderServiceHelper helper;
    protected Query query;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CallBack) {
            callBack = (CallBack) context;
        }
        if (context instanceof ZalmelixActivityWithDownloaderBase) {
            helper = ((ZalmelixActivityWithDownloaderBase) context).getChantDownloaderServiceHelper();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = new Query();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callBack = null;
        helper = null;
    }
}
