/*
 * Checks the registration form's validation and its service picker, reusing RegisterContractTest's
 * helpers. Each test first reorders or extends the stub server's questions under its lock, then
 * creates a new status-0 expert and starts the registration screen, so the steps come in the order
 * the test needs. next() asserts that Next is enabled before clicking it. A refused step therefore
 * shows up as the title staying the same, not as a disabled button. The picker tests walk category
 * levels inside a single RecyclerView, with Back moving up one level.
 */
package co.alrarix.amoud_expert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.igenius.customcheckbox.CustomCheckBox;

import org.junit.Test;

import java.util.List;

import co.alrarix.amoud_expert.activities.RegisterContractActivity;
import stub.backend.State;

import static co.alrarix.amoud_expert.RegisterContractTest.date;
import static co.alrarix.amoud_expert.RegisterContractTest.fill;
import static co.alrarix.amoud_expert.RegisterContractTest.newExpert;
import static co.alrarix.amoud_expert.RegisterContractTest.next;
import static co.alrarix.amoud_expert.RegisterContractTest.row;
import static co.alrarix.amoud_expert.RegisterContractTest.title;
import static co.alrarix.amoud_expert.RegisterContractTest.waitForTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5's rules: the answer checks before Next, and the service picker's counts and select-all. */
public class RegisterContractRulesTest extends AppTestSupport {

    @Test
    public void nextKeepsTheStepUntilItsAnswersPass() throws Exception {
        synchronized (state()) {
            // the national code first, and a required phone after the e-mail
            List<State.Field> person = state().questions.get(0).fields;
            // Moves the third field of the first question to the front. The seed order first name,
            // family name, national code becomes national code, first name, family name.
            person.add(0, person.remove(2));
            // Makes the second field of the contact step required; in fillForm that row takes the
            // phone number.
            state().questions.get(2).fields.get(1).force = true;
        }
        newExpert();
        RegisterContractActivity a = start(RegisterContractActivity.class);
        waitForTitle(a, "مشخصات فردی");
        // a required field left empty after a right national code
        fill(a, "0012345678", null, "رضایی");
        next(a);
        assertEquals("مشخصات فردی", title(a));
        // a national code that is not 10 characters long
        fill(a, "12345", "علی");
        next(a);
        assertEquals("مشخصات فردی", title(a));
        fill(a, "0012345678");
        next(a);
        waitForTitle(a, "تاریخ تولد");

        // no date, a day of 0, a day above 31 and a month above 12 (cleared as typed), a short year
        next(a);
        assertEquals("تاریخ تولد", title(a));
        date(a, "0", "6", "1370");
        next(a);
        assertEquals("تاریخ تولد", title(a));
        // A day of 45 and a month of 13 are out of range and are cleared as they are typed, as the
        // next two asserts show.
        date(a, "45", "13", "1370");
        assertEquals("", text(a, R.id.txt_day));
        assertEquals("", text(a, R.id.txt_mount));
        next(a);
        assertEquals("تاریخ تولد", title(a));
        // A two-digit year is refused with its own message, which the test waits for.
        date(a, "15", "6", "75");
        next(a);
        waitForText("سال انتخاب شده را به صورت کامل وارد کنید");
        assertEquals("تاریخ تولد", title(a));
        date(a, "15", "6", "1370");
        next(a);
        waitForTitle(a, "راه های ارتباطی");

        // a malformed e-mail
        fill(a, "ali@example");
        next(a);
        assertEquals("راه های ارتباطی", title(a));
        // a required field left empty after a right e-mail
        fill(a, "ali@example.com");
        next(a);
        assertEquals("راه های ارتباطی", title(a));
        fill(a, null, "02112345678");
        next(a);
        waitForTitle(a, "جنسیت");
    }

