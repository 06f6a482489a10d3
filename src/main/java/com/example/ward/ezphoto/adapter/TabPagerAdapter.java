package com.example.ward.ezphoto.adapter;

import android.support.v4.app.h;
import android.support.v4.app.m;
import android.support.v4.app.r;

import java.util.List;

public class TabPagerAdapter extends r {

    /**
     * Both lists are kept as given, not copied, so later changes to them show through.
     */
    private List<h> fragments;
    private List<String> titles;

    public TabPagerAdapter(m fm, List<h> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int b() {
        // The count comes only from fragments. titles needs at least as many entries, or b(int)
        // throws for the extra positions.
        return fragments.size();
    }

    @Override
    public h a(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence b(int position) {
        return titles.get(position);
    }
}
