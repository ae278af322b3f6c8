/*
 * Checks fixed inputs against literal outputs, so any change to a formula or to the accepted
 * colour forms breaks an assertion here.
 */
package de.ixvenia.dtcblood.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** SprayModel's amount, speed and spread rules and ColorUtil's parser, which bleeding and the blood colours rest on. */
class ModelRulesTest {

    @Test
    void amountGrowsWithDamageCountsCritsAndIsCapped() {
        // No damage or a zero multiplier gives no blood. A crit multiplies by 1.35, the total is
        // capped at 3, and a max health of 0 counts as 20.
        assertEquals(0f, SprayModel.amount(0f, 20f, 1f, false, 1f));
        assertEquals(0f, SprayModel.amount(5f, 20f, 1f, false, 0f));
        assertEquals(1.25f, SprayModel.amount(5f, 20f, 1f, false, 1f), 1e-5);
        assertEquals(1.25f * 1.35f, SprayModel.amount(5f, 20f, 1f, true, 1f), 1e-5);
        assertEquals(3f, SprayModel.amount(40f, 20f, 1.6f, true, 4f));
        assertEquals(SprayModel.amount(20f, 20f, 1f, false, 1f), SprayModel.amount(20f, 0f, 1f, false, 1f));
    }

    @Test
    void speedAndSpreadByCause() {
        // At projectile speed 0.5 the spray speed is the 0.34 base; at 9 it is 0.544, 1.6 times
        // that base.
        assertEquals(0.34f, SprayModel.speed(SprayModel.CAUSE_PROJECTILE, false, false, 0.5f));
        assertEquals(0.544f, SprayModel.speed(SprayModel.CAUSE_PROJECTILE, false, false, 9f));
        assertEquals(0.16f * 1.25f * 1.1f, SprayModel.speed(SprayModel.CAUSE_OTHER, true, true, 0f), 1e-6);
        assertEquals(0.38f, SprayModel.spread(SprayModel.CAUSE_MELEE, false));
        assertEquals(0.5f, SprayModel.spread(SprayModel.CAUSE_MELEE, true));
        assertEquals(0.34f, SprayModel.spread(SprayModel.CAUSE_PROJECTILE, true), 1e-6);
        assertEquals(0.85f, SprayModel.spread(SprayModel.CAUSE_OTHER, true));
        // 6 damage counts as heavy and 5.9 does not.
        assertTrue(SprayModel.heavy(6f, 20f));
        assertFalse(SprayModel.heavy(5.9f, 0f));
    }

    @Test
    void colourParsingAndValidation() {
        // Surrounding whitespace, # and 0x are accepted, and six hex digits get alpha FF. Plain
        // decimals are read too, with 16 becoming 0xFF000010. Three digits, colour names and null
        // all return the fallback.
        assertEquals(0xFF8A0303, ColorUtil.parse(" #8A0303 ", 1));
        assertEquals(0x408A0303, ColorUtil.parse("0x408A0303", 1));
        assertEquals(0xFF000010, ColorUtil.parse("16", 1));
        assertEquals(0xFF000000, ColorUtil.parse("4278190080", 1));
        assertEquals(1, ColorUtil.parse("#abc", 1));
        assertEquals(1, ColorUtil.parse("red", 1));
        assertEquals(1, ColorUtil.parse(null, 1));
        // format and parse round-trip a colour whose alpha is not opaque.
        assertEquals(0x12345678, ColorUtil.parse(ColorUtil.format(0x12345678), 1));
        assertTrue(ColorUtil.isValid("#12345678"));
        assertFalse(ColorUtil.isValid("#12"));
        assertFalse(ColorUtil.isValid(0xFF000000));
    }
}
