package de.ixvenia.dtcblood.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Predicate;

/**
 * The ledger of placed decals: stable tickets, a FIFO cap with stale-aware eviction, and an
 * optional spatial index for overlap/coverage queries so overlapping decals can be found
 * instead of piling up duplicates.
 *
 * <p>Pure logic — no Minecraft types; the per-decal representation is the owner's business.
 * Tickets are removed via {@link #remove}; owners are notified of eviction through
 * {@link Owner#evicted()}.</p>
 *
 * <h3>Index keys</h3>
 * Every index key is {@code face x plane bin x planar cell}: the position along the face
 * axis is quantised in 1/32 block bins, the two planar coordinates in half-block cells.
 * Queries scan the neighbouring plane bins and the planar cells within the given radius.
 */
public final class DecalBook {

    /** Coarse planar cell size (half a block) for the overlap index. */
    private static final double CELL = 0.5D;

    /** Per-decal ledger entry. */
    public static final class Ticket {
        final Owner owner;
        // coverage
        int face;
        int group;
        double x, y, z;
        float radius;
        // ledger bookkeeping
        /** Ring stamp this ticket's position is valid for (0 = not in the ring). */
        int stamp;
        /**
         * A live ticket may occupy several ring slots after refreshes. Only the slot whose stamp
         * equals its current stamp counts; the others are stale.
         */
        boolean live;
        /** Current overlap-index cell ({@link #NO_CELL} = unindexed). */
        long cell = NO_CELL;

        public Ticket(Owner owner) {
            this.owner = owner;
        }

        /** Sets the coverage (before the first add, or before {@link DecalBook#refresh}). */
        public void set(int face, int group, double x, double y, double z, float radius) {
            this.face = face;
            this.group = group;
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
        }

        public boolean live() {
            return live;
        }

        public Owner owner() {
            return owner;
        }

        public float radius() {
            return radius;
        }

        public double x() {
            return x;
        }

        public double y() {
            return y;
        }

        public double z() {
            return z;
        }

        public int face() {
            return face;
        }
    }

    /** Owner callback invoked when one of its decals is evicted by the cap or cleared. */
    public interface Owner {
        void evicted();
    }

    /**
     * Marks a ticket with no index entry, so unindex leaves it alone.
     */
    private static final long NO_CELL = Long.MIN_VALUE;

    private final boolean indexed;
    private int capacity;
    /** FIFO ring of stamped slots; entries whose ticket is live and whose stamp matches are real. */
    private Ticket[] ring = new Ticket[64];
    /**
     * Parallel to ring slot for slot. Both arrays always share one length and one head.
     */
    private int[] stamps = new int[64];
    /**
     * head is the oldest slot. count covers head..head+count-1 modulo the length, stale slots
     * included, so count is never below live.
     */
    private int head;
    private int count;
    private int live;
    /**
     * Starts at 1 because stamp 0 marks a ticket that is not in the ring.
     */
    private int nextStamp = 1;
    /** Overlap index: spatial key -> tickets registered there. */
    private final HashMap<Long, ArrayList<Ticket>> cells = new HashMap<>();

    /** @param capacity max live decals, floored to 0; @param indexed builds the overlap index */
    public DecalBook(int capacity, boolean indexed) {
        // A negative capacity becomes 0, which makes add refuse every decal.
        this.capacity = Math.max(0, capacity);
        this.indexed = indexed;
    }

    /** Live decals. */
    public int size() {
        return live;
    }

    public int capacity() {
        return capacity;
    }

    /** Raw ring slots including stale entries (tests/diagnostics). */
    public int ringSlots() {
        return count;
    }

    /** Adjusts the cap: lowering evicts down to the new cap immediately. */
    public void setCapacity(int capacity) {
        this.capacity = Math.max(0, capacity);
        // Every eviction calls its owner's evicted(), so a large drop in the cap fires many
        // callbacks at once.
        while (live > this.capacity) {
            evictOldest();
        }
    }

    /** Whether {@link #add} would have room for another decal without evicting. */
    public boolean hasRoom() {
        return live < capacity;
    }

