package com.cyverix.smartsecurityguard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remarks history of one calling-list entry. */
@RunWith(RobolectricTestRunner.class)
public class CallingHistoryForIDActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    private CallingHistoryForIDActivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CallingHistoryForIDActivity.class)
                .putExtra("calling_list_id", id).putExtra("calling_list_name", "Main Gate Check")
                .putExtra("emp_id", "EMP001");
        return Robolectric.buildActivity(CallingHistoryForIDActivity.class, i).setup().get();
    }

    @Test
    public void showsTheRemarksOfTheIdOrNoData() throws Exception {
        CallingHistoryForIDActivity a = open("101");
        RecyclerView rv = a.findViewById(R.id.universal_recyclerview);
        Server.await(() -> rv.getAdapter() != null);
        assertEquals("Main Gate Check", a.getTitle().toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        String[] remarks = {"Gate locked, all clear.", "No answer on first try, called back."};
        for (int r = 0; r < 2; r++) {
            TextView t = Server.row(rv, r).findViewById(R.id.textViewRemarksDialog);
            assertEquals(remarks[r], t.getText().toString());
        }
        TextView none = open("999").findViewById(R.id.textViewNoData);
        Server.await(() -> none.getText().length() > 0);
        assertEquals("No Data Available,Try Again Later", none.getText().toString());
    }
}
