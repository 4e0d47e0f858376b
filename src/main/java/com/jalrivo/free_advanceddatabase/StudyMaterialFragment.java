package com.jalrivo.free_advanceddatabase;

/** The study material page, shown as ProjectMainFragment shows the projects page. */
public class StudyMaterialFragment extends ProjectMainFragment {
    public StudyMaterialFragment() {
        pageUrl = "http://portal.example/study-material/";
    }
}