    /**
     * Admits a ticket: positions it at the newest end (oldest evicted first) and indexes
     * it. A ticket that is already live is a no-op (still "added"). Evicts the oldest
     * decal(s) when the cap demands it.
     *
     * @return false when the cap is 0 (the decal must not be placed at all)
     */
    public boolean add(Ticket ticket) {
        // An already-live ticket is neither re-pushed nor re-indexed; refresh is what moves it.
        if (ticket.live) {
            return true;
        }
        if (capacity == 0) {
            return false;
        }
        // Each victim's owner is notified before this ticket becomes live.
        while (live >= capacity) {
            evictOldest();
        }
        ticket.live = true;
        live++;
        push(ticket);
        // A negative face keeps the ticket out of the index, so findOverlap and findCovering never
        // return it.
        if (indexed && ticket.face >= 0) {
            index(ticket);
        }
        return true;
    }

    /** Re-indexes a live ticket's coverage and moves it to the newest position. */
    public void refresh(Ticket ticket) {
        if (ticket.live) {
            // unindex works from the stored cell key, not the coordinates, so calling set() before
            // refresh still removes the old entry.
            if (indexed) {
                unindex(ticket);
                if (ticket.face >= 0) {
                    index(ticket);
                }
            }
            // The previous ring slot becomes stale and is dropped later by skipStale or compact.
            push(ticket);
        }
    }

    /** Removes a decal without notifying its owner. Idempotent. */
    public void remove(Ticket ticket) {
        if (ticket.live) {
            ticket.live = false;
            live--;
            // Stamp 0 invalidates the ring slot without touching the ring. The slot is reclaimed
            // later by skipStale or compact.
            ticket.stamp = 0;
            if (indexed) {
                unindex(ticket);
            }
            // Example: with 100 live decals, the ring compacts once it holds more than 264 slots.
            if (count > 2 * live + 64) {
                compact();
            }
        }
    }

    /** Removes every live decal, notifying their owners. */
    public void clear() {
        for (int i = 0; i < count; i++) {
            Ticket ticket = ring[(head + i) % ring.length];
            // Only a ticket's current slot passes this check, so a ticket pushed several times is
            // notified once.
            if (ticket != null && ticket.live && stamps[(head + i) % ring.length] == ticket.stamp) {
                ticket.live = false;
                ticket.stamp = 0;
                ticket.owner.evicted();
            }
            ring[(head + i) % ring.length] = null;
        }
        head = 0;
        count = 0;
        live = 0;
        cells.clear();
    }

    /** Removes the live decals whose owner matches — O(ring). Returns the number removed. */
    public int sweep(Predicate<Owner> orphaned) {
        int removed = 0;
        for (int i = 0; i < count; i++) {
            int slot = (head + i) % ring.length;
            Ticket ticket = ring[slot];
            if (ticket != null && ticket.live && stamps[slot] == ticket.stamp && orphaned.test(ticket.owner)) {
                remove(ticket);
                removed++;
                // remove() may have compacted the ring, which invalidates the slot positions;
                // rescan from the new head then (removed tickets are no longer live).
                if (ring[slot] != ticket) {
                    i = -1;
                }
            }
        }
        return removed;
    }