    @Test
    public void pickerCountsSelectAllAndKeepsTheChoice() throws Exception {
        synchronized (state()) {
            // the server puts the service question first
            state().questions.add(0, state().questions.remove(state().questions.size() - 1));
        }
        newExpert();
        RegisterContractActivity a = start(RegisterContractActivity.class);
        waitForTitle(a, "انتخاب خدمات");
        RecyclerView list = a.findViewById(R.id.list_service);
        View back = a.findViewById(R.id.btn_back);
        // Next stays disabled until at least one service is checked.
        assertFalse(a.findViewById(R.id.btn_next).isEnabled());
        assertEquals(3, list.getAdapter().getItemCount());

        // The top level lists three categories. Entering row 0 shows two sub-categories, where
        // select-all is hidden; entering row 0 again shows three leaf services.
        click(row(list, 0));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.containerSelectAllServices).getVisibility());
        click(row(list, 0));
        assertEquals(3, list.getAdapter().getItemCount());
        // Select-all checks every leaf row and enables Next; unchecking the third row then leaves
        // two services picked.
        click(a.findViewById(R.id.containerSelectAllServices));
        for (int i = 0; i < 3; i++) {
            assertTrue(checkBox(list, i).isChecked());
        }
        assertTrue(a.findViewById(R.id.btn_next).isEnabled());
        click(row(list, 2));
        assertFalse(checkBox(list, 2).isChecked());

        // Back goes up one level. The sub-category row shows its picked count, 2, and a row with
        // nothing picked hides its count.
        click(back);
        assertEquals("لوله کشی", rowText(list, 0, R.id.txt_title));
        assertEquals("2", rowText(list, 0, R.id.txt_selected_count));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.txt_selected_count).getVisibility());
        // Back to the top level, then into category 1 and its first sub-category, where the first
        // service is checked. Two Backs return to the top, where the counts roll up to 2, 1 and
        // hidden.
        click(back);
        click(row(list, 1));
        click(row(list, 0));
        click(row(list, 0));
        click(back);
        click(back);
        assertEquals("2", rowText(list, 0, R.id.txt_selected_count));
        assertEquals("1", rowText(list, 1, R.id.txt_selected_count));
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.txt_selected_count).getVisibility());

        // the choice survives leaving the step and coming back
        next(a);
        waitForTitle(a, "مشخصات فردی");
        click(back);
        waitForTitle(a, "انتخاب خدمات");
        assertEquals("2", rowText(list, 0, R.id.txt_selected_count));
        assertEquals("1", rowText(list, 1, R.id.txt_selected_count));
        // Descends to the first leaf list again to check that its rows keep their checked state.
        click(row(list, 0));
        click(row(list, 0));
        assertTrue(checkBox(list, 0).isChecked());
        assertTrue(checkBox(list, 1).isChecked());
        assertFalse(checkBox(list, 2).isChecked());
    }

    @Test
    public void aLongServiceListShowsOnlyThePickedRowsChecked() throws Exception {
        synchronized (state()) {
            state().questions.add(0, state().questions.remove(state().questions.size() - 1));
            // Adds 30 services to the first sub-category of the first category, after the seed
            // ones, so its leaf list must scroll and reuse row views.
            for (int i = 0; i < 30; i++) {
                State.Service service = new State.Service();
                service.id = 9000 + i;
                service.title = "خدمت " + i;
                state().categories.get(0).subs.get(0).services.add(service);
            }
        }
        newExpert();
        RegisterContractActivity a = start(RegisterContractActivity.class);
        waitForTitle(a, "انتخاب خدمات");
        RecyclerView list = a.findViewById(R.id.list_service);
        // Two clicks reach the long leaf list, and the first three services there are checked.
        click(row(list, 0));
        click(row(list, 0));
        for (int i = 0; i < 3; i++) {
            click(row(list, i));
        }
        // rows that scroll out come back for other services
        float x = list.getWidth() / 2f;
        // Drags from 90% to 10% of the height until the list cannot scroll further. After each
        // drag, every visible row must be checked exactly when its adapter position is below 3, so
        // a reused row must not keep a stale check.
        while (list.canScrollVertically(1)) {
            MainScreenTest.drag(list, x, list.getHeight() * 0.9f, x, list.getHeight() * 0.1f);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                assertEquals(list.getChildAdapterPosition(row) < 3,
                        ((CustomCheckBox) row.findViewById(R.id.customCheckBox)).isChecked());
            }
        }
    }

    private static String text(RegisterContractActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position, int id) throws Exception {
        // row scrolls the position into view first, so this works for rows off screen.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static CustomCheckBox checkBox(RecyclerView list, int position) throws Exception {
        return (CustomCheckBox) row(list, position).findViewById(R.id.customCheckBox);
    }
}
