// Part of the stand-in for the Minecraft server: walks, without end, the blocks a ray passes through.
package org.bukkit.util;

import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

// A voxel traversal (Amanatides and Woo) from the location along its direction, starting with
// the block the location is in and stepping one face at a time.
public class BlockIterator implements Iterator<Block> {
    private final World world;
    private final int[] block = new int[3], step = new int[3];
    private final double[] tMax = new double[3], tDelta = new double[3];
    private boolean started;

    public BlockIterator(Location loc) {
        world = loc.getWorld();
        Vector dir = loc.getDirection();
        double[] pos = {loc.getX(), loc.getY(), loc.getZ()};
        double[] d = {dir.getX(), dir.getY(), dir.getZ()};
        for (int i = 0; i < 3; i++) {
            block[i] = (int) Math.floor(pos[i]);
            if (d[i] > 0) {
                step[i] = 1;
                tDelta[i] = 1 / d[i];
                tMax[i] = (block[i] + 1 - pos[i]) / d[i];
            } else if (d[i] < 0) {
                step[i] = -1;
                tDelta[i] = -1 / d[i];
                tMax[i] = (block[i] - pos[i]) / d[i];
            } else {
                tDelta[i] = tMax[i] = Double.POSITIVE_INFINITY;
            }
        }
    }

    @Override
    public boolean hasNext() { return true; }

    @Override
    public Block next() {
        if (started) {
            int axis = tMax[0] <= tMax[1] ? (tMax[0] <= tMax[2] ? 0 : 2) : (tMax[1] <= tMax[2] ? 1 : 2);
            block[axis] += step[axis];
            tMax[axis] += tDelta[axis];
        }
        started = true;
        return world.getBlockAt(block[0], block[1], block[2]);
    }
}
