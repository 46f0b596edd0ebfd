// Part of the stand-in for the Minecraft server: the NBT compound that items carry custom data in.
package net.minecraft.server.v1_12_R1;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public void setInt(String key, int value) { map.put(key, value); }
    public void setFloat(String key, float value) { map.put(key, value); }
    public void setString(String key, String value) {
        if (value == null) throw new IllegalArgumentException("Empty string not allowed");
        map.put(key, value);
    }
    public void setLong(String key, long value) { map.put(key, value); }
    // NBT has no boolean: it is stored as a byte, 1 or 0.
    public void setBoolean(String key, boolean value) { map.put(key, (byte) (value ? 1 : 0)); }

    // As in the game, a number read under another numeric type is converted (floats floor to
    // int), and a missing key or one holding another kind gives 0, "" or false.
    public int getInt(String key) {
        Number n = number(key);
        return n instanceof Float ? (int) Math.floor(n.floatValue()) : n.intValue();
    }
    public float getFloat(String key) { return number(key).floatValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }

    public String getString(String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : "";
    }

    public boolean hasKey(String key) { return map.containsKey(key); }
    public boolean isEmpty() { return map.isEmpty(); }

    // The copy, named as in NMS 1.12.
    public NBTTagCompound g() {
        NBTTagCompound copy = new NBTTagCompound();
        copy.map.putAll(map);
        return copy;
    }

    private Number number(String key) {
        Object value = map.get(key);
        return value instanceof Number ? (Number) value : 0;
    }

    @Override
    public boolean equals(Object obj) { return obj instanceof NBTTagCompound && map.equals(((NBTTagCompound) obj).map); }

    @Override
    public int hashCode() { return map.hashCode(); }
}
