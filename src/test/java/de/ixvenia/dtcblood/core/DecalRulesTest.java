/*
 * Drives those rules with no game world, feeding numbers straight in. Every ticket reports its
 * eviction into one shared list, so a test can assert both which decals a DecalBook dropped and in
 * what order.
 */
package de.ixvenia.dtcblood.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The pure rules under the client jobs: DecalBook, SupportFootprint, Footprints, DryingCurve, Lod. */
class DecalRulesTest {
    /**
     * JUnit builds a fresh instance for each test, so this log starts empty every time.
     */
    private final List<DecalBook.Ticket> evicted = new ArrayList<>();

    private DecalBook.Ticket ticket(int face, double x, double y, double z, float radius) {
        // The callback must name the ticket before its constructor returns, so it reads the ticket
        // through a one-slot array that is filled right after.
        DecalBook.Ticket[] self = new DecalBook.Ticket[1];
        self[0] = new DecalBook.Ticket(() -> evicted.add(self[0]));
        self[0].set(face, 0, x, y, z, radius);
        return self[0];
    }

    @Test
    void bookEvictsTheOldestAndRefreshMakesADecalNewest() {
        DecalBook book = new DecalBook(2, true);
        DecalBook.Ticket a = ticket(1, 0, 1, 0, 0.2f), b = ticket(1, 3, 1, 0, 0.2f), c = ticket(1, 6, 1, 0, 0.2f);
        assertTrue(book.add(a) && book.add(b));
        // Refreshing a makes it newest, so the order becomes b, a, and adding c over capacity 2
        // evicts b.
        book.refresh(a);
        book.add(c);
        assertEquals(List.of(b), evicted);
        assertSame(a, book.oldest());
        book.setCapacity(1);
        assertEquals(List.of(b, a), evicted);
        assertFalse(new DecalBook(0, true).add(ticket(1, 0, 1, 0, 0.2f)));
        book.clear();
        assertEquals(List.of(b, a, c), evicted);
        assertEquals(0, book.size());
    }

    @Test
    void overlapWantsBothRadiiWhileCoveringWantsTheCandidatesOwn() {
        DecalBook book = new DecalBook(10, true);
        DecalBook.Ticket pool = ticket(1, 0, 1, 0, 1f);
        book.add(pool);
        // At 0.5 apart a 0.1 drop does not overlap the radius-1 pool, yet a radius-1 candidate 0.3
        // apart does, so both radii count.
        assertNull(book.findOverlap(1, 0, 0.5, 1, 0, 0.1f, 0.45f));
        // A 0.1 drop inside the pool counts as covered 0.03 off the pool's height. It does not
        // count at 0.1 off, nor on another face.
        assertSame(pool, book.findCovering(1, 0, 0.5, 1.03, 0, 0.1f, 0.8f, 0.06));
        assertNull(book.findCovering(1, 0, 0.5, 1.1, 0, 0.1f, 0.8f, 0.06));
        assertNull(book.findCovering(0, 0, 0.5, 1, 0, 0.1f, 0.8f, 0.06));
        assertSame(pool, book.findOverlap(1, 0, 0.3, 1, 0, 1f, 0.45f));
        pool.set(1, 0, 5, 1, 5, 1f);
        // After set moves a ticket, refresh is what makes the lookups see its new place.
        book.refresh(pool);
        assertNull(book.findOverlap(1, 0, 0.3, 1, 0, 1f, 0.45f));
        // sweep returns how many tickets it removed and, unlike eviction, leaves the callback log
        // empty.
        assertEquals(1, book.sweep(owner -> true));
        assertNull(book.findCovering(1, 0, 5, 1, 5, 1f, 0.8f, 0.06));
        assertTrue(evicted.isEmpty());
        DecalBook many = new DecalBook(100, false);
        for (int i = 0; i < 100; i++) {
            many.add(ticket(1, i, 1, 0, 0.2f));
        }
        assertEquals(100, many.sweep(owner -> true));
        assertEquals(0, many.size());
    }

