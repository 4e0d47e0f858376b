package com.jalrivo.free_advanceddatabase;

/** The terms and conditions page, shown as PrivacyPolicy shows the privacy page. */
public class TermsAndCondetions extends PrivacyPolicy {
    public TermsAndCondetions() {
        url = "http://www.site.example/pages/terms-and-conditions/";
    }
}
