package co.alrarix.amoud_expert;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import co.alrarix.amoud_expert.activities.IncreaseCreditActivity;
import co.alrarix.amoud_expert.activities.MainActivity;
import co.alrarix.amoud_expert.activities.SplashActivity;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J12: the wallet charge goes to the billing stand-in, which leaves it unpaid. */
public class IncreaseCreditTest extends AppTestSupport {

    /**
     * Signs in the seed expert and lets the splash reach MainActivity, then settles so that no
     * late launch lands on top. Only then does it open the charge screen and wait for its loaded
     * balance.
     */
    private static IncreaseCreditActivity open() throws Exception {
        signIn("09120000001");
        start(SplashActivity.class);
        waitForActivity(MainActivity.class);
        AppStart.settle();
        IncreaseCreditActivity a = start(new Intent(AppStart.app(), IncreaseCreditActivity.class));
        AppStart.waitFor(() -> a.findViewById(R.id.label_current_balance).isShown());
        return a;
    }

    private static String text(IncreaseCreditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void chargeIsSentAndItsGatewayOpensUnpaid() throws Exception {
        IncreaseCreditActivity a = open();
        assertEquals("250,000ریال ", text(a, R.id.label_current_balance));
        // The field is in rial and the label in toman, one tenth of it, so 12345678900 is spelled
        // as 1,234,567,890.
        type(a.findViewById(R.id.txt_purchase_value_main), "12345678900");
        assertEquals("مبلغ خدمت شما : یک میلیارد و دویست و سی و چهار میلیون و پانصد و شصت و هفت هزار و هشتصد و نود تومان",
                text(a, R.id.label_purchase_value_toman));
        type(a.findViewById(R.id.txt_purchase_value_main), "1250000");
        assertEquals("1,250,000", text(a, R.id.txt_purchase_value_main));
        assertEquals("مبلغ خدمت شما : صد و بیست و پنج هزار تومان", text(a, R.id.label_purchase_value_toman));
        click(a.findViewById(R.id.btn_start_purchase));
        waitForText("درخواست افزایش اعتبار ثبت شد. برای پرداخت به درگاه بروید.");
        AppStart.waitFor(() -> !AppStart.external.isEmpty());
        Intent gateway = AppStart.external.get(0);
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        // The gateway URL swaps the API path for /pay/ followed by the charge id, which is 1 for
        // the first charge.
        assertEquals(AppStart.backend.url().replace("/api/expert", "/pay/1"), gateway.getDataString());
        synchronized (state()) {
            assertEquals(1, state().charges.size());
            State.Charge c = state().charges.get(0);
            // The amount is kept in rial as typed, and the balance stays 250,000 while the charge
            // is unpaid.
            assertEquals(1250000L, c.amount);
            assertEquals(1, c.expert_id);
            assertEquals("unpaid", c.status);
            assertEquals(250000L, state().expertByMobile("09120000001").balance);
        }
        assertEquals("250,000ریال ", text(a, R.id.label_current_balance));
    }

    @Test
    public void emptyAmountIsRefused() throws Exception {
        IncreaseCreditActivity a = open();
        // Commas alone leave nothing once stripped, so the field empties and the label spells
        // zero.
        type(a.findViewById(R.id.txt_purchase_value_main), ",,");
        assertEquals("", text(a, R.id.txt_purchase_value_main));
        assertEquals("مبلغ وارد شده : صفر تومان", text(a, R.id.label_purchase_value_toman));
        click(a.findViewById(R.id.btn_start_purchase));
        waitForText("قیمت نمی تواند خالی باشد");
        // Ten more 100 ms steps give any stray request time to reach the backend before the test
        // asserts that nothing was sent.
        for (int i = 0; i < 10; i++) {
            AppStart.step();
        }
        assertTrue(state().charges.isEmpty());
        assertTrue(AppStart.external.isEmpty());
    }
}