    @Test
    void supportFitShrinksToWhatHoldsAndTrailsNeedTheWholeLength() {
        SupportFootprint.Probe floor = (x, y, z) -> x < 1.0;
        // The floor probe holds only for x < 1. A radius-0.2 print at x 0.5 keeps its size, while
        // at x 0.9 the expected size is two 0.7 shrinks, 0.098.
        assertEquals(0.2f, SupportFootprint.fit(1, 0.5, 1, 0.5, 0.2f, floor));
        assertEquals(0.2f * 0.7f * 0.7f, SupportFootprint.fit(1, 0.9, 1, 0.5, 0.2f, floor), 1e-6);
        assertEquals(0f, SupportFootprint.fit(1, 0.99, 1, 0.5, 0.5f, floor));
        assertEquals(0f, SupportFootprint.fit(1, 1.5, 1, 0.5, 0.2f, floor));
        SupportFootprint.Probe wall = (x, y, z) -> y > 1.0;
        assertTrue(SupportFootprint.trail(0, 4, 2, 0.5, 0.5f, 0.04f, 14, wall));
        assertFalse(SupportFootprint.trail(0, 4, 2, 0.5, 0.97f, 0.04f, 14, wall));
    }

    @Test
    void footprintsPrintTenAlternatingFadingStepsPerSoaking() {
        Footprints prints = new Footprints();
        assertEquals(0f, prints.walk(1.0, true));
        prints.soak(0xFF5E0B0B);
        List<Float> strengths = new ArrayList<>();
        List<Boolean> feet = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            float s = prints.walk(0.2, true);
            if (s > 0) {
                strengths.add(s);
                feet.add(prints.leftFoot());
            }
        }
        // One soak yields exactly ten prints over 200 short steps. The first is at full strength
        // and the tenth at LAST_STRENGTH, left foot first and then alternating.
        assertEquals(10, strengths.size());
        assertEquals(1f, strengths.get(0));
        assertEquals(Footprints.LAST_STRENGTH, strengths.get(9), 1e-6);
        assertTrue(feet.get(0) && !feet.get(1) && feet.get(2));
        prints.soak(0xFF5E0B0B);
        prints.walk(0.6, true);
        assertEquals(0f, prints.walk(2.0, true));
        assertEquals(0f, prints.walk(0.6, false));
        assertEquals(0f, prints.walk(0.6, true));
    }

    @Test
    void dryingDarkensFadesLateAndRainAgesFaster() {
        assertEquals(0f, DryingCurve.dryness(0, 100));
        assertEquals(0.5f, DryingCurve.dryness(50, 100));
        assertEquals(1f, DryingCurve.dryness(5, 0));
        assertFalse(DryingCurve.drySprite(0.5f));
        assertTrue(DryingCurve.drySprite(0.55f));
        int dried = DryingCurve.color(0xFF8A0303, 1f);
        assertTrue(ColorUtil.r(dried) < 0x8A && ColorUtil.a(dried) == 0xFF);
        // Alpha stays 1 until 85% of the lifetime, then falls linearly: 92.5 is halfway through
        // the last 15%, giving 0.5.
        assertEquals(1f, DryingCurve.alpha(85, 100));
        assertEquals(0.5f, DryingCurve.alpha(92.5f, 100), 1e-5);
        assertEquals(0f, DryingCurve.alpha(100, 100));
        // With rain the second argument 4 is added to a base step of 1. A negative value adds
        // nothing, and without rain the step stays 1.
        assertEquals(5f, DryingCurve.ageStep(true, 4f));
        assertEquals(1f, DryingCurve.ageStep(true, -3f));
        assertEquals(1f, DryingCurve.ageStep(false, 4f));
    }

    @Test
    void levelOfDetailGates() {
        assertTrue(Lod.admitAfterVanilla(0, 0.99f));
        assertFalse(Lod.admitAfterVanilla(1, 0.6f));
        assertFalse(Lod.admitAfterVanilla(2, 0f));
        assertEquals(1f, Lod.distanceFactor(12, 12, 40));
        // 32 is halfway from 16 to 48, and 0.675 is halfway from 1 to 0.35. With the far limit
        // below the near one, the factor sits at 0.35.
        assertEquals(0.675f, Lod.distanceFactor(32, 16, 48), 1e-5);
        assertEquals(0.35f, Lod.distanceFactor(20, 16, 10));
        assertTrue(Lod.sprayVisible(64) && !Lod.sprayVisible(64.1));
        assertEquals(Lod.decalOffset(0, 7), Lod.decalOffset(0, -1));
        assertTrue(Lod.extrasAllowed(1) && !Lod.extrasAllowed(2));
        assertEquals(0f, Lod.localAdmissionFactor(2));
    }
}
