/*
 * Checks the quaternion Basis writes as x, y, z, w into a four-float array. streak aims local Y
 * along a direction, with Z toward the camera. decal puts Z on a face normal, with Y taken from an
 * in-plane hint and then rolled. Each result is read back by rotating the unit axes with JOML.
 */
package de.ixvenia.dtcblood.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class BasisTest {

    private static float[] turn(float[] q, float x, float y, float z) {
        Vector3f v = new Quaternionf(q[0], q[1], q[2], q[3]).transform(new Vector3f(x, y, z));
        return new float[] {v.x, v.y, v.z};
    }

    @Test
    void streakTurnsYOntoTheDirectionAndZTowardTheCamera() {
        float[] q = new float[4];
        // The expected Z (0,0,1) is (1,0,5) with its part along (2,0,0) removed, then normalised.
        assertTrue(Basis.streak(2f, 0f, 0f, 1f, 0f, 5f, q));
        assertArrayEquals(new float[] {1, 0, 0}, turn(q, 0, 1, 0), 1e-5f);
        assertArrayEquals(new float[] {0, 0, 1}, turn(q, 0, 0, 1), 1e-5f);
    }

    @Test
    void streakRefusesAZeroOrParallelDirectionAndLeavesOutAlone() {
        float[] q = {9, 9, 9, 9};
        assertFalse(Basis.streak(0f, 0f, 0f, 0f, 0f, 1f, q));
        // (0,-1,0) is parallel to (0,3,0), so no perpendicular Z exists; the nines prove nothing
        // was written.
        assertFalse(Basis.streak(0f, -1f, 0f, 0f, 3f, 0f, q));
        assertArrayEquals(new float[] {9, 9, 9, 9}, q);
    }

    @Test
    void decalLiesOnTheFaceWithYAlongTheInPlaneHintThenRolled() {
        float[] q = new float[4];
        Basis.decal(0f, 1f, 0f, 1f, 0.5f, 0f, 0f, q);
        assertArrayEquals(new float[] {0, 1, 0}, turn(q, 0, 0, 1), 1e-5f);
        assertArrayEquals(new float[] {1, 0, 0}, turn(q, 0, 1, 0), 1e-5f);
        // With the hint (1,0,0), a quarter-turn roll about the normal +Y takes Y to (0,0,-1) by
        // the right-hand rule.
        Basis.decal(0f, 1f, 0f, 1f, 0f, 0f, (float) (Math.PI / 2), q);
        assertArrayEquals(new float[] {0, 0, -1}, turn(q, 0, 1, 0), 1e-5f);
        assertArrayEquals(new float[] {0, 1, 0}, turn(q, 0, 0, 1), 1e-5f);
    }

    @Test
    void decalFallsBackToAFixedTangentWhenTheHintIsNormalToTheFace() {
        float[] q = new float[4];
        Basis.decal(-1f, 0f, 0f, 2f, 0f, 0f, 0f, q);
        assertArrayEquals(new float[] {-1, 0, 0}, turn(q, 0, 0, 1), 1e-5f);
        assertArrayEquals(new float[] {0, 1, 0}, turn(q, 0, 1, 0), 1e-5f);
    }
}
