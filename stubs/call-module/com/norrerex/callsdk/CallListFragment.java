/*
 * Plain stand-in (stubs/) for the optional call module's call list, the page the SDK's main screen
 * adds as its Calls tab by class name: it lists the calls asked for.
 */
package com.norrerex.callsdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norrerex.callsdk.utils.CallUtils;

public class CallListFragment extends Fragment {

    private ListView list;

    public CallListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(inflater.getContext());
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        for (CallUtils.Call call : CallUtils.calls) {
            adapter.add(call.type + " call, " + call.user.getDisplayName());
        }
        list.setAdapter(adapter);
    }
}
