/*
 * A fragment that sets a fixed tab title in its constructor and inflates a static layout; it keeps
 * no state and handles no events.
 */
package com.dalmeren.func.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmeren.func.BaseFragment;
import com.dalmeren.func.R;

public class MusicCustomFragment extends BaseFragment {

    public MusicCustomFragment() {
        setTitle("客服定制");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_custom, null);
        return view;
    }

}