    /**
     * A live decal overlapping the incoming position: same face, same group, plane within
     * 0.02, distance below {@code scale} x the smaller of both radii. Returns the nearest
     * such decal, or null.
     */
    public Ticket findOverlap(int face, int group, double x, double y, double z, float radius, float scale) {
        if (!indexed || face < 0) {
            return null;
        }
        int axis = axisOf(face);
        double plane = axis == 0 ? x : (axis == 1 ? y : z);
        double u = axis == 0 ? y : x;
        double v = axis == 2 ? y : z;
        // Example: radius 0.3 scans 1 + ceil(0.6) = 2 cells either way, a 5 x 5 patch. Decals
        // centred beyond it are never found, whatever scale is.
        int range = 1 + (int) Math.ceil(radius / CELL);
        int cu = (int) Math.floor(u / CELL);
        int cv = (int) Math.floor(v / CELL);
        // Plane bins are 1/32 block (0.03125) wide, so one bin on each side covers the 0.02 plane
        // tolerance.
        int planeBin = (int) Math.floor(plane * 32.0D);
        Ticket best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dp = -1; dp <= 1; dp++) {
            for (int du = -range; du <= range; du++) {
                for (int dv = -range; dv <= range; dv++) {
                    ArrayList<Ticket> list = cells.get(key(face, planeBin + dp, cu + du, cv + dv));
                    if (list == null) {
                        continue;
                    }
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Ticket other = list.get(i);
                        if (!other.live || other.group != group || other.face != face) {
                            continue;
                        }
                        double otherPlane = axis == 0 ? other.x : (axis == 1 ? other.y : other.z);
                        if (Math.abs(otherPlane - plane) > 0.02D) {
                            continue;
                        }
                        double dx = other.x - x;
                        double dy = other.y - y;
                        double dz = other.z - z;
                        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        // A zero radius on either side never matches, because the comparison is
                        // strict.
                        if (distance < scale * Math.min(radius, other.radius) && distance < bestDist) {
                            bestDist = distance;
                            best = other;
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * A live decal covering the incoming position: same face within {@code planeTolerance},
     * same group, planar distance below {@code closeScale} x that decal's own radius —
     * the nearest one wins, or null.
     */
    public Ticket findCovering(int face, int group, double x, double y, double z, float radius, float closeScale,
            double planeTolerance) {
        if (!indexed || face < 0) {
            return null;
        }
        int axis = axisOf(face);
        double plane = axis == 0 ? x : (axis == 1 ? y : z);
        double u = axis == 0 ? y : x;
        double v = axis == 2 ? y : z;
        // The range follows the incoming radius, not the candidate's, so a large decal centred
        // beyond it is not found even if it would cover the point.
        int range = 1 + (int) Math.ceil(radius / CELL);
        int cu = (int) Math.floor(u / CELL);
        int cv = (int) Math.floor(v / CELL);
        int planeBin = (int) Math.floor(plane * 32.0D);
        // Example: a tolerance of 0.05 scans 1 + ceil(1.6) = 3 plane bins either way.
        int planeRange = 1 + (int) Math.ceil(planeTolerance * 32.0D);
        Ticket best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dp = -planeRange; dp <= planeRange; dp++) {
            for (int du = -range; du <= range; du++) {
                for (int dv = -range; dv <= range; dv++) {
                    ArrayList<Ticket> list = cells.get(key(face, planeBin + dp, cu + du, cv + dv));
                    if (list == null) {
                        continue;
                    }
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Ticket other = list.get(i);
                        if (!other.live || other.group != group || other.face != face) {
                            continue;
                        }
                        double otherPlane = axis == 0 ? other.x : (axis == 1 ? other.y : other.z);
                        if (Math.abs(otherPlane - plane) > planeTolerance) {
                            continue;
                        }
                        double duOther = axis == 0 ? other.y : other.x;
                        double dvOther = axis == 2 ? other.y : other.z;
                        // Distance is measured in the face plane only; the plane offset is bounded
                        // separately by planeTolerance.
                        double distance = Math.sqrt((duOther - u) * (duOther - u) + (dvOther - v) * (dvOther - v));
                        if (distance < closeScale * other.radius && distance < bestDist) {
                            bestDist = distance;
                            best = other;
                        }
                    }
                }
            }
        }
        return best;
    }

    /** The live decal currently holding the oldest position (eviction order) or null. */
    public Ticket oldest() {
        // Purging stale front slots first guarantees that ring[head] is live and current.
        skipStale();
        return count == 0 ? null : ring[head];
    }

    private void evictOldest() {
        skipStale();
        if (count == 0) {
            // With no slot left no decal can be live. Resetting live ends the eviction loops in
            // add and setCapacity.
            live = 0;
            return;
        }
        Ticket dead = ring[head];
        ring[head] = null;
        head = (head + 1) % ring.length;
        count--;
        dead.live = false;
        dead.stamp = 0;
        live--;
        if (indexed) {
            unindex(dead);
        }
        // The owner is notified only after the ticket is fully unlinked, so the callback sees it
        // as not live.
        dead.owner.evicted();
    }

    /** Drops stale slots (re-pushed or removed decals) from the ring front. */
    private void skipStale() {
        while (count > 0) {
            Ticket front = ring[head];
            if (front != null && front.live && stamps[head] == front.stamp) {
                return;
            }
            ring[head] = null;
            head = (head + 1) % ring.length;
            count--;
        }
    }

    private void push(Ticket ticket) {
        if (count == ring.length) {
            grow();
        }
        int stamp = nextStamp++;
        if (nextStamp == 0) { // int wraparound: 0 is the "not in the ring" sentinel
            nextStamp = 1;
        }
        ticket.stamp = stamp;
        int slot = (head + count) % ring.length;
        ring[slot] = ticket;
        stamps[slot] = stamp;
        count++;
        // Refreshes add slots without raising live, so this bounds ring growth from repeated
        // refreshes.
        if (count > 2 * live + 64) {
            compact();
        }
    }

    private void grow() {
        // Growing unrolls the ring to start at index 0, because slot positions depend on the array
        // length.
        Ticket[] newRing = new Ticket[ring.length * 2];
        int[] newStamps = new int[ring.length * 2];
        for (int i = 0; i < count; i++) {
            newRing[i] = ring[(head + i) % ring.length];
            newStamps[i] = stamps[(head + i) % ring.length];
        }
        ring = newRing;
        stamps = newStamps;
        head = 0;
    }

    /** Rebuilds the ring without stale slots (keeps memory proportional to the live count). */
    private void compact() {
        int kept = 0;
        // Keeps the same length and drops only stale slots, preserving the FIFO order of the
        // survivors.
        Ticket[] newRing = new Ticket[ring.length];
        int[] newStamps = new int[ring.length];
        for (int i = 0; i < count; i++) {
            int slot = (head + i) % ring.length;
            Ticket ticket = ring[slot];
            if (ticket != null && ticket.live && stamps[slot] == ticket.stamp) {
                newRing[kept] = ticket;
                newStamps[kept] = stamps[slot];
                kept++;
            }
        }
        ring = newRing;
        stamps = newStamps;
        head = 0;
        count = kept;
    }

    private void index(Ticket ticket) {
        int axis = axisOf(ticket.face);
        double plane = axis == 0 ? ticket.x : (axis == 1 ? ticket.y : ticket.z);
        double u = axis == 0 ? ticket.y : ticket.x;
        double v = axis == 2 ? ticket.y : ticket.z;
        // Indexed by its centre only; a decal's radius is accounted for by the query's scan range.
        long key = key(ticket.face, (int) Math.floor(plane * 32.0D), (int) Math.floor(u / CELL), (int) Math.floor(v / CELL));
        ticket.cell = key;
        cells.computeIfAbsent(key, k -> new ArrayList<>(4)).add(ticket);
    }

    private void unindex(Ticket ticket) {
        if (ticket.cell == NO_CELL) { // not indexed
            return;
        }
        ArrayList<Ticket> list = cells.get(ticket.cell);
        if (list != null) {
            list.remove(ticket);
            // Empty lists are removed so the map only holds occupied cells.
            if (list.isEmpty()) {
                cells.remove(ticket.cell);
            }
        }
        ticket.cell = NO_CELL;
    }

    /** Face id -> axis mapping (0 = x, 1 = y, 2 = z). */
    static int axisOf(int face) {
        // 0/1 = down/up (y walls), 2/3 = north/south (z walls), 4/5 = west/east (x walls).
        return face <= 1 ? 1 : (face <= 3 ? 2 : 0);
    }

    private static long key(int face, int planeBin, int cu, int cv) {
        // Layout: face in bits 61-63, plane bin in 21 bits at 40-60, cu and cv in 20 bits each.
        // The fields do not overlap, so XOR acts as OR. Values wrap beyond the masks, and the
        // resulting colliding keys only add candidates that the distance checks reject.
        return ((long) (face & 7) << 61) ^ ((planeBin & 0x1FFFFFL) << 40) ^ ((cu & 0xFFFFFL) << 20) ^ (cv & 0xFFFFFL);
    }
}
