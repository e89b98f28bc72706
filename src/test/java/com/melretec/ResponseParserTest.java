/*
 * Checks how ResponseParser.parseInit sets MelretecConstants' login and pay flags from an init
 * answer. Each case presets the flags first, so the asserts show which flags the parser overwrote
 * and which it left alone.
 */
package com.melretec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * The flags are static, so each case presets them; otherwise one case's result would leak into
     * the next.
     */
    private static void parseInitFrom(boolean login, boolean pay, String response) {
        MelretecConstants.isAccessLogin = login;
        MelretecConstants.isAccessPay = pay;
        ResponseParser.parseInit(response);
    }

    @Test
    public void initOpensLoginAndPayOnlyForCodeOneWithStatusOne() {
        parseInitFrom(false, false, "{\"code\":1,\"data\":{\"login_status\":1,\"pay_status\":1}}");
        assertTrue(MelretecConstants.isAccessLogin);
        assertTrue(MelretecConstants.isAccessPay);

        parseInitFrom(true, true, "{\"code\":1,\"data\":{\"login_status\":1,\"pay_status\":0}}");
        assertTrue(MelretecConstants.isAccessLogin);
        assertFalse(MelretecConstants.isAccessPay);

        // A code other than 1 closes both flags even when both statuses say 1.
        parseInitFrom(true, true, "{\"code\":0,\"data\":{\"login_status\":1,\"pay_status\":1}}");
        assertFalse(MelretecConstants.isAccessLogin);
        assertFalse(MelretecConstants.isAccessPay);
    }

    @Test
    public void initTextThatIsNotJsonKeepsThePreviousValues() {
        // Text that is not JSON changes neither flag, so the preset true and false both survive.
        parseInitFrom(true, false, "<html>502</html>");
        assertTrue(MelretecConstants.isAccessLogin);
        assertFalse(MelretecConstants.isAccessPay);
    }
}
