package com.jalrivo.free_advanceddatabase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The page of a news item, at the argument "news_url", shown as ProjectMainFragment shows its page. */
public class NewsDetailFragment extends ProjectMainFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageUrl = getArguments().getString("news_url");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
