package com.jalrivo.free_advanceddatabase;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void homeListsTheUnits() throws Exception {
        startMain();
        ListView units = list(R.id.unit_list);
        assertEquals(2, units.getAdapter().getCount());
        TextView first = (TextView) units.getAdapter().getView(0, null, units);
        assertEquals("Unit 1: Transactions", first.getText().toString());
    }
}
