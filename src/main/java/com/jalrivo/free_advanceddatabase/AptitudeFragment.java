package com.jalrivo.free_advanceddatabase;

/** The aptitude tests page, shown as ProjectMainFragment shows the projects page. */
public class AptitudeFragment extends ProjectMainFragment {
    public AptitudeFragment() {
        pageUrl = "http://portal.example/aptitude/";
    }
}
